// Stand-in for ShareSDK (a sharing service): nothing to start or stop here; OnekeyShare does the sharing flow.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
