/*
 * Shows a fixed HTML page from the app's assets in a WebView, under the shared title bar with the
 * right button hidden and the back button using the inherited back listener.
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

public class AboutActivity extends BeldatecActivity {
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_tour_webview_wv_content)
	private WebView wvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_webview);
		// Must follow setContentView: ViewUtils.inject finds the annotated views in that layout,
		// and they stay null before it.
		findViews();
		wvContent.loadUrl("file:///android_asset/about.html");
	}

	private void findViews() {
		ViewUtils.inject(this);
		ibRight.setVisibility(View.GONE);
		ibBack.setOnClickListener(back);
		tvTitle.setText("关于我们");
	}
}
