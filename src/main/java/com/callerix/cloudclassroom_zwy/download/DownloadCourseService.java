/*
 * Service that holds a process-wide DownloadCourseManager. getDownloadManager reuses that manager
 * unless a different application context appears. onBind returns null, so the service can only be
 * started, not bound.
 */
package com.callerix.cloudclassroom_zwy.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 课程下载服务：持有下载队列管理器
 */
public class DownloadCourseService extends Service {
	private static DownloadCourseManager downloadManager;

	public static synchronized DownloadCourseManager getDownloadManager(Context context) {
		Context appContext = context.getApplicationContext();
		if (downloadManager == null || downloadManager.context != appContext) {
			downloadManager = new DownloadCourseManager(appContext);
		}
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
