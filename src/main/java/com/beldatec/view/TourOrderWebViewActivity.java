package com.beldatec.view;

import android.os.Bundle;
import android.webkit.WebView;

import com.beldatec.R;

public class TourOrderWebViewActivity extends BeldatecActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_web);
		String data = getIntent().getStringExtra("HOTEL");
		WebView wb = (WebView) findViewById(R.id.activity_ord_wb);
		// The HTML comes as a string under the "HOTEL" extra; given as plain UTF-8 text, so '#',
		// '%' and Chinese in it show as they are.
		wb.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
	}
}
