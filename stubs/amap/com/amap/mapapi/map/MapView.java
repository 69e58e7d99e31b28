// Stand-in for the map SDK (com.amap.mapapi): a plain replacement holding only what the app calls.
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view: it holds the centre, the zoom level and the overlays, draws a plain grid as
 * background with the overlays on top, pans when dragged, and offers taps to the overlays.
 * With the built-in zoom controls on, a "+" and a "-" button sit at the bottom right.
 */
public class MapView extends View {
	public static final int MIN_ZOOM = 3;
	public static final int MAX_ZOOM = 19;

	private GeoPoint center = new GeoPoint(39909230, 116397428);
	private int zoom = 12;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private boolean zoomControls;

	private final Paint gridPaint = new Paint();
	private final Paint btnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downX, downY, lastX, lastY;
	private boolean dragging;
	private int touchSlop = 8;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setClickable(true);
		gridPaint.setColor(0xffd0d0c8);
		gridPaint.setStrokeWidth(1);
		btnPaint.setTextSize(28);
		btnPaint.setTextAlign(Paint.Align.CENTER);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setBuiltInZoomControls(boolean on) {
		zoomControls = on;
		invalidate();
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public int getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	void setMapCenter(GeoPoint p) {
		center = p;
		invalidate();
	}

	int setZoomLevel(int z) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
		invalidate();
		return zoom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xfff2efe9);
		// the grid step halves with each zoom level, so the lines stay about 116 px apart
		double stepE6 = 1250 * Math.pow(2, 17 - zoom);
		double s = projection.scale();
		int w = getWidth(), h = getHeight();
		GeoPoint tl = projection.fromPixels(0, 0);
		for (double lon = Math.floor(tl.getLongitudeE6() / stepE6) * stepE6; ; lon += stepE6) {
			float x = (float) (w / 2.0 + (lon - center.getLongitudeE6()) * s);
			if (x > w) break;
			canvas.drawLine(x, 0, x, h, gridPaint);
		}
		for (double lat = Math.ceil(tl.getLatitudeE6() / stepE6) * stepE6; ; lat -= stepE6) {
			float y = (float) (h / 2.0 - (lat - center.getLatitudeE6()) * s);
			if (y > h) break;
			canvas.drawLine(0, y, w, y, gridPaint);
		}
		long when = getDrawingTime();
		boolean again = false;
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			again |= o.draw(canvas, this, false, when);
		}
		if (zoomControls) {
			drawButton(canvas, plusCentre(), "+");
			drawButton(canvas, minusCentre(), "-");
		}
		if (again) {
			invalidate();
		}
	}

	private void drawButton(Canvas canvas, Point c, String label) {
		btnPaint.setColor(0xccffffff);
		canvas.drawCircle(c.x, c.y, 22, btnPaint);
		btnPaint.setColor(Color.DKGRAY);
		canvas.drawText(label, c.x, c.y + 10, btnPaint);
	}

	private Point plusCentre() {
		return new Point(getWidth() - 30, getHeight() - 90);
	}

	private Point minusCentre() {
		return new Point(getWidth() - 30, getHeight() - 35);
	}

	private static boolean near(Point c, float x, float y) {
		return Math.abs(c.x - x) <= 24 && Math.abs(c.y - y) <= 24;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(ev, this)) {
				return true;
			}
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = lastY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
				dragging = true;
			}
			if (dragging) {
				double s = projection.scale();
				// The stub's projection gives a micro-degree of latitude the same pixel length at
				// every latitude, so a drag moves the centre's latitude at one rate everywhere.
				// The SDK's map is drawn in the Web Mercator projection, as web maps are, and
				// stretches latitude more the farther it lies from the equator.
				int lat = (int) Math.round(center.getLatitudeE6() + (ev.getY() - lastY) / s);
				int lon = (int) Math.round(center.getLongitudeE6() - (ev.getX() - lastX) / s);
				setMapCenter(new GeoPoint(Math.max(-90000000, Math.min(90000000, lat)), lon));
				lastX = ev.getX();
				lastY = ev.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				tap(ev.getX(), ev.getY());
			}
			dragging = false;
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}

	private void tap(float x, float y) {
		if (zoomControls && near(plusCentre(), x, y)) {
			controller.zoomIn();
			return;
		}
		if (zoomControls && near(minusCentre(), x, y)) {
			controller.zoomOut();
			return;
		}
		GeoPoint p = projection.fromPixels((int) x, (int) y);
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTap(p, this)) {
				invalidate();
				return;
			}
		}
		performClick();
	}
}
