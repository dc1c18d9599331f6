/*
 * Process-wide helper bound to the application context. It answers connectivity questions from the
 * active network and hands out one shared xUtils HttpUtils for screen requests. syncStudyRecord
 * groups local scorm rows by course, posts them as a form field to the study-sync endpoint through
 * post, and writes the server's returned values back into the scorm table row by row. It blocks on
 * the network, so it must run on a background thread.
 */
package com.callerix.cloudclassroom_zwy.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.callerix.cloudclassroom_zwy.HttpUrls;
import com.callerix.cloudclassroom_zwy.bean.CourseSco;
import com.callerix.cloudclassroom_zwy.bean.Scorm;
import com.callerix.cloudclassroom_zwy.bean.Scorm_data;
import com.callerix.cloudclassroom_zwy.bean.StudySync;
import com.callerix.cloudclassroom_zwy.bean.StudySyncBean;
import com.callerix.cloudclassroom_zwy.db.MyDbHelper;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络状态与请求
 */
public class NetWorkUtil {
	private static NetWorkUtil instance;

	private final Context context;
	private final HttpUtils http = new HttpUtils();

	private NetWorkUtil(Context context) {
		this.context = context;
	}

	public static synchronized NetWorkUtil getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A caller with a different application context replaces the instance, which also replaces
		// the shared HttpUtils.
		if (instance == null || instance.context != appContext) {
			instance = new NetWorkUtil(appContext);
		}
		return instance;
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/** 1 = 当前连接的是 Wi-Fi，否则 0 */
	public int isMPNetwork() {
		NetworkInfo info = activeNetwork();
		// A connected mobile or other network gives 0, the same as having no network;
		// isNetworkAvailable tells these cases apart.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
	}

	private NetworkInfo activeNetwork() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing system service is treated like having no active network.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public HttpUtils getHttp() {
		return http;
	}

	/**
	 * 同步学习记录（同步执行，在后台线程调用）：把本地 scorm 学习记录提交到服务器，
	 * 再把服务器合并后的记录写回 scorm 表
	 */
	public void syncStudyRecord(MyDbHelper dbHelper, String uuid, String user_id) {
		List<Scorm> records = dbHelper.getCourseID();
		// Nothing is sent when there are no local records.
		if (records.isEmpty()) {
			return;
		}
		// LinkedHashMap keeps courses in first-seen order and merges rows that share a course_id.
		// For example, rows (5,a), (7,b), (5,c) become course 5 holding a and c, then course 7
		// holding b.
		Map<Integer, CourseSco> courses = new LinkedHashMap<Integer, CourseSco>();
		for (Scorm scorm : records) {
			CourseSco course = courses.get(scorm.getCourse_id());
			if (course == null) {
				course = new CourseSco();
				course.setCourse_id(scorm.getCourse_id());
				course.setScorm_data(new ArrayList<Scorm_data>());
				courses.put(scorm.getCourse_id(), course);
			}
			Scorm_data data = new Scorm_data();
			data.setSco_id(scorm.getSco_id());
			data.setLast_learn_time(scorm.getLast_learn_time());
			data.setLearn_times(scorm.getLearn_times());
			data.setSession_time(scorm.getSession_time());
			data.setLesson_location(scorm.getLesson_location());
			course.getScorm_data().add(data);
		}
		StudySync sync = new StudySync();
		sync.setUser_id(user_id);
		sync.setCourse(new ArrayList<CourseSco>(courses.values()));
		Gson gson = new Gson();
		try {
			// Each field is URL-encoded, and String.valueOf turns a null id into the text null
			// instead of throwing.
			String form = "user_id=" + URLEncoder.encode(String.valueOf(user_id), "UTF-8")
					+ "&uuid=" + URLEncoder.encode(String.valueOf(uuid), "UTF-8")
					+ "&data=" + URLEncoder.encode(gson.toJson(sync), "UTF-8");
			String result = post(HttpUrls.STUDY_SYNC_URL, form);
			// A null result from a non-200 reply, or any body that is not JSON, ends the sync and
			// leaves local rows unchanged.
			if (!FileUtil.isJson(result)) {
				return;
			}
			StudySyncBean bean = gson.fromJson(result, StudySyncBean.class);
			// The reply is applied only when its status is 1 and it carries a course list.
			if (bean.getStatus() != 1 || bean.getStudy_sync() == null || bean.getStudy_sync().getCourse() == null) {
				return;
			}
			DbUtils dbUtils = dbHelper.getDbUtils();
			for (CourseSco course : bean.getStudy_sync().getCourse()) {
				if (course.getScorm_data() == null) {
					continue;
				}
				for (Scorm_data data : course.getScorm_data()) {
					// Rows are matched on course_id plus sco_id. A server entry with no matching
					// local row updates nothing, and no rows are inserted.
					dbUtils.execNonQuery(new SqlInfo("UPDATE scorm SET learn_times = ?, session_time = ?, lesson_location = ?,"
							+ " last_learn_time = ? WHERE course_id = ? AND sco_id = ?", data.getLearn_times(),
							data.getSession_time(), data.getLesson_location(), data.getLast_learn_time(),
							course.getCourse_id(), data.getSco_id()));
				}
			}
		} catch (Exception e) {
			// Encoding, transport and parsing errors are printed here and not rethrown, so the
			// caller gets no result either way.
			e.printStackTrace();
		}
	}

	private String post(String url, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			byte[] body = form.getBytes("UTF-8");
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			// Any status other than 200 gives null, which the caller's isJson check rejects.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				text.write(buffer, 0, count);
			}
			in.close();
			return text.toString("UTF-8");
		} finally {
			// The connection is released even when writing or reading throws.
			connection.disconnect();
		}
	}
}
