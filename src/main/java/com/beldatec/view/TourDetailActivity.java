/*
 * Shows one tour and serves as the hub for its sub-screens. Both ways of getting the tour end in
 * showTour, which fills the views and hides the loading panel. The shared tour field stays null
 * until then, and onClick ignores every tap while it is null. The image loader caches the header
 * image on disk, and its file path is kept for sharing and for the content screen. The chosen team
 * returns through onActivityResult and leads to booking.
 */
package com.beldatec.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.api.Urls;
import com.beldatec.app.AppConfig;
import com.beldatec.entity.BeforeBook;
import com.beldatec.entity.MyMessage;
import com.beldatec.entity.Team;
import com.beldatec.entity.Tour;
import com.beldatec.util.DateHelper;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;

/**
 * 线路详情。flags 0: extra "TOUR"（Tour）；flags 1: extra "MSG"（MyMessage，optpar里的pid），
 * 先用pid取线路信息。由此进入行程细节、行程、参团须知、费用说明、客户反馈、团期选择（带回的团期进入预订信息）和分享。
 */
public class TourDetailActivity extends BeldatecActivity implements View.OnClickListener {

	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	@ViewInject(R.id.activity_title_ib_shared)
	private ImageButton ibShared;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;

	@ViewInject(R.id.activity_tour_detail_ll_loading)
	private LinearLayout llLoading;
	@ViewInject(R.id.activity_tour_detail_sv_content)
	private ScrollView svContent;
	@ViewInject(R.id.activity_tour_detail_iv_img)
	private ImageView ivImg;
	@ViewInject(R.id.activity_tour_detail_tv_caption)
	private TextView tvCaption;
	@ViewInject(R.id.activity_tour_detail_tv_summary)
	private TextView tvSummary;
	@ViewInject(R.id.activity_tour_detail_tv_fiveprice)
	private TextView tvFivePrice;
	@ViewInject(R.id.activity_tour_detail_tv_price)
	private TextView tvPrice;
	@ViewInject(R.id.activity_tour_detail_tv_mpfloat)
	private TextView tvMpFloat;
	@ViewInject(R.id.activity_tour_detail_tv_time)
	private TextView tvTime;
	@ViewInject(R.id.activity_tour_detail_tv_place)
	private TextView tvPlace;
	@ViewInject(R.id.activity_tour_detail_tv_child)
	private TextView tvChild;
	@ViewInject(R.id.activity_tour_detail_tv_grade)
	private TextView tvGrade;
	@ViewInject(R.id.activity_tour_detail_tv_people)
	private TextView tvPeople;
	@ViewInject(R.id.activity_tour_detail_tv_beforebook)
	private TextView tvBeforeBook;
	@ViewInject(R.id.activity_tour_detail_tv_content)
	private TextView tvContent;
	@ViewInject(R.id.activity_tour_detail_tv_journey)
	private TextView tvJourney;
	@ViewInject(R.id.activity_tour_detail_tv_notice)
	private TextView tvNotice;
	@ViewInject(R.id.activity_tour_detail_tv_explain)
	private TextView tvExplain;
	@ViewInject(R.id.activity_tour_detail_tv_feedback)
	private TextView tvFeedBack;
	@ViewInject(R.id.activity_tour_detail_btn_team)
	private Button btnTeam;

	private Tour tour;
	private String imgPath;// 分享用的本地图片
	/**
	 * Kept so that onBackPressed can cancel the fetch.
	 */
	private TourDetailTask tourDetailTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_detail);
		findViews();

		// The intent flags serve as the mode switch; any value other than FLAG_INTENT_MSG reads
		// the tour straight from the extras.
		switch (getIntent().getFlags()) {
		case AppConfig.FLAG_INTENT_MSG:
			MyMessage m = (MyMessage) getIntent().getSerializableExtra("MSG");
			// The "pid" value of the message's optpar map becomes the string that TourDetailTask
			// passes to the fetch.
			String pid = String.valueOf(m.getOptpar().get("pid"));
			tourDetailTask = new TourDetailTask();
			tourDetailTask.execute(pid);
			break;
		default:
			tour = (Tour) getIntent().getSerializableExtra("TOUR");
			showTour();
			break;
		}
	}

	private void findViews() {
		ViewUtils.inject(this);
		tvTitle.setText("线路详情");
		ibBack.setOnClickListener(back);
		ibRight.setVisibility(View.GONE);
		ibShared.setVisibility(View.VISIBLE);
		ibShared.setOnClickListener(this);
		tvContent.setOnClickListener(this);
		tvJourney.setOnClickListener(this);
		tvNotice.setOnClickListener(this);
		tvExplain.setOnClickListener(this);
		tvFeedBack.setOnClickListener(this);
		btnTeam.setOnClickListener(this);
	}

	/**
	 * 显示线路信息
	 */
	private void showTour() {
		// The loading panel is hidden on both outcomes; when the tour is null, the content view is
		// not made visible and only a tip is shown.
		llLoading.setVisibility(View.GONE);
		if (tour == null) {
			showTip("线路信息加载失败");
			return;
		}
		svContent.setVisibility(View.VISIBLE);
		String cur = tour.getCurrency_code();

		tvCaption.setText(tour.getCaption());
		tvSummary.setText(tour.getSummary());
		// With currency "EUR" and price 99, this reads "价格：EUR99起".
		tvPrice.setText("价格：" + cur + tour.getPrice() + "起");
		// isValue treats null, "", "0" and "null" as absent, so a zero discount price hides the
		// line.
		if (isValue(tour.getFiveprice())) {
			tvFivePrice.setVisibility(View.VISIBLE);
			tvFivePrice.setText("优惠价：" + cur + tour.getFiveprice());
		} else {
			tvFivePrice.setVisibility(View.GONE);
		}
		// A zero per-person discount hides its line.
		if (tour.getMpFloat() != 0) {
			tvMpFloat.setVisibility(View.VISIBLE);
			tvMpFloat.setText("优惠" + cur + tour.getMpFloat() + "/人");
		} else {
			tvMpFloat.setVisibility(View.GONE);
		}
		// The date line is set only when both times are present; otherwise the layout's own text
		// stays.
		if (tour.getStartTime() != null && tour.getEndTime() != null) {
			tvTime.setText("行程日期：" + DateHelper.parseDateUnixTime(tour.getStartTime(), "dd.MM.yyyy")
					+ " - " + DateHelper.parseDateUnixTime(tour.getEndTime(), "dd.MM.yyyy"));
		}
		tvPlace.setText("出发地：" + tour.getUp() + "\n结束地：" + tour.getDown());
		tvChild.setText("儿童年龄：" + tour.getChildAge() + "\n儿童优惠：" + tour.getChildDiscount());
		tvGrade.setText("好评率：" + tour.getEvGrade() + "%（" + tour.getEvPeople() + "人评价）");
		tvPeople.setText(tour.getTravelPeople() + "人已参团，已报名" + tour.getSignUp() + "人");

		// 提前预订优惠
		StringBuilder sb = new StringBuilder();
		if (tour.getBeforeBook() != null) {
			for (BeforeBook b : tour.getBeforeBook()) {
				// The newline goes only between entries; day 30, currency EUR and count 50 give
				// "提前30天预订可省EUR50/人".
				if (sb.length() > 0) sb.append("\n");
				sb.append("提前" + b.getDay() + "天预订可省" + b.getCurrencyCode() + b.getCount() + "/人");
			}
		}
		if (isValue(tour.getAhead20())) {
			if (sb.length() > 0) sb.append("\n");
			sb.append("提前20天预订优惠：" + tour.getAhead20());
		}
		if (isValue(tour.getAhead40())) {
			if (sb.length() > 0) sb.append("\n");
			sb.append("提前40天预订优惠：" + tour.getAhead40());
		}
		// The view is hidden when neither the early-booking list nor the ahead values produced any
		// text.
		if (sb.length() > 0) {
			tvBeforeBook.setVisibility(View.VISIBLE);
			tvBeforeBook.setText(sb.toString());
		} else {
			tvBeforeBook.setVisibility(View.GONE);
		}

		// 图片缓存到本地后记下路径，供分享使用
		final String url = Urls.getImageUrl(tour.getThumbimg());
		mImageLoader.displayImage(url, ivImg, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// After loading, the loader's disc-cache file for the same URL is looked up; until
				// then imgPath stays null, and share and showContent receive null.
				File file = mImageLoader.getDiscCache().get(url);
				if (file != null && file.exists()) {
					imgPath = file.getAbsolutePath();
				}
			}
		});
	}

	private boolean isValue(String s) {
		return s != null && !s.equals("") && !s.equals("0") && !s.equals("null");
	}

	class TourDetailTask extends AsyncTask<String, Integer, Tour> {

		@Override
		protected Tour doInBackground(String... params) {
			Tour result = null;
			try {
				// params holds the single pid string from onCreate; any exception yields a null
				// tour, which showTour reports as a load failure.
				result = ac.getTourDetail(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading panel and hides the content until the result arrives.
			llLoading.setVisibility(View.VISIBLE);
			svContent.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(Tour result) {
			super.onPostExecute(result);
			tour = result;
			// AsyncTask skips onPostExecute after a cancel, so a cancelled fetch never reaches
			// showTour.
			showTour();
		}
	}

	@Override
	public void onClick(View v) {
		// 线路信息加载完成前不响应
		if (tour == null) return;
		switch (v.getId()) {
		case R.id.activity_title_ib_shared:
			// The first argument is null; the rest come from the loaded tour and the cached image
			// path, which may still be null.
			share(null, tour.getPid(), imgPath, tour.getCaption(), tour.getSummary());
			break;
		case R.id.activity_tour_detail_tv_content:
			UIHelper.showContent(this, tour, imgPath);
			break;
		case R.id.activity_tour_detail_tv_journey:
			UIHelper.showJourney(this, tour.getPid());
			break;
		case R.id.activity_tour_detail_tv_notice:
			UIHelper.showNotice(this, tour.getPid());
			break;
		case R.id.activity_tour_detail_tv_explain:
			UIHelper.showExplain(this, tour.getPid());
			break;
		case R.id.activity_tour_detail_tv_feedback:
			UIHelper.showFeedBack(this, tour.getPid());
			break;
		case R.id.activity_tour_detail_btn_team:
			// The team screen receives both the pid and the tour; its answer comes back through
			// onActivityResult.
			UIHelper.showTeam(this, tour.getPid(), tour);
			break;
		default:
			break;
		}
	}

	/** 团期选择带回所选团期：填写预订信息 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK is handled. The result carries the chosen Team under
		// "TEAM", which is passed with the current tour to booking.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			UIHelper.showBook(this, (Team) data.getSerializableExtra("TEAM"), tour);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (tourDetailTask != null) {
			// The cancel comes after super.onBackPressed has finished the activity; cancel(true)
			// also interrupts a fetch that is still running.
			tourDetailTask.cancel(true);
		}
	}
}
