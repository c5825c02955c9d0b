/*
 * Pages through the home images as fragments, one HomeImageFragment per list entry. The list
 * reference is taken once from AppContext when the adapter is built and is not fetched again on
 * later calls.
 */
package com.beldatec.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.beldatec.app.AppContext;
import com.beldatec.entity.HomeImageList;
import com.beldatec.fragment.HomeImageFragment;

import java.util.List;

/**
 * 首页轮播图：每页一个HomeImageFragment，图片取自缓存的首页配图（无缓存时为两张本地图）
 */
public class HomeImageFragmentAdapter extends FragmentPagerAdapter {
	private List<HomeImageList.HomeImage> mList;

	public HomeImageFragmentAdapter(FragmentManager fm) {
		super(fm);
		mList = AppContext.getInstance().getHomeImageListDefault().getImageList();
	}

	@Override
	public Fragment getItem(int position) {
		return HomeImageFragment.newInstance(mList.get(position));
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return mList == null ? 0 : mList.size();
	}
}
