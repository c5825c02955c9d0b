/*
 * Drop-down menu shown under a title-bar view. Each ActionItem becomes a white text row with its
 * icon on the left, rows stack in the order they are added, and tapping any row only closes the
 * popup.
 */
package com.beldatec.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldatec.entity.ActionItem;

/**
 * 标题栏弹出框：在给定的控件下方列出ActionItem，点击任一项或框外关闭
 */
public class TitlePopup extends PopupWindow {
	private Context mContext;
	private LinearLayout llItems;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		mContext = context;
		llItems = new LinearLayout(context);
		llItems.setOrientation(LinearLayout.VERTICAL);
		setContentView(llItems);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// A background drawable, together with focusable and outside-touchable, lets a touch
		// outside the popup close it.
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E0333333")));
	}

	/**
	 * 添加一项
	 */
	public void addAction(ActionItem action) {
		if (action == null) return;
		// 10dp of padding, for example 15px at density 1.5, used around the text and between the
		// icon and the text.
		int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		TextView tv = new TextView(mContext);
		tv.setText(action.getTitle());
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(15);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(pad, pad, pad, pad);
		tv.setCompoundDrawablePadding(pad);
		tv.setCompoundDrawablesWithIntrinsicBounds(action.getDrawable(), null, null, null);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		llItems.addView(tv);
	}

	/**
	 * 在控件下方显示
	 */
	public void show(View view) {
		showAsDropDown(view);
	}
}
