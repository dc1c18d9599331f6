/*
 * Stores the course file host in preferences and applies it to HttpUrls at once.
 */
package com.callerix.cloudclassroom_zwy.tools;

import android.content.Context;
import android.text.TextUtils;

import com.callerix.cloudclassroom_zwy.HttpUrls;

public class SPUtil {

	/** 保存课程文件服务器地址（config/course_share），不为空时课程包地址改用它 */
	public static void saveCourseHost(Context context, String host) {
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("course_share", host).commit();
		// An empty host is still saved but leaves the current HTTPCOURSE unchanged.
		if (!TextUtils.isEmpty(host)) {
			HttpUrls.HTTPCOURSE = host;
		}
	}
}
