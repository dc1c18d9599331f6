/*
 * Lists courses of one kind, given by the type extra. onCreate sets the title and the adapter.
 * downLoadCourseList picks the endpoint and body field from type and downloads the reply to a
 * cache file, which showCourseList then loads into the adapter. When the request fails, a file
 * cached earlier for the same type and key is shown instead. Tapping a row opens
 * CourseDetailOneActivity with that course's id.
 */
package com.callerix.cloudclassroom_zwy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_zwy.HttpUrls;
import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_zwy.bean.DownCourse;
import com.callerix.cloudclassroom_zwy.bean.DownCourseBean;
import com.callerix.cloudclassroom_zwy.tools.FileUtil;
import com.callerix.cloudclassroom_zwy.tools.UIs;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 课程列表：type 1 必修、2 选修、3 已完成、8 专题课程(subject_id)、11 名师课程(teacher_id)
 */
public class CourseListActivity extends BaseActivity {

	private ListView listView;
	private CourseListAdapter adapter;
	private String courseJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_list);
		Intent intent = getIntent();
		// A missing type defaults to 1.
		int type = intent.getIntExtra("type", 1);
		String title = intent.getStringExtra("name");
		// Teacher courses prefix the title: teacher_name T with name N gives "T N".
		if (type == 11 && !TextUtils.isEmpty(intent.getStringExtra("teacher_name"))) {
			title = intent.getStringExtra("teacher_name") + " " + title;
		}
		((TextView) findViewById(R.id.tv_title)).setText(title);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		// The adapter starts with no list and is filled in showCourseList.
		adapter = new CourseListAdapter(context, null, type);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(context, CourseDetailOneActivity.class);
				// The id comes from the adapter's current item at the tapped position.
				in.putExtra("course_id", adapter.getItem(position).getId());
				startActivity(in);
			}
		});
		downLoadCourseList(type, intent);
	}

	private void downLoadCourseList(int type, Intent intent) {
		RequestParams params = new RequestParams();
		String url;
		String key;
		// key is the id actually sent, so cache files are kept apart per subject, teacher or user.
		if (type == 8) {
			key = "" + intent.getIntExtra("subject_id", 0);
			params.addBodyParameter("subject_id", key);
			url = HttpUrls.COURSE_LIST_URL;
		} else if (type == 11) {
			key = "" + intent.getIntExtra("teacher_id", 0);
			params.addBodyParameter("teacher_id", key);
			url = HttpUrls.TEACHER_URL;
		} else {
			key = user_id;
			params.addBodyParameter("user_id", user_id);
			// Type 2 uses the elective URL, type 3 the sync data URL, and 1 or any other value the
			// unelective URL.
			url = type == 2 ? HttpUrls.COURSE_ELECTIVE_URL : type == 3 ? HttpUrls.SYNC_DATA_URL
					: HttpUrls.COURSE_UNELECTIVE_URL;
		}
		// For example, type 8 with subject_id 12 caches to course_list_8_12.json.
		courseJson = MyApplication.getUserJsonDir() + "/course_list_" + type + "_" + key + ".json";
		showDialog();
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, courseJson, params, true,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dismissDialog();
						showCourseList();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDialog();
						// The offline fallback reuses whatever was saved under the same type and
						// key.
						if (FileUtil.isExists(courseJson)) {
							showCourseList();
						} else {
							UIs.showToast_bottom(ctx, R.string.network_not_available);
						}
					}
				});
	}

	private void showCourseList() {
		String json = FileUtil.ReadTxtFile(courseJson);
		DownCourseBean bean = FileUtil.isJson(json) ? new Gson().fromJson(json, DownCourseBean.class) : null;
		// A non-JSON file or a status other than 1 shows a data error toast and leaves the list as
		// it was.
		if (bean == null || bean.getStatus() != 1) {
			UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
			return;
		}
		adapter.setList(bean.getCourse());
		// The empty view is attached only after data has arrived, so ListView manages it from that
		// point on.
		listView.setEmptyView(findViewById(R.id.tv_empty));
	}
}
