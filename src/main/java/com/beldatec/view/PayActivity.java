/*
 * Shows the amount and reason of a Pay passed in the intent and, on submit, builds a signed query
 * for an external payment page and opens it with ACTION_VIEW in whatever app handles the link. The
 * submit handler fills the hash template with the payment fields and the key from Pay.getKey,
 * digests it with MD5.encode, and formats that digest together with the same fields into postData.
 */
package com.beldatec.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.Pay;
import com.beldatec.util.MD5;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PayActivity extends BeldatecActivity {

	@ViewInject(R.id.activity_order_pay_wv_content)
	private WebView wvContent;
	@ViewInject(R.id.activity_order_pay_tv_amount)
	private TextView tvAmount;
	@ViewInject(R.id.activity_order_tv_reason)
	private TextView tvReason;
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.activity_order_pay_tv_paytype)
	private TextView tvPayType;
	@ViewInject(R.id.activity_tour_webview_loading)
	private LinearLayout llLoading;
	@ViewInject(R.id.activity_order_pay_btn_submit)
	private Button btnSubmit;

	/**
	 * Read from the "PAY" extra in onCreate before findViews, which dereferences it straight away.
	 */
	private Pay pay;

	/**
	 * Template for the signed string: positional fields joined by pipes, with empty positions left
	 * blank; the order is user id, project id, amount, reason, pay type, key.
	 */
	String hash = "%1$s|%2$s|||||%3$s|EUR|%4$s|%5$s|||||||%6$s";
	/**
	 * The pay type goes into reason_2, and the hash parameter gets the MD5 digest of the filled
	 * hash template.
	 */
	String postData = "user_id=%1$s&currency_id=EUR&reason_1=%2$s&reason_2=%3$s&project_id=%4$s&hash=%5$s&amount=%6$s";
	String url = "https://www.sofortueberweisung.de/payment/start";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_order_pay);
		pay = (Pay) getIntent().getSerializableExtra("PAY");
		findViews();
	}

	private void findViews() {
		ViewUtils.inject(this);
		ibRight.setVisibility(View.GONE);
		ibBack.setOnClickListener(back);
		tvTitle.setText("支付");
		tvAmount.setText("€" + pay.getAmount());
		tvReason.setText(pay.getReason());
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The formatted result is assigned back into the hash field.
				hash = String.format(hash, pay.getUser_id(),
						pay.getPriject_id(), pay.getAmount(), pay.getReason(),
						pay.getPayType(), Pay.getKey(pay.getPayType()));
				postData = String.format(postData, pay.getUser_id(),
						pay.getReason(), pay.getPayType(), pay.getPriject_id(),
						MD5.encode(hash), pay.getAmount());
				Log.i("pay", postData);
				// postData is appended after "?" as it stands, with no further URL encoding.
				String url_query = url + "?" + postData;
				Log.i("pay", url_query);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url_query));
				startActivity(intent);
			}
		});
	}
}
