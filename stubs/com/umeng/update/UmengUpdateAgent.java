// Stand-in for Umeng's update service (a remote service): there is never a newer version to offer.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
