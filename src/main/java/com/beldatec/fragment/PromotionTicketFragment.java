/*
 * Shows the bundled about.html asset in the web view of the shared tour web view layout, with the
 * title bar hidden. newInstance creates the fragment on first call and returns that same object
 * afterwards.
 */
package com.beldatec.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.beldatec.R;

/** 
 * @ClassName PromotionTicketFragment 
 * @Description 特惠机票 
 */
public class PromotionTicketFragment extends Fragment {

	/**
	 * Static, so one instance is shared for the life of the process.
	 */
	private static PromotionTicketFragment fragment = null;
	
	public static PromotionTicketFragment newInstance() {
		if (fragment == null) {
			fragment = new PromotionTicketFragment();
		}
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false, so the container attaches the view.
		View rootView = inflater.inflate(R.layout.activity_tour_webview, container, false);
		WebView wb = (WebView) rootView.findViewById(R.id.activity_tour_webview_wv_content);
		RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.activity_tour_webview_rl_title);
		
		rl.setVisibility(View.GONE);
		
		wb.loadUrl("file:///android_asset/about.html");
		return rootView;
	}
}
