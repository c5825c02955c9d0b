package com.beldatec.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 展示电子版优惠券
 */
public class DiscountShowActivity extends BeldatecActivity implements
		View.OnClickListener {

	@ViewInject(R.id.at_discountShow_wv_display)
	private WebView wvDisplay;

	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;

	private ImageLoader mImageLoader;
	/* 异步加载图片的参数 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_show);

		// 加载图片
		String path = "file://" + getIntent().getStringExtra("PATH");

		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false).delayBeforeLoading(0)
				.cacheOnDisc(true).cacheInMemory(true)
				.considerExifParams(false)
				.showImageOnLoading(R.drawable.pic_loading).build();
		findViews();

		WebSettings ws = wvDisplay.getSettings();
		// Zoom controls and a wide viewport let the user pinch and pan an image larger than the
		// screen.
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setUseWideViewPort(true);
		String html = "<html><head></head>"
				+ "<body><img src=\"" + path + "\"></body></html>";
		
		wvDisplay.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

	}

	private void findViews() {
		ViewUtils.inject(this);
		ibBack.setOnClickListener(back);
		tvTitle.setText("优惠券");
		ibRight.setImageResource(R.drawable.home);
		ibRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 点击回到主页
		case R.id.activity_title_ib_right:
			UIHelper.showMain(this, 0);
			break;
		}
	}

}
