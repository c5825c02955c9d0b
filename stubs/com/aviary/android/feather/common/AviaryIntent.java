// Stand-in for Aviary's AviaryIntent: the intent that would start Aviary's content service (no such service runs here).
package com.aviary.android.feather.common;

import android.content.Context;
import android.content.Intent;

public class AviaryIntent {

	/** An intent limited to this app's package, so startService finds no service and does nothing. */
	public static Intent createCdsInitIntent(Context context, String apiSecret, String billingKey) {
		Intent intent = new Intent("aviary.intent.action.CDS_INIT");
		intent.setPackage(context.getPackageName());
		intent.putExtra("extra-api-key-secret", apiSecret);
		return intent;
	}
}
