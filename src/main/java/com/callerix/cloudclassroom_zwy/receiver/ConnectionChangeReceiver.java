/*
 * Reacts to connectivity broadcasts delivered through NetworkStateService. It first records in
 * MyApplication whether the device is on a non-Wi-Fi network. When Wi-Fi is up, it asks the
 * download manager to restart courses queued as waiting. In any other state it cancels every
 * running transfer and marks in-progress courses as waiting again.
 */
package com.callerix.cloudclassroom_zwy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callerix.cloudclassroom_zwy.DownloadStatus;
import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.bean.Download_Course;
import com.callerix.cloudclassroom_zwy.db.MyDbHelper;
import com.callerix.cloudclassroom_zwy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_zwy.download.DownloadCourseService;
import com.callerix.cloudclassroom_zwy.tools.NetWorkUtil;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 网络变化（CONNECTIVITY_ACTION）：记下是否为移动网络；连上Wi-Fi时继续等待中的下载，
 * 离开Wi-Fi时停止传输，把正在下载的课程放回等待（等待中的课程仍等待），Wi-Fi 恢复后重新下载
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NetWorkUtil netWorkUtil = NetWorkUtil.getInstance(context);
		boolean isWifi = netWorkUtil.isMPNetwork() == 1;
		// GPRS is flagged only when some network is connected and it is not Wi-Fi. With no network
		// at all, both flags end up false.
		MyApplication.setIsGPRS(!isWifi && netWorkUtil.isNetworkAvailable());
		MyDbHelper dbHelper = MyDbHelper.getInstance(context);
		if (isWifi) {
			if (dbHelper.isWaitDownload()) {
				DownloadCourseService.getDownloadManager(context).onNewDownLoad();
			}
		} else {
			// Any non-Wi-Fi state, including no connection at all, stops the transfers held in
			// downloadHandlers.
			for (HttpHandler<File> handler : DownloadCourseManager.downloadHandlers.values()) {
				handler.cancel();
			}
			// A cancelled handler reports nothing back, so its course is put back to waiting here.
			for (Download_Course course : dbHelper.getINTODownloadCourse()) {
				dbHelper.setDownloadStatus(course.getCourse_sco_id(), DownloadStatus.WAIT);
			}
		}
	}
}
