/*
 * Passes messages through to android.util.Log at debug level.
 */
package com.beldatec.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
