// Stand-in for the map SDK (com.amap.mapapi): a plain replacement holding only what the app calls.
package com.amap.mapapi.map;

import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;

/**
 * Turns map points into view pixels and back, for the view's current centre and zoom. The
 * stand-in uses a plain equirectangular projection: at zoom z the whole 360 degrees of
 * longitude span 256 * 2^z pixels, and a degree of latitude takes as many pixels as one of
 * longitude.
 */
public class Projection {
	private final MapView view;

	Projection(MapView view) {
		this.view = view;
	}

	/** Pixels per micro-degree at the view's zoom. */
	double scale() {
		return 256.0 * Math.pow(2, view.getZoomLevel()) / 360e6;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint c = view.getMapCenter();
		double s = scale();
		out.x = (int) Math.round(view.getWidth() / 2.0 + (in.getLongitudeE6() - c.getLongitudeE6()) * s);
		out.y = (int) Math.round(view.getHeight() / 2.0 - (in.getLatitudeE6() - c.getLatitudeE6()) * s);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = view.getMapCenter();
		double s = scale();
		int lon = (int) Math.round(c.getLongitudeE6() + (x - view.getWidth() / 2.0) / s);
		int lat = (int) Math.round(c.getLatitudeE6() - (y - view.getHeight() / 2.0) / s);
		return new GeoPoint(Math.max(-90000000, Math.min(90000000, lat)), lon);
	}

	/** Length in pixels of a distance in metres along the equator at the current zoom. */
	public float metersToEquatorPixels(float meters) {
		return (float) (meters / 111320.0 * 1e6 * scale());
	}
}
