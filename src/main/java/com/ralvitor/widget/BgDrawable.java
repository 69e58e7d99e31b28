package com.ralvitor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import bradavio.com.etouch.maapin.R;

/**
 * Drawable that tiles a resource bitmap, small_bg by default, over the canvas clip area.
 */
public class BgDrawable extends Drawable {

	private Bitmap bm;

	public BgDrawable(Context con)
	{
		this(con,R.drawable.small_bg);
	}
	public BgDrawable(Context con,int res)
	{
		bm=BitmapFactory.decodeResource(con.getResources(),res );
	}
	private Rect r;
	@Override
	public void draw(Canvas canvas) {
		// The clip bounds are read on every draw, and tiles run from the origin to the clip's right
		// and bottom edges, so the tiled area follows the current clip.
		r=canvas.getClipBounds();
		int w=r.right;
		int h=r.bottom;
		int i=0,t=0;
		// tile the bitmap over the clip bounds
		while(t<=h)
		{
			// <= places a tile at every multiple of the bitmap width up to the edge. Width 100
			// with 40 px tiles draws at 0, 40 and 80.
			while(i<=w)
			{
			canvas.drawBitmap(bm, i, t,null);
			i+=bm.getWidth();
			}
			t+=bm.getHeight();
			i=0;
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}
	@Override
	public void setAlpha(int alpha) {
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		invalidateSelf();
	}
	
	

}
