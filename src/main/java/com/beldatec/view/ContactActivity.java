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
 * @description 联系我们
 * */
public class ContactActivity extends BeldatecActivity {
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
		// Uses the shared web view layout and shows the bundled contact.html asset.
		setContentView(R.layout.activity_tour_webview);
		findViews();
		wvContent.loadUrl("file:///android_asset/contact.html");
	}

	private void findViews() {
		ViewUtils.inject(this);
		// This screen gives the right title button no action, so it is hidden. back is the
		// listener inherited from BeldatecActivity.
		ibRight.setVisibility(View.GONE);
		ibBack.setOnClickListener(back);
		tvTitle.setText("联系我们");
	}
}
