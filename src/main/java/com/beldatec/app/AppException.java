/*
 * Puts an uncaught-exception handler in front of whatever default handler existed when the
 * singleton was first created. Each crash is logged with the thread's name and then passed on to
 * that earlier handler.
 */
package com.beldatec.app;

import android.util.Log;

/**
 * 应用的未捕获异常处理：记录异常后交给原来的处理器（程序照常结束）
 */
public class AppException implements Thread.UncaughtExceptionHandler {

	private static AppException instance;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private AppException() {
		// Captured before getInstance installs this object, so it holds the previous handler, not
		// this one.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * 首次调用时把自己设为默认的未捕获异常处理器
	 */
	public static AppException getInstance() {
		if (instance == null) {
			instance = new AppException();
			Thread.setDefaultUncaughtExceptionHandler(instance);
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("AppException", "uncaught exception in " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}
}
