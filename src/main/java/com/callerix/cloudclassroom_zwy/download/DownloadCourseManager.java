/*
 * Runs the course-package download queue stored in download_course, one package at a time.
 * onNewDownLoad starts the first waiting row only when no row is marked DOWNLOADING. A successful
 * download marks the row complete and calls onNewDownLoad again, so the queue drains itself. A
 * failure marks the row PAUSE and stops the chain.
 */
package com.callerix.cloudclassroom_zwy.download;

import android.content.Context;

import com.callerix.cloudclassroom_zwy.DownloadStatus;
import com.callerix.cloudclassroom_zwy.HttpUrls;
import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.bean.Download_Course;
import com.callerix.cloudclassroom_zwy.db.MyDbHelper;
import com.callerix.cloudclassroom_zwy.tools.NetWorkUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程下载队列：一次下载一个课程包，完成后接着下载下一个等待中的课程
 */
public class DownloadCourseManager {
	/** 正在进行的下载，键为 course_sco_id */
	public static Map<String, HttpHandler<File>> downloadHandlers = new HashMap<String, HttpHandler<File>>();

	final Context context;

	public DownloadCourseManager(Context context) {
		this.context = context;
	}

	/** 没有正在下载的课程时，开始下载队列中下一个等待的课程 */
	public void onNewDownLoad() {
		MyDbHelper dbHelper = MyDbHelper.getInstance(context);
		// The DOWNLOADING status in the database, not an in-memory flag, is what stops a second
		// download from starting.
		if (dbHelper.isDownLoading()) {
			return;
		}
		List<Download_Course> waiting = dbHelper.getDownloadCourse(DownloadStatus.WAIT);
		if (waiting.isEmpty()) {
			return;
		}
		Download_Course course = waiting.get(0);
		final String course_sco_id = course.getCourse_sco_id();
		// Marked before the request starts, so a call arriving in the meantime sees a download in
		// progress and returns.
		dbHelper.setDownloadStatus(course_sco_id, DownloadStatus.DOWNLOADING);
		// Example: course_no "C01" and path "sco1" give HTTPCOURSE + "C01/sco1/data.zip".
		String url = HttpUrls.HTTPCOURSE + course.getCourse_no() + "/" + course.getPath() + "/data.zip";
		String target = MyApplication.getDataSavePath(course.getCourse_no(), course.getPath());
		HttpHandler<File> handler = NetWorkUtil.getInstance(context).getHttp().download(url, target,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						downloadHandlers.remove(course_sco_id);
						MyDbHelper.getInstance(context).setDownloadStatus(course_sco_id, DownloadStatus.DOWNLOAD_COMPLETE);
						onNewDownLoad();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						downloadHandlers.remove(course_sco_id);
						MyDbHelper.getInstance(context).setDownloadStatus(course_sco_id, DownloadStatus.PAUSE);
					}
				});
		downloadHandlers.put(course_sco_id, handler);
	}
}
