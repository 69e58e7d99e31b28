/*
 * An ImageView that draws its image only while a finger is down or moving on it, and shows its
 * parent's third child for as long as the image is drawn.
 */
package com.ralvitor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 使菜单点击或移动时出现被选中效果
 * 
 */
public class MenuItemLayer extends ImageView {

	private boolean draw;

	public MenuItemLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Being clickable makes the base touch handling consume the gesture, so MOVE and UP events
		// keep arriving.
		setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (draw) {
			super.onDraw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean wasDrawing = draw;
		draw = event.getAction() == MotionEvent.ACTION_MOVE
				|| event.getAction() == MotionEvent.ACTION_DOWN;
		// This acts only when the state flips, and it requires the parent to be a ViewGroup with
		// at least three children.
		if (wasDrawing != draw) {
			((ViewGroup) this.getParent()).getChildAt(2).setVisibility(
					draw ? View.VISIBLE : View.GONE);
			invalidate();
		}
		return super.onTouchEvent(event);
	}
}
