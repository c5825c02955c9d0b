/*
 * Shows the bundled about.html asset in the web view of the shared tour web view layout, with its
 * title bar hidden. newInstance creates one instance on first call and returns that same object
 * afterwards. Its context and fragment manager arguments are not read.
 */
package com.beldatec.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.beldatec.R;

public class OneWayTicketFragment extends Fragment {
/**
 * Static, so one fragment object is reused for the life of the process.
 */
private static OneWayTicketFragment fragment;
	
	public static OneWayTicketFragment newInstance(Context context,FragmentManager fragmentManager){
		if (fragment == null) {
			fragment = new OneWayTicketFragment();
		}
		
		return fragment;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the container adds the view itself.
		View rootView = inflater.inflate(R.layout.activity_tour_webview, container, false);
		WebView wb = (WebView) rootView.findViewById(R.id.activity_tour_webview_wv_content);
		RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.activity_tour_webview_rl_title);
		
		rl.setVisibility(View.GONE);
		
		wb.loadUrl("file:///android_asset/about.html");
		return rootView;
	}
}
