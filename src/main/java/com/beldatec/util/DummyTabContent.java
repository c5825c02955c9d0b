/*
 * Returns a fresh View with zero minimum size for any tag, built on the context captured at
 * construction; the tag itself is never read.
 */
package com.beldatec.util;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Empty content for the main tabs: each tab's screen is a fragment that Main puts into
 * realtabcontent itself, so the TabHost only needs a placeholder view.
 */
public class DummyTabContent implements TabHost.TabContentFactory {
	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		View v = new View(mContext);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
