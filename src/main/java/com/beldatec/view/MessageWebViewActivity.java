/*
 * Shows a web page described by the MyMessage in the MSG extra: its type picks the title and, for
 * push-opened messages, sends the broadcast that clears the new-message dot in Main, and its
 * optpar url is loaded with JavaScript on. Page scripts reach WebJavascriptCallBack as beldatec to
 * open tour screens, toggle the title bar through the handler, or go back. Leaving goes through
 * switchFinish, which first opens the message list for push messages.
 */
package com.beldatec.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.app.AppConfig;
import com.beldatec.entity.MyMessage;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MessageWebViewActivity extends BeldatecActivity implements
		android.view.View.OnClickListener {

	@ViewInject(R.id.activity_msg_web_wv)
	private WebView wvContent;
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_tour_rl_title)
	private RelativeLayout rlTitle;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	private  WebJavascriptCallBack callback = new WebJavascriptCallBack();
	/**
	 * Stays -1 only until onCreate copies the message type; switchFinish compares against it.
	 */
	private int type = -1;
	/**
	 * Kept for push messages and for any type that takes no title from optpar.
	 */
	private String title = "消息";
	/**
	 * Message codes telling handler which way to set the title bar.
	 */
	private final int showTitle = 1;
	private final int hideTitle = 2;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_web);
		MyMessage m = (MyMessage) getIntent().getSerializableExtra("MSG");
		type = m.getType();
		if (type == MyMessage.WEBVIEW_FROM_HOME) {
			title = (String) m.getOptpar().get("title");
		} else if (type == MyMessage.WEBVIEW_FROM_PUSH) {
			MobclickAgent.onEvent(this, "jpush_intent");
			// 广播 没有未读消息
			Intent intent = new Intent();
			intent.setAction("com.beldatec.clickNotification");
			sendBroadcast(intent);
		} else if (type == MyMessage.LAST_MINUTE_FROM_HOME) {
			title = (String) m.getOptpar().get("title");
		}else if (type == MyMessage.FEED_BACK_FROM_TOUR_DETAIL) {
			title = (String) m.getOptpar().get("title");
		}
		findViews();
		tvTitle.setText(title);
		wvContent = (WebView) findViewById(R.id.activity_msg_web_wv);
		wvContent.getSettings().setJavaScriptEnabled(true);
		wvContent.setWebChromeClient(new WebChromeClient());
		// The loading dialog appears when each page starts and goes when it finishes, so redirects
		// and links inside the page show it again.
		wvContent.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingDialog.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loadingDialog.dismiss();
				super.onPageFinished(view, url);
			}
			
		});
		// Page scripts call the @JavascriptInterface methods below as beldatec.methodName(...).
		wvContent.addJavascriptInterface(callback, "beldatec");
		String url = (String) m.getOptpar().get("url");
		wvContent.loadUrl(url);
	}

	private void findViews() {
		ViewUtils.inject(this);
		ibBack.setOnClickListener(this);
	}
	
	/**
	 * Built with the activity on the main thread, so bridge calls, which the WebView makes on
	 * another thread, change rlTitle on the thread that owns it.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == showTitle) {
				rlTitle.setVisibility(View.VISIBLE);
			} else if (msg.what == hideTitle) {
				rlTitle.setVisibility(View.GONE);
			}
		}
	};
	
	public class WebJavascriptCallBack {
		@JavascriptInterface
		public void showtour(String pid)
		{
			// Builds a TOUR_DETAIL_FROM_PUSH message with the pid under key pid, in the same MSG
			// extra shape this activity reads.
			MyMessage m = new MyMessage();
			Map<String,Object> map = new HashMap<String,Object>();
			m.setType(MyMessage.TOUR_DETAIL_FROM_PUSH);
			map.put("pid", pid);
			m.setOptpar(map);
			Intent intent = new Intent(MessageWebViewActivity.this, TourDetailActivity.class);
			intent.putExtra("MSG", m);
			intent.setFlags(AppConfig.FLAG_INTENT_MSG);
			startActivity(intent);		
		}
		
		@JavascriptInterface
		public void showtourbykey(String key)
		{
			// Same pattern, opening the tour list with the key under key and type
			// TOURLIST_QUERY_FROM_HOME; showtourbyclass below sends its string under par as a
			// filter.
			MyMessage m = new MyMessage();
			Intent intent = new Intent(MessageWebViewActivity.this, TourActivity_sliding.class);
			intent.setFlags(AppConfig.FLAG_INTENT_MSG);
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("key", key);
			m.setType(MyMessage.TOURLIST_QUERY_FROM_HOME);		
			m.setOptpar(map);
			intent.putExtra("MSG", m);
			startActivity(intent);		
		}

		@JavascriptInterface
		public void showtourbyclass(String paramters)
		{
			MyMessage m = new MyMessage();
			Intent intent = new Intent(MessageWebViewActivity.this, TourActivity_sliding.class);
			intent.setFlags(AppConfig.FLAG_INTENT_MSG);
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("par", paramters);
			m.setType(MyMessage.TOURLIST_FILTER_FROM_HOME);		
			m.setOptpar(map);
			intent.putExtra("MSG", m);
			startActivity(intent);		
		}
		
		@JavascriptInterface
		public void showTitle() {
			Message msg = new Message();
			msg.what = showTitle;
			Log.i("beldatec", "===========showTitle");
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void hideTitle() {
			Message msg = new Message();
			msg.what = hideTitle;
			Log.i("beldatec", "==========hideTitle");
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void back2app() {
			onBackPressed();
		}
	}
	
	public void switchFinish() {
		// A page opened from a push notification leads to the message list after it closes.
		if(type == MyMessage.WEBVIEW_FROM_PUSH)
		{
			UIHelper.showMyMessage(this);
			finish();
		}
		else finish();
	}
	
	@Override
	public void onBackPressed() {
		// super already finishes the activity; switchFinish then adds the message-list step for
		// push messages.
		super.onBackPressed();
		switchFinish();
	}

	@Override
	public void onClick(View v) {
		// ibBack is the only view registered with this listener.
		onBackPressed();
	}
}
