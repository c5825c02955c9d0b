/*
 * Opens an external web page for one flight order in a WebView. The order comes from the AIR_ORDER
 * extra, and its eNum and getXing values fill the R and N query parameters of a fixed lookup URL.
 * JavaScript is enabled, and loadingDialog is shown when a page starts and dismissed when it
 * finishes.
 */
package com.beldatec.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldatec.R;
import com.beldatec.entity.AirOrder_2;

public class AirOrderAirInfoActivity extends BeldatecActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_web);

		AirOrder_2 airOrder_2 = (AirOrder_2) getIntent().getSerializableExtra(
				"AIR_ORDER");

		WebView wv = (WebView) findViewById(R.id.activity_ord_wb);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient());
		// This client replaces the plain one set just before, so only it receives the page start
		// and finish events.
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingDialog.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loadingDialog.dismiss();
				super.onPageFinished(view, url);
			}

		});

		String url = String
				.format("https://www.checkmytrip.com/cmt/apf/cmtng/pnr_retrieve?SITE=NCMTNCMT&LANGUAGE=GB&R=%s&N=%s",
						airOrder_2.geteNum(), airOrder_2.getXing());

		wv.loadUrl(url);
	}

}
