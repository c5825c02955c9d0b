/*
 * Shows the fee explanation from a page bundled in the app's assets, loaded straight into the
 * WebView with no network fetch and no loading panel. The title bar keeps only the back button.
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

/**
 * 费用说明：与参团须知一样显示一页本地页面
 */
public class TourExplainActivity extends BeldatecActivity {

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
		wvContent.loadUrl("file:///android_asset/tour_explain.html");
	}

	private void findViews() {
		ViewUtils.inject(this);
		ibShared.setVisibility(View.GONE);
		ibBack.setOnClickListener(back);
		tvTitle.setText("费用说明");
	}
}
