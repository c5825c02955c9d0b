/*
 * Shows the bundled dhl.html page in the shared web-view layout under the title "DHL". The back
 * button uses the inherited back listener, and the right title button opens the dialer with a
 * hotline number.
 */
package com.beldatec.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldatec.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DHLActivity extends BeldatecActivity {
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.activity_tour_webview_wv_content)
	private WebView wvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_webview);
		findViews();
		// Loads the page from the app's assets, so no network access is needed to display it.
		wvContent.loadUrl("file:///android_asset/dhl.html");
	}

	private void findViews() {
		ViewUtils.inject(this);
		ibBack.setOnClickListener(back);
		tvTitle.setText("DHL");
		// ACTION_DIAL only fills in the number, and the user still places the call from the
		// dialer.
		ibRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:+49-89-55500004")));
			}
		});
	}
}
