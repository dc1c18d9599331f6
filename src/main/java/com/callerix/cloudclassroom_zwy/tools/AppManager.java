/*
 * Process-wide stack of open activities, created lazily under the class lock. Screens push
 * themselves with addActivity, and finishActivity drops one from the stack and ends it.
 */
package com.callerix.cloudclassroom_zwy.tools;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用中打开的Activity栈
 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加Activity到栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 从栈中移除并结束指定的Activity */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// Activities already finishing are not finished a second time. A null argument does
			// nothing.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
