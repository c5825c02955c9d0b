/*
 * Scales the stroke and dash lengths by screen density once, at construction, and redraws a single
 * centred dashed path on every onDraw, reusing one Path object.
 */
package com.beldatec.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 虚线分隔：沿着较长的一边画一条灰色虚线
 */
public class Dashedline extends View {
	private Paint paint;
	private Path path = new Path();

	public Dashedline(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		// Never thinner than 1 px: density 0.75 gives 1 and density 2 gives 2. At density 2 the
		// dashes are 8 px on and 6 px off.
		paint.setStrokeWidth(Math.max(1, d));
		paint.setPathEffect(new DashPathEffect(new float[] { 4 * d, 3 * d }, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// The reused path is cleared first so lines from earlier draws or earlier sizes don't pile
		// up; a square view takes the horizontal branch.
		path.reset();
		// 横线或竖线，居中
		if (w >= h) {
			path.moveTo(0, h / 2f);
			path.lineTo(w, h / 2f);
		} else {
			path.moveTo(w / 2f, 0);
			path.lineTo(w / 2f, h);
		}
		canvas.drawPath(path, paint);
	}
}
