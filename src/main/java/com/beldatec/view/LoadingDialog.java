/*
 * Shows a centered, undimmed dialog from the loadingdialog layout whose single text line callers
 * can change through setLoadText; LoginActivity shows one before its login call and dismisses it
 * afterwards.
 */
package com.beldatec.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.beldatec.R;

public class LoadingDialog extends Dialog {

	private Context mContext;
	private TextView loadtext;
	private LayoutInflater inflater;
	private WindowManager.LayoutParams lp;

	public LoadingDialog(Context context) {
		super(context, R.style.Dialog);
		this.mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View lay = inflater.inflate(R.layout.loadingdialog, null);
		// Looked up in the inflated tree that setContentView then installs, so setLoadText changes
		// the text the dialog shows.
		loadtext = (TextView) lay.findViewById(R.id.loading_text);
		this.setContentView(lay);
		// 获得这个窗口的参数 
		lp = this.getWindow().getAttributes();
		// 设置窗口居中
		lp.gravity = Gravity.CENTER;
		// 设置窗口外暗的程度
		lp.dimAmount = 0f;
		// 设置窗口的透明程度
		lp.alpha = 1.0f;
		// 将属性设置给窗口
		this.getWindow().setAttributes(lp);
	}

	/**
	 * 设置Loading显示内容
	 */

	public void setLoadText(String content) {
		loadtext.setText(content);
	}

}
