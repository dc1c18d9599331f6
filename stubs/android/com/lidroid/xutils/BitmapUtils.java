/*
 * Stand-in for xUtils 2 BitmapUtils (not served by any registry): the app only creates and holds one
 * (BitmapHelp.getBitmapUtils); none of its members is called.
 */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

	/**
	 * Empty, unlike xUtils, which sets up caching.
	 */
	public BitmapUtils(Context context) {
	}
}
