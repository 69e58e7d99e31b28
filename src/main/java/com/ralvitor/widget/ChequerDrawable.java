/*
 * Paints a checkerboard over its bounds: the whole area is first filled with the first colour,
 * then every other square gets the second colour, and alpha and colour filter changes go to both
 * paints before a redraw.
 */
package com.ralvitor.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 棋盘格背景: a background of light squares in two alternating shades.
 */
public class ChequerDrawable extends Drawable {

	private final Paint light = new Paint();

	private final Paint dark = new Paint();

	private final int cell;

	public ChequerDrawable() {
		this(0xFFF4F4F4, 0xFFE8E8E8, 16);
	}

	public ChequerDrawable(int color1, int color2, int cellPx) {
		light.setColor(color1);
		dark.setColor(color2);
		// A cell of at least one pixel keeps both drawing loops stepping forward.
		cell = Math.max(1, cellPx);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		canvas.drawRect(b, light);
		int row = 0;
		for (int y = b.top; y < b.bottom; y += cell, row++) {
			// Rows alternate their start: with cell 16 and left 0, row 0 darkens squares at x 16,
			// 48, 80… and row 1 at 0, 32, 64…
			int start = row % 2 == 0 ? b.left + cell : b.left;
			for (int x = start; x < b.right; x += cell * 2) {
				// Squares at the right and bottom edges are cut off at the bounds.
				canvas.drawRect(x, y, Math.min(x + cell, b.right), Math.min(y + cell, b.bottom), dark);
			}
		}
	}

	@Override
	public void setAlpha(int alpha) {
		light.setAlpha(alpha);
		dark.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		light.setColorFilter(cf);
		dark.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return light.getAlpha() == 255 && dark.getAlpha() == 255 && light.getColorFilter() == null
				? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
	}
}
