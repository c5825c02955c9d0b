// Stand-in for the JPush client (a push service): no messages arrive; setAlias is accepted at once.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	/** The broadcasts the push service sends the app's receiver; this stand-in sends none. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

	private static boolean debug;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void init(Context context) {
		if (debug) {
			Log.d("JPush", "init " + context.getPackageName());
		}
	}

	/** Answers through the callback with code 0 (success), the alias and no tags. */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}
}
