// Stand-in for the map SDK (com.amap.mapapi): a plain replacement holding only what the app calls.
package com.amap.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.route.Route;

/**
 * Draws a Route on a MapView: riding and driving legs as solid lines, walking legs dashed,
 * with a green start and a red end mark.
 */
public class RouteOverlay extends Overlay {
	private final Route route;
	private boolean dragEnabled = true;
	private final Paint ride = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint walk = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Point p1 = new Point(), p2 = new Point();

	public RouteOverlay(Activity activity, Route route) {
		this.route = route;
		ride.setColor(0xcc2a6fd6);
		ride.setStrokeWidth(6);
		ride.setStyle(Paint.Style.STROKE);
		walk.setColor(0xcc2a9d3a);
		walk.setStrokeWidth(4);
		walk.setStyle(Paint.Style.STROKE);
		walk.setPathEffect(new DashPathEffect(new float[] { 10, 8 }, 0));
	}

	public Route getRoute() {
		return route;
	}

	/** Whether the user may drag the start and end marks (kept; the stand-in never drags them). */
	public void enableDrag(boolean enable) {
		dragEnabled = enable;
	}

	public boolean isDragEnabled() {
		return dragEnabled;
	}

	public void addToMap(MapView mapView) {
		if (!mapView.getOverlays().contains(this)) {
			mapView.getOverlays().add(this);
		}
		mapView.invalidate();
	}

	public boolean removeFromMap(MapView mapView) {
		boolean removed = mapView.getOverlays().remove(this);
		mapView.invalidate();
		return removed;
	}

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		if (shadow || route == null) {
			return false;
		}
		Projection pj = mapView.getProjection();
		for (int i = 0; i < route.getStepCount(); i++) {
			Route.Segment s = route.getStep(i);
			GeoPoint[] pts = s.getShapes();
			Paint p = s.getKind() == Route.Segment.WALK ? walk : ride;
			for (int j = 1; j < pts.length; j++) {
				pj.toPixels(pts[j - 1], p1);
				pj.toPixels(pts[j], p2);
				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, p);
			}
		}
		pj.toPixels(route.getStartPos(), p1);
		mark.setColor(0xff20a020);
		canvas.drawCircle(p1.x, p1.y, 9, mark);
		pj.toPixels(route.getTargetPos(), p1);
		mark.setColor(0xffd02020);
		canvas.drawCircle(p1.x, p1.y, 9, mark);
		return false;
	}
}
