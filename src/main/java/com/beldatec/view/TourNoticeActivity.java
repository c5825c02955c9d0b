/*
 * Shows a fixed page of tour-joining notes under a title bar: views are injected, the share button
 * is hidden, the back button gets the shared back handler, and a bundled HTML asset is loaded into
 * the web view.
 */
package com.beldatec.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldatec.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TourNoticeActivity extends BeldatecActivity {

	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	
	@ViewInject(R.id.activity_title_ib_shared)
	private ImageButton ibShared;
	
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	
	@ViewInject(R.id.activity_tour_webview_wv_content)
	private WebView wvContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_webview);
		
		findViews();
		// Loaded from the app's own assets, so no network is needed.
		wvContent.loadUrl("file:///android_asset/tour_notice.html");
	}
	
	private void findViews() {
		ViewUtils.inject(this);
		
		// GONE rather than INVISIBLE, so the hidden share button takes no space in the title bar.
		ibShared.setVisibility(View.GONE);
		ibBack.setOnClickListener(back);
		
		tvTitle.setText("参团须知");
	}

}
