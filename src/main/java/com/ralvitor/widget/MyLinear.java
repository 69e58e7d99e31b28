/*
 * A TextView that shows its pressed state only when the press began on itself.
 */
package com.ralvitor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class MyLinear extends TextView {

	// 仅当按下动作发生在本控件上时才允许显示按下状态
	private boolean selfPressed;

	public MyLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Refreshes the drawable state once at construction.
		drawableStateChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			selfPressed = false;
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			selfPressed = true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setPressed(boolean pressed) {
		// Any request to show pressed is ignored unless the DOWN landed here, which also covers
		// pressed state passed down from a parent.
		super.setPressed(selfPressed && pressed);
	}

}
