/*
 * Opens a booking web page for one team in a WebView and lets the page show or hide the native
 * title bar. onCreate builds the URL from the "TEAMID" extra, adds the member id when the user is
 * logged in, and loads it with JavaScript on. The page calls showTitle or hideTitle on the object
 * registered as "beldatec". These calls run off the main thread, so they post a message to
 * handler, which changes rlTitle on the main thread. Back steps through the page history before
 * closing the screen.
 */
package com.beldatec.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.app.AppContext;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WebBookActivity extends BeldatecActivity {

	@ViewInject(R.id.activity_title_ib_shared)
	private ImageButton ibShared;
	@ViewInject(R.id.activity_tour_webview_loading)
	private LinearLayout llLoading;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_tour_webview_wv_content)
	private WebView wvContent;
	@ViewInject(R.id.activity_tour_webview_rl_title)
	private RelativeLayout rlTitle;
	/**
	 * Stays empty for guests, so the URL then carries no memberid parameter.
	 */
	private String menberid = "";
	private String teamid = null;
	private String team = null;
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		teamid = getIntent().getStringExtra("TEAMID");
		team = getIntent().getStringExtra("TEAM");
		ac = (AppContext) getApplication();
		setContentView(R.layout.activity_tour_webview);
		findViews();
		// For example, TEAMID "123" gives "...timetable=123&kyapp=1&commender=kaiyuanapp", and a
		// logged-in user's id is then appended as "&memberid=...".
		String url = String
				.format("http://m.travel.example/?go=signin&getform=1&timetable=%1s&kyapp=1&commender=kaiyuanapp",
						teamid);
		if (ac.isLogin()) {
			menberid = "&memberid=" + ac.getUserInfo().getUserid();
			url += menberid;
		}
		wvContent.getSettings().setJavaScriptEnabled(true);
		Log.i("beldatec", "url is " + url);
		wvContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The loading view shown in findViews is hidden when any page finishes, including
				// later pages inside the site.
				llLoading.setVisibility(View.GONE);
			}
		});
		wvContent.loadUrl(url);
		wvContent.addJavascriptInterface(new WebAppInterface(this), "beldatec");
		wvContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wvContent.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Returning false leaves the alert to the WebView's default handling.
				return false;
			}

		});

		// Created on the main thread, so handleMessage runs there and may change views; what 1
		// shows the title bar, 2 hides it, and other values are ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					rlTitle.setVisibility(View.VISIBLE);
				} else if (msg.what == 2) {
					rlTitle.setVisibility(View.GONE);
				}
			}
		};
	}

	private void findViews() {
		ViewUtils.inject(this);
		ibShared.setVisibility(View.GONE);
		ibBack.setOnClickListener(back);
		tvTitle.setText(team + "预订");
		llLoading.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Navigate back inside the web page first, close the screen otherwise
		if (wvContent.canGoBack()) {
			wvContent.goBack();
		} else {
			finish();
		}
	}

	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/** Show the title bar from the web page */
		@JavascriptInterface
		public void showTitle() {
			// Uses the same message value that handleMessage checks: 1 here, 2 in hideTitle.
			Message msg = new Message();
			msg.what = 1;
			Log.i("beldatec", "===========showTitle");
			handler.sendMessage(msg);
		}

		/** Hide the title bar from the web page */
		@JavascriptInterface
		public void hideTitle() {
			Message msg = new Message();
			msg.what = 2;
			Log.i("beldatec", "==========hideTitle");
			handler.sendMessage(msg);
		}
	}

}
