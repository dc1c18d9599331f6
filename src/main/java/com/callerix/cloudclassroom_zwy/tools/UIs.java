/*
 * Thin wrappers around Toast, so a screen can show a message with one call.
 */
package com.callerix.cloudclassroom_zwy.tools;

import android.content.Context;
import android.widget.Toast;

public class UIs {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	/** 短提示（Toast 默认显示在屏幕底部） */
	public static void showToast_bottom(Context context, int resId) {
		// Short duration and no gravity set, so the toast appears where the system places it by
		// default.
		showToast(context, resId, Toast.LENGTH_SHORT);
	}
}
