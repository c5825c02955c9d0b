/*
 * Two file helpers: one builds the path of a cached file under the app's file root, and the other
 * wraps a file in an intent that asks another app to show it as a PDF.
 */
package com.beldatec.util;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.beldatec.app.AppConfig;

/**
 * 缓存文件与打开文件的工具
 */
public class Utility {

	/**
	 * 缓存文件 FILE_ROOT/dir/fileName：目录不存在时建好，文件本身不创建（调用方以 exists() 判断是否已缓存）
	 */
	public static File createCashFile(Context context, String dir, String fileName) {
		// dir is appended to FILE_ROOT with no separator added, so any separator must already be
		// in one of them.
		File folder = new File(AppConfig.FILE_ROOT + dir);
		if (!folder.exists())
			folder.mkdirs();
		return new File(folder, fileName);
	}

	/**
	 * 用其他应用打开 pdf 文件
	 */
	public static Intent getPdfFileIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		return intent;
	}
}
