/*
 * Shows the booking confirmation screen. Its title bar has a back button and a right button that
 * opens the phone dialer with a fixed number. Nothing is read from the launching intent; apart
 * from those two buttons, the screen is static.
 */
package com.beldatec.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldatec.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TourBookSuccessActivity extends BeldatecActivity {

	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_book_success);
		findViews();
	}

	private void findViews() {
		ViewUtils.inject(this);

		ibBack.setOnClickListener(back);
		tvTitle.setText("预定成功");
		ibRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// ACTION_DIAL only prefills the dialer; no call is placed without the user.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:000-0000-0002"));
				startActivity(intent);
			}
		});
	}
}
