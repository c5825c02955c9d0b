/*
 * Runs the air-ticket search screen, with two pager tabs that each hold a TicketFragment, a tab
 * indicator above them, and a right title button that opens a hotline dialog. onCreate reads the
 * intent's flags first. The flags decide whether a MyMessage reaches the fragments, and they
 * decide where both the title back button and the back key lead through switchFinish. The pager
 * adapter reads the activity's msg field when it builds each page, so msg is set before the
 * adapter exists.
 */
package com.beldatec.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.app.AppConfig;
import com.beldatec.entity.MyMessage;
import com.beldatec.fragment.TicketFragment;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.TabPageIndicator;

/**
 * @description 机票查询界面
 * */
public class AirTicketActivity extends BeldatecActivity implements
		View.OnClickListener {
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;

	/**
	 * Stays -1 until onCreate copies the intent's flags into it, and is kept so that switchFinish
	 * can pick the exit path later.
	 */
	private int flag = -1;
	/**
	 * Null unless the screen was launched with FLAG_INTENT_MSG, and read by TicketPagerAdapter
	 * each time it builds a page.
	 */
	private MyMessage msg = null;
	/**
	 * Built once in onCreate and shown again on every tap of the right title button.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airticket);
		Intent intent = getIntent();
		// The intent flags act as the launch mode: FLAG_INTENT_MSG means opened with a MyMessage under
		// "MSG", any other value leaves msg null. switchFinish also checks for FLAG_INTENT_MSG.
		flag = intent.getFlags();
		// There is no default branch, so flags that match neither constant leave msg at its
		// initial null.
		switch (flag) {
		case AppConfig.FLAG_INTENT_MSG:
			msg = (MyMessage) getIntent().getSerializableExtra("MSG");
			break;
		case AppConfig.FLAG_INTENT_AIR_TICKET:
			msg = null;
			break;
		}
		FragmentPagerAdapter adapter = new TicketPagerAdapter(
				getSupportFragmentManager());

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		String[] hotlines = { "机票(中国)+86-10-55500001", "机票(德国)+49-89-55500002",
				"机票(巴黎)+33-1-55500003" };
		// Item index `which` picks the number at the same position in hotlines. Each choice opens
		// the dialer through ACTION_DIAL with the number filled in, so the user still has to place
		// the call.
		dialog = new AlertDialog.Builder(this).setTitle("联系客服")
				.setIcon(R.drawable.beldatec)
				.setItems(hotlines, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent call = null;
						switch (which) {
						case 0:
							call = new Intent(Intent.ACTION_DIAL, Uri
									.parse("tel:+86-10-55500001"));
							break;
						case 1:
							call = new Intent(Intent.ACTION_DIAL, Uri
									.parse("tel:+49-89-55500002"));
							break;
						case 2:
							call = new Intent(Intent.ACTION_DIAL, Uri
									.parse("tel:+33-1-55500003"));
							break;
						}
						startActivity(call);
					}
				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							// Empty on purpose, because an AlertDialog button already dismisses
							// the dialog on its own.
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create();
		// Must run before the three lines below, since the @ViewInject fields stay null until
		// injection fills them.
		ViewUtils.inject(this);
		ibBack.setOnClickListener(this);
		tvTitle.setText("机票查询");
		ibRight.setOnClickListener(this);
	}

	/**
	 * Has one page per CONTENT title. Page 0 ("往返机票") passes false as the first TicketFragment
	 * constructor argument, and page 1 ("单程机票") passes true.
	 */
	class TicketPagerAdapter extends FragmentPagerAdapter {

		String[] CONTENT = new String[] { "往返机票", "单程机票" };

		public TicketPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The pager asks only for positions 0 and 1 because getCount returns 2, so the null
			// default is never returned in normal paging.
			TicketFragment f = null;
			switch (position) {
			case 0:
				// The message is handed to the fragment only when the screen was opened with
				// FLAG_INTENT_MSG.
				if (msg != null)
					f = new TicketFragment(false, msg);
				else
					f = new TicketFragment(false);
				break;
			case 1:
				if (msg != null)
					f = new TicketFragment(true, msg);
				else
					f = new TicketFragment(true);
				break;

			}
			return f;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside CONTENT, e.g. position 3 gives 3 % 2 = 1, the
			// second title.
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	/**
	 * When opened with FLAG_INTENT_MSG, leaving goes to the message screen instead of just finishing.
	 */
	public void switchFinish() {
		// The message path hands off to the message screen through UIHelper and does not call
		// finish here. Any other launch finishes with a custom transition.
		if (flag == AppConfig.FLAG_INTENT_MSG) {
			UIHelper.showMyMessage(this);
		} else {
			finish();
			// Must come right after finish() to replace the default exit animation with this pair.
			overridePendingTransition(R.anim.open_main, R.anim.close_next);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_ib_back:
			switchFinish();
			break;
		case R.id.activity_title_ib_right:
			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Routed through switchFinish so that the hardware back key and the title back button behave
	 * the same.
	 */
	@Override
	public void onBackPressed() {
		switchFinish();
	}
}
