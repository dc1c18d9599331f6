package com.callerix.cloudclassroom_zwy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.db.MyDbHelper;
import com.callerix.cloudclassroom_zwy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_zwy.download.DownloadCourseService;
import com.callerix.cloudclassroom_zwy.tools.NetWorkUtil;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * 网络变化（CONNECTIVITY_ACTION）：记下是否为移动网络；连上Wi-Fi时继续等待中的下载，
 * 离开Wi-Fi时暂停下载
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NetWorkUtil netWorkUtil = NetWorkUtil.getInstance(context);
		boolean isWifi = netWorkUtil.isMPNetwork() == 1;
		MyApplication.setIsGPRS(!isWifi && netWorkUtil.isNetworkAvailable());
		MyDbHelper dbHelper = MyDbHelper.getInstance(context);
		if (isWifi) {
			if (dbHelper.isWaitDownload()) {
				DownloadCourseService.getDownloadManager(context).onNewDownLoad();
			}
		} else {
			// Copy first: a cancelled handler may remove itself from the map.
			for (HttpHandler<File> handler : new ArrayList<HttpHandler<File>>(DownloadCourseManager.downloadHandlers.values())) {
				handler.cancel();
			}
			dbHelper.PauseDownload();
		}
	}
}
