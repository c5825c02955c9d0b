/*
 * Shows the static contact-us layout; it has no behavior beyond the base activity's.
 */
package com.beldatec.view;

import android.os.Bundle;

import com.beldatec.R;

/**
 * 联系我们
 */
public class MyConnectActivity extends BeldatecActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_connect);
	}

}
