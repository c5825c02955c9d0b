/*
 * Shows a contact page in a WebView that starts on a local asset page, with the shared layout's
 * title bar hidden. It also has a row of eight tab views: a click turns every tab gray, marks the
 * tapped one white and loads that tab's own asset page into the same WebView. The WebView is the
 * state the two methods share.
 */
package com.beldatec.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatec.R;

public class ContactFragment extends Fragment implements View.OnClickListener {
	
	private int officeId;
	/**
	 * onClick and otherGray call methods on all eight tab views, so each one must be assigned
	 * before the first click reaches onClick.
	 */
	TextView main = null;
	TextView dsedf = null;
	TextView bl = null;
	TextView bj = null;
	TextView sh = null;
	TextView xm = null;
	TextView km = null;
	TextView flkf = null;
	WebView wb;
	RelativeLayout rlTitle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.activity_tour_webview, container, false);
		wb = (WebView) rootView.findViewById(R.id.activity_tour_webview_wv_content);
		
		wb.loadUrl("file:///android_asset/contact.html");

		rlTitle = (RelativeLayout) rootView.findViewById(R.id.activity_tour_webview_rl_title);
		// The layout is a shared WebView screen with its own title bar, which this fragment does
		// not use.
		rlTitle.setVisibility(View.GONE);
		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		
		// All tabs are reset first, so after the switch only the tapped tab is white. An id that
		// matches no case leaves every tab gray and the current page loaded.
		otherGray();
		switch (v.getId()) {
		case R.id.contance_main:
			main.setBackgroundResource(R.color.white);
			wb.loadUrl("file:///android_asset/main.html");
			break;	
		case R.id.contance_flkf:
			flkf.setBackgroundResource(R.color.white);
			wb.loadUrl("file:///android_asset/flkf.html");
			break;
		case R.id.contance_dsedf:
			dsedf.setBackgroundResource(R.color.white);
			wb.loadUrl("file:///android_asset/dsedf.html");
			break;
		case R.id.contance_bl:
			bl.setBackgroundResource(R.color.white);
			wb.loadUrl("file:///android_asset/bl.html");
			break;
		case R.id.contance_bj:
			bj.setBackgroundResource(R.color.white);
			wb.loadUrl("file:///android_asset/bj.html");
			break;
		case R.id.contance_sh:
			sh.setBackgroundResource(R.color.white);
			wb.loadUrl("file:///android_asset/sh.html");
			break;
		case R.id.contance_xm:
			xm.setBackgroundResource(R.color.white);
			wb.loadUrl("file:///android_asset/xm.html");
			break;
		case R.id.contance_km:
			km.setBackgroundResource(R.color.white);
			wb.loadUrl("file:///android_asset/km.html");
			break;
		}
	}
	
	/**
	 * Sets the same light gray background on all eight tabs, whatever their previous state.
	 */
	private void otherGray(){
			main.setBackgroundResource(R.color.light_gray);
			dsedf.setBackgroundResource(R.color.light_gray);
			bl.setBackgroundResource(R.color.light_gray);
			bj.setBackgroundResource(R.color.light_gray);
			sh.setBackgroundResource(R.color.light_gray);
			xm.setBackgroundResource(R.color.light_gray);
			km.setBackgroundResource(R.color.light_gray);
			flkf.setBackgroundResource(R.color.light_gray);
	}
}
