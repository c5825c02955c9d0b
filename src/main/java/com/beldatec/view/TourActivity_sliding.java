/*
 * Hosts the tour list fragment as the main content, with a menu fragment in a sliding panel that
 * opens from the right. The message passed in by the launching intent, if any, goes to the tour
 * fragment. The menu calls back through filterTourLine, and Back closes an open panel before
 * leaving the screen.
 */
package com.beldatec.view;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.beldatec.R;
import com.beldatec.app.AppConfig;
import com.beldatec.entity.MyMessage;
import com.beldatec.fragment.MenuFragment;
import com.beldatec.fragment.TourFragment;

public class TourActivity_sliding extends BeldatecActivity {

	private TourFragment tourFragment;
	private MenuFragment menuFragment;
	public SlidingMenu menu;
	private MyMessage m = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_sliding);
		// The intent flags double as a mode: FLAG_INTENT_MSG passes a MyMessage under "MSG";
		// FLAG_INTENT_HOME_TOUR and any other value leave it null.
		int mode = getIntent().getFlags();
		switch (mode) {
		case AppConfig.FLAG_INTENT_MSG:
			m = (MyMessage) getIntent().getSerializableExtra("MSG");

			break;
		case AppConfig.FLAG_INTENT_HOME_TOUR:
			m = null;
			break;
		default:
			break;
		}

		// Both fragments are built with this activity; the tour fragment also gets the message,
		// which may be null.
		tourFragment = new TourFragment(this, m);
		menuFragment = new MenuFragment(this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.activity_tour_frame, tourFragment).commit();

		// set the Behind View配置MENU
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		// 设置触摸屏幕的模式
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadowright);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		// The panel is attached and its menu layout set before the menu fragment is placed into
		// activity_menu_frame below.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.activity_menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.activity_menu_frame, menuFragment).commit();

	}

	/**
	 * Passes the filter type to the list fragment and closes the panel if it is open, so the
	 * filtered list is in view.
	 */
	public void filterTourLine(String type) {
		tourFragment.filterTourLine(type);
		if(menu.isMenuShowing()){
			menu.toggle();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {

		if (menu.isMenuShowing()) {
			menu.toggle();
		} else {
			super.onBackPressed();
		}
	}
}
