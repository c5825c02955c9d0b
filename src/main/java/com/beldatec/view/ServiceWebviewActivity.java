/*
 * Shows the service terms by loading a fixed page into the layout's WebView, with no other
 * behaviour.
 */
package com.beldatec.view;

import android.os.Bundle;
import android.webkit.WebView;

import com.beldatec.R;

public class ServiceWebviewActivity extends BeldatecActivity  {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_webview);
		
		WebView wv = (WebView) findViewById(R.id.activity_service_wv_content);
		wv.loadUrl("http://api.travelapp.example:3000/static/terms.html");
	}
}
