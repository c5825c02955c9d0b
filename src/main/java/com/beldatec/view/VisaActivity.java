/*
 * Shows the visa page bundled in the app's assets, with a back button and a right title button
 * that opens the phone dialer at a fixed number.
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

public class VisaActivity extends BeldatecActivity {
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
		wvContent.loadUrl("file:///android_asset/visa.html");
	}

	private void findViews() {
		ViewUtils.inject(this);
		ibBack.setOnClickListener(back);
		tvTitle.setText("签证");
		ibRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the number in the dialer and the user still places the
				// call, so no call permission is needed here.
				Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+1-555-0100"));
				startActivity(intent);
			}
		});
	}

}
