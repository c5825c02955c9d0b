/*
 * Keeps a process-wide stack of activities that register through addActivity. On exit it finishes
 * every activity not already finishing and then empties the stack. Nothing removes a single
 * activity; only AppExit clears the whole stack.
 */
package com.beldatec.app;

import java.util.Stack;

import android.app.Activity;
import android.content.Context;

/**
 * Activity 栈管理：记录打开的界面，退出程序时一并关闭
 */
public class AppManager {

	private static AppManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加 Activity 到栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 退出程序：关闭栈中所有 Activity。The process is not killed here, so isBackground makes no
	 * difference.
	 */
	public void AppExit(Context context, boolean isBackground) {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
