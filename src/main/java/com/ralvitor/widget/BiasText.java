/*
 * TextView that draws small white text along the line from its top-left to its bottom-right corner
 * over a red riband background. onLayout rebuilds the diagonal path and its length, and onDraw
 * uses both to centre the text on that line.
 */
package com.ralvitor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;

import bradavio.com.etouch.maapin.R;

public class BiasText extends TextView {

	public BiasText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundResource(R.drawable.t3_red_riband);
		this.setTextSize(9);
		this.setGravity(Gravity.CENTER);
		getPaint().setColor(Color.WHITE);
	}

	Rect r = new Rect();
	private Path path;
	private float diagonal;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.path = new Path();
		path.moveTo(0, 0);
		path.lineTo(this.getWidth(), this.getHeight());
		// Example: a 30 by 40 view has a diagonal of 50.
		this.diagonal=(float) Math.sqrt(this.getWidth()* this.getWidth()+this.getHeight()* this.getHeight());

	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x =getPaint().measureText(getText() + "");
		// center the text along the diagonal
		x = (diagonal - x)/2;
		// A negative vertical offset lifts the text 7 density-scaled pixels above the path.
		float y = -7 * MPApplication.density;
		canvas.drawTextOnPath(getText() + "", path, x, y, getPaint());
	}

}
