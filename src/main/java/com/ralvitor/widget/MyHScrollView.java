/*
 * A horizontal scroll view that shows or hides a pair of left and right arrow views based on the
 * scroll position, and lets the arrows scroll it when clicked.
 */
package com.ralvitor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class MyHScrollView extends HorizontalScrollView{
	//用于实现点击按钮左右滚动效果
	/**
	 * 左右箭头
	 */
	private View lArrow, rArrow;

	public MyHScrollView(Context context) {
		this(context, null);
	}

	public MyHScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void invalidate() {
		super.invalidate();
		// Every redraw request also refreshes the arrows, so they track scrolling without a
		// separate listener.
		arrowControl(-this.getScrollX(), -this.getScrollY());
	}

	/**
	 * 设置左右箭头
	 * 
	 * @param l
	 * @param r
	 */
	public void setArrow(View l, View r) {
		lArrow = l;
		rArrow = r;
		// Each arrow calls the scroll view's built-in arrow scroll in its direction.
		l.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				arrowScroll(View.FOCUS_LEFT);
			}
		});
		r.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				arrowScroll(View.FOCUS_RIGHT);
			}
		});
	}

	/**
	 * Does nothing until setArrow has been called. It requires child 0 to be a ViewGroup with at
	 * least one child, whose width sets a half-item margin. For example, with view width 300,
	 * range 1000 and item width 100, offset 40 is at most 50, so only the right arrow shows;
	 * offset 660 gives 960, which is at least 950, so only the left arrow shows.
	 */
	private void arrowControl(int x, int y) {
		if (null != lArrow && null != rArrow) {
			int w = this.getWidth();
			int allW = this.computeHorizontalScrollRange();
			// When the content fits, there is nothing to scroll, so both arrows are hidden.
			if (w >= allW) {
				lArrow.setVisibility(View.INVISIBLE);
				rArrow.setVisibility(View.INVISIBLE);
			} else {
				int childW = ((ViewGroup) this.getChildAt(0)).getChildAt(0)
						.getWidth();
				if (this.computeHorizontalScrollOffset() <= childW / 2) {
					lArrow.setVisibility(View.INVISIBLE);
					rArrow.setVisibility(View.VISIBLE);
				} else if (this.computeHorizontalScrollOffset() + this.getWidth() >= allW
						- childW / 2) {
					lArrow.setVisibility(View.VISIBLE);
					rArrow.setVisibility(View.INVISIBLE);
				} else {
					lArrow.setVisibility(View.VISIBLE);
					rArrow.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
