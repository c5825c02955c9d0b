// Working replacement for UITableView (br.com.dina): a vertical list of rows (icon, title, summary) that reports taps by row index.
package br.com.dina.ui.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UITableView extends LinearLayout {

	public interface ClickListener {
		void onClick(int index);
	}

	private final List<Object[]> items = new ArrayList<Object[]>();
	private ClickListener clickListener;

	public UITableView(Context context) {
		this(context, null);
	}

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	/** Adds a row; commit() shows it. summary may be null. */
	public void addBasicItem(int drawable, String title, String summary) {
		items.add(new Object[] { drawable, title, summary });
	}

	/** Shows the rows added so far, in order. */
	public void commit() {
		removeAllViews();
		int pad = dp(12);
		for (int i = 0; i < items.size(); i++) {
			Object[] item = items.get(i);
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.setBackgroundResource(android.R.drawable.list_selector_background);

			ImageView icon = new ImageView(getContext());
			icon.setImageResource((Integer) item[0]);
			row.addView(icon, new LayoutParams(dp(32), dp(32)));

			LinearLayout texts = new LinearLayout(getContext());
			texts.setOrientation(VERTICAL);
			texts.setPadding(pad, 0, 0, 0);
			TextView title = new TextView(getContext());
			title.setText((String) item[1]);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			texts.addView(title);
			if (item[2] != null) {
				TextView summary = new TextView(getContext());
				summary.setText((String) item[2]);
				texts.addView(summary);
			}
			row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

			final int index = i;
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onClick(index);
					}
				}
			});
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
