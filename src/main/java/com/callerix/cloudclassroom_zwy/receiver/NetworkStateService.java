/*
 * Keeps one ConnectionChangeReceiver registered for CONNECTIVITY_ACTION for as long as this
 * started service lives. The receiver is created in onCreate and unregistered in onDestroy, so the
 * two calls must stay paired.
 */
package com.callerix.cloudclassroom_zwy.receiver;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

/**
 * 运行期间用 ConnectionChangeReceiver 监听网络变化
 */
public class NetworkStateService extends Service {
	private ConnectionChangeReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new ConnectionChangeReceiver();
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is started, not bound, so binding is refused.
		return null;
	}
}
