/*
 * Holds the icon and label of one popup entry, resolving the drawable resource once when the item
 * is constructed.
 */
package com.beldatec.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 标题栏弹出框（TitlePopup）中的一项：图标和文字
 */
public class ActionItem {

	private Drawable drawable;
	private CharSequence title;

	public ActionItem(Context context, CharSequence title, int drawableId) {
		this.title = title;
		this.drawable = context.getResources().getDrawable(drawableId);
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public CharSequence getTitle() {
		return title;
	}
}
