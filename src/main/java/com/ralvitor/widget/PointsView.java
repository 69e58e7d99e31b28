package com.ralvitor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页码圆点: a row of count dots under a gallery, the dot of the current page (index) highlighted.
 */
public class PointsView extends View {

	private int count;

	private int index;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final float radius;

	private final float gap;

	private int colorOn = 0xFFFF8800;

	private int colorOff = 0xFFCCCCCC;

	public PointsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = context.getResources().getDisplayMetrics().density;
		radius = 3 * d;
		gap = 8 * d;
	}

	public PointsView(Context context) {
		this(context, null);
	}

	/** 圆点个数; the current page goes back to the first when it is out of range. */
	public void setCount(int count) {
		this.count = Math.max(0, count);
		if (index >= this.count) {
			index = 0;
		}
		requestLayout();
		invalidate();
	}

	/** 当前页 (0-based); out-of-range values are ignored. */
	public void setIndex(int index) {
		if (index >= 0 && index < count && index != this.index) {
			this.index = index;
			invalidate();
		}
	}

	public int getCount() {
		return count;
	}

	public int getIndex() {
		return index;
	}

	public void setColors(int on, int off) {
		colorOn = on;
		colorOff = off;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) (count * radius * 2 + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
		int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (count <= 0) {
			return;
		}
		float total = count * radius * 2 + (count - 1) * gap;
		float x = (getWidth() - total) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == index ? colorOn : colorOff);
			canvas.drawCircle(x, y, radius, paint);
			x += radius * 2 + gap;
		}
	}
}
