/*
 * Full-screen image viewer. The URL array from the intent feeds a ViewPager whose adapter builds
 * one ImageView per page and hands it to the shared image loader. A counter under the pager
 * follows the page being shown. The activity is its own page listener, so the counter and the
 * adapter both read the same urls field. That field is set once in onCreate, before the adapter is
 * attached.
 */
package com.beldatec.util;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.view.BeldatecActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 全屏查看图片：一页一张（extra "images"），下方显示描述（extra "image_descripe"），点击图片关闭
 */
public class ImagePagerActivity extends BeldatecActivity implements ViewPager.OnPageChangeListener {

	@ViewInject(R.id.image_pager_vp)
	private ViewPager vpImages;
	@ViewInject(R.id.image_pager_tv_descripe)
	private TextView tvDescripe;
	@ViewInject(R.id.image_pager_tv_index)
	private TextView tvIndex;

	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flag is set before setContentView so the window is laid out without the
		// status bar from the start.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_image_pager);
		// Binds the @ViewInject fields; it needs the layout to be set already, so it must come
		// after setContentView.
		ViewUtils.inject(this);

		urls = getIntent().getStringArrayExtra("images");
		if (urls == null) {
			// An empty array keeps getCount and the counter from reading a null array; the pager
			// then has no pages.
			urls = new String[0];
		}
		tvDescripe.setText(getIntent().getStringExtra("image_descripe"));
		vpImages.setAdapter(new ImagePagerAdapter());
		vpImages.setOnPageChangeListener(this);
		// The pager does not report its first page when the adapter is attached, so the counter is
		// set by hand here.
		onPageSelected(0);
	}

	@Override
	public void onPageSelected(int position) {
		// Position is zero-based, so with three images the second page shows "2/3".
		tvIndex.setText((position + 1) + "/" + urls.length);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so comparing
			// identities is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ImagePagerActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Tapping any image closes the viewer.
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			mImageLoader.displayImage(urls[position], iv, options);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages the pager drops are removed from the container here, so the adapter keeps no
			// views of its own.
			container.removeView((View) object);
		}
	}
}
