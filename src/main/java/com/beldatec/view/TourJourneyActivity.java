/*
 * A background task checks for the journey file of the pid given in the intent and, if the file is
 * missing, asks ac to fetch it. The boolean result decides between loading the file into the
 * WebView and showing a failure tip. The loading panel is shown before the task and hidden when
 * the page finishes or the task fails. The task is kept in a field so the back button can cancel
 * it.
 */
package com.beldatec.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.app.AppConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

/**
 * Shows a tour's journey (行程) from a local HTML file, fetching it first when it is not yet on
 * disk, as TourContentActivity does for the itinerary content.
 */
public class TourJourneyActivity extends BeldatecActivity {
	/**
	 * Default text encoding for the WebView, used for pages that declare no charset.
	 */
	static final String encoding = "utf-8";

	@ViewInject(R.id.activity_tour_webview_loading)
	private LinearLayout llLoading;
	@ViewInject(R.id.activity_tour_webview_wv_content)
	private WebView wvContent;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_ib_shared)
	private ImageButton ibShared;

	private int pid;
	private JourneyTask journeyTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_webview);
		findViews();
		// A missing extra gives pid 0, which is looked up like any other id.
		pid = getIntent().getIntExtra("PID", 0);

		journeyTask = new JourneyTask();
		journeyTask.execute();
	}

	private void findViews() {
		ViewUtils.inject(this);
		ibBack.setOnClickListener(back);
		ibShared.setVisibility(View.GONE);
		tvTitle.setText("行程");
	}

	class JourneyTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			// A file already on disk counts as success with no request; only a missing file
			// triggers getJourneyByPid, and an exception there counts as failure.
			if (new File(AppConfig.getTourJourneyUrl(pid)).exists()) {
				result = true;
			} else {
				try {
					result = ac.getJourneyByPid(pid);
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
				// The client is set before loadUrl so that onPageFinished arrives for this load;
				// only then is the loading panel hidden.
				wvContent.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						llLoading.setVisibility(View.GONE);
					}
				});
				wvContent.getSettings().setDefaultTextEncodingName(encoding);
				wvContent.loadUrl("file:///" + AppConfig.getTourJourneyUrl(pid));
			} else {
				llLoading.setVisibility(View.GONE);
				showTip("行程加载失败");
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
		// Cancelling after the activity has finished keeps onPostExecute from touching its views.
		if (journeyTask != null) {
			journeyTask.cancel(true);
		}
	}
}
