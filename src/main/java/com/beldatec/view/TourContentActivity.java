/*
 * Shows a tour's itinerary page from a local HTML file. ContentTask checks whether the file for
 * the tour's pid already exists and, if not, asks the application context to fetch it. On a true
 * result the web view loads the file and hides the loading panel once the page finishes. The
 * title-bar share button passes the tour's pid, caption, summary and the image path from the
 * intent to share.
 */
package com.beldatec.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.app.AppConfig;
import com.beldatec.entity.Tour;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

public class TourContentActivity extends BeldatecActivity implements
		OnClickListener {
	static final String mimeType = "text/html";
	/**
	 * Set as the web view's default text encoding before the page loads.
	 */
	static final String encoding = "utf-8";

	@ViewInject(R.id.activity_tour_webview_loading)
	private LinearLayout llLoading;
	@ViewInject(R.id.activity_tour_webview_wv_content)
	private WebView wvContent;
	private Tour tour = null;
	private ContentTask contentTask;
	private String htmlUrl;
	private String imgPath;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_ib_shared)
	private ImageButton ibShared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_webview);
		findViews();
		tour = (Tour) getIntent().getSerializableExtra("TOUR");
		imgPath = getIntent().getStringExtra("IMGPATH");
		htmlUrl = AppConfig.getTourContentUrl(tour.getPid());

		contentTask = new ContentTask();
		contentTask.execute();
	}

	private void findViews() {
		ViewUtils.inject(this);
		ibBack.setOnClickListener(back);
		tvTitle.setText("行程细节");
		ibShared.setVisibility(View.VISIBLE);
		ibShared.setOnClickListener(this);
	}

	class ContentTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			File htmlFile = new File(htmlUrl);
			// An existing file skips the network call, so content fetched once is reused on later
			// visits.
			if (htmlFile.exists()) {

				result = true;
			} else {

				try {
					// Any exception leaves result false, so nothing is loaded.
					result = ac.getContentByPid(tour.getPid());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result == true) {

				// The client is set before loadUrl, so the loading panel is hidden when this page
				// finishes.
				wvContent.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						llLoading.setVisibility(View.GONE);
					}
				});
				wvContent.getSettings().setDefaultTextEncodingName(encoding);
				wvContent.loadUrl("file:///"
						+ AppConfig.getTourContentUrl(tour.getPid()));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			llLoading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (contentTask != null) {
			contentTask.cancel(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_ib_shared:
			share(null, tour.getPid(), imgPath, tour.getCaption(),
					tour.getSummary());
			break;

		default:
			break;
		}
	}
}
