/*
 * Lazily builds one shared xUtils BitmapUtils under the class lock.
 */
package com.callerix.cloudclassroom_zwy.tools;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * 全应用共用一个BitmapUtils
 */
public class BitmapHelp {
	private static BitmapUtils bitmapUtils;

	private BitmapHelp() {
	}

	public static synchronized BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			// The application context is used so the shared instance holds no activity.
			bitmapUtils = new BitmapUtils(context.getApplicationContext());
		}
		return bitmapUtils;
	}
}
