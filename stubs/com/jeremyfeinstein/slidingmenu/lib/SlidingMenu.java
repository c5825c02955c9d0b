// Working replacement for SlidingMenu: wraps the activity's content with a menu view that toggles in on the LEFT or RIGHT.
// Shadow, fade and touch mode are accepted and not drawn; the menu shows at once, without sliding.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private int mode = LEFT;
	private int behindOffset;
	private View menu;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		this.mode = mode;
		layoutMenu();
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	/** The width of the content left visible beside the open menu. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		layoutMenu();
	}

	public void setFadeDegree(float degree) {
	}

	/** Moves the activity's content view into this view, which takes its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout above the content, hidden until toggle(). */
	public void setMenu(int layoutResId) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		if (menu.getBackground() == null) {
			menu.setBackgroundColor(Color.WHITE);
		}
		menu.setClickable(true);
		menu.setVisibility(View.GONE);
		addView(menu);
		layoutMenu();
	}

	public void toggle() {
		if (menu != null) {
			menu.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
		}
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	private void layoutMenu() {
		if (menu == null) {
			return;
		}
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (mode == RIGHT) {
			lp.gravity = Gravity.RIGHT;
			lp.leftMargin = behindOffset;
		} else {
			lp.gravity = Gravity.LEFT;
			lp.rightMargin = behindOffset;
		}
		menu.setLayoutParams(lp);
	}
}
