/*
 * A map overlay that draws a bitmap centred on a geographic point, which can be replaced between
 * draws.
 */
package com.ralvitor.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;

/**
 * 用来实现定位时标识当前的位置
 * 
 * 
 */
public class MyLoctaionOverLay extends Overlay {
	public static final float radius = 20;
	private GeoPoint geoPoint;
	private Bitmap bitmap;

	/**
	 * Reused on every draw to receive the projected pixel position.
	 */
	private Point pxPoint = new Point();

	public MyLoctaionOverLay(GeoPoint myp, Bitmap bitmap) {
		this.geoPoint = myp;
		this.bitmap = bitmap;
	}

	public void updateMyPoint(GeoPoint myp) {
		// The new point takes effect on the next map redraw.
		this.geoPoint = myp;
	}

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
			long when) {
		if (this.geoPoint != null) {
			mapView.getProjection().toPixels(this.geoPoint, pxPoint);
			// Centres the image on the point. For example, a 40x40 bitmap at pixel (200, 300) is
			// drawn from (180, 280).
			canvas.drawBitmap(bitmap, pxPoint.x - bitmap.getWidth() / 2,
					pxPoint.y - bitmap.getHeight() / 2, null);
		}
		return super.draw(canvas, mapView, shadow, when);
	}

}
