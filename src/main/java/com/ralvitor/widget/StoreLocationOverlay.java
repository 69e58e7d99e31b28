package com.ralvitor.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;

/**
 * 商家位置: a map overlay marking a shop with a pin. Above the pin a tip shows the shop's name and
 * address while showTips is set; tapping the pin shows or hides the tip, tapping the tip calls the
 * click listener (if one is set).
 */
public class StoreLocationOverlay extends Overlay {

	/** Whether the name/address tip is shown. */
	public boolean showTips = false;

	private final MapView mapView;

	private final String name;

	private final String addr;

	private final GeoPoint point;

	private View.OnClickListener listener;

	private final float density;

	private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint addrPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Point px = new Point();

	public StoreLocationOverlay(MapView mapView, String name, GeoPoint point, String addr) {
		this.mapView = mapView;
		this.name = name == null ? "" : name;
		this.point = point;
		this.addr = addr == null ? "" : addr;
		density = mapView.getContext().getResources().getDisplayMetrics().density;
		pinPaint.setColor(0xFFE53935);
		tipPaint.setColor(0xF0FFFFFF);
		tipPaint.setShadowLayer(2 * density, 0, density, 0x60000000);
		namePaint.setColor(Color.BLACK);
		namePaint.setTextSize(15 * density);
		namePaint.setFakeBoldText(true);
		addrPaint.setColor(Color.DKGRAY);
		addrPaint.setTextSize(12 * density);
	}

	/** 点击提示框 */
	public void setOnClickListener(View.OnClickListener l) {
		listener = l;
	}

	public GeoPoint getPoint() {
		return point;
	}

	@Override
	public boolean draw(Canvas canvas, MapView mv, boolean shadow, long when) {
		if (shadow || point == null) {
			return false;
		}
		mv.getProjection().toPixels(point, px);
		// the pin: a round head whose point touches the shop's position
		float r = 8 * density;
		float headY = px.y - 2.5f * r;
		Path p = new Path();
		p.moveTo(px.x, px.y);
		p.lineTo(px.x - r * 0.7f, headY + r * 0.5f);
		p.lineTo(px.x + r * 0.7f, headY + r * 0.5f);
		p.close();
		canvas.drawPath(p, pinPaint);
		canvas.drawCircle(px.x, headY, r, pinPaint);
		Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
		dot.setColor(Color.WHITE);
		canvas.drawCircle(px.x, headY, r * 0.35f, dot);
		if (showTips) {
			RectF tip = tipRect(px);
			canvas.drawRoundRect(tip, 4 * density, 4 * density, tipPaint);
			float pad = 6 * density;
			float y = tip.top + pad - namePaint.ascent();
			canvas.drawText(name, tip.left + pad, y, namePaint);
			if (!TextUtils.isEmpty(addr)) {
				y += namePaint.descent() + 2 * density - addrPaint.ascent();
				canvas.drawText(addr, tip.left + pad, y, addrPaint);
			}
			if (listener != null) {
				// an arrow tells that the tip opens something
				float ax = tip.right - pad - 4 * density;
				float ay = tip.centerY();
				Paint arrow = new Paint(Paint.ANTI_ALIAS_FLAG);
				arrow.setColor(Color.GRAY);
				arrow.setStrokeWidth(2 * density);
				canvas.drawLine(ax - 4 * density, ay - 5 * density, ax, ay, arrow);
				canvas.drawLine(ax, ay, ax - 4 * density, ay + 5 * density, arrow);
			}
		}
		return false;
	}

	/** Where the tip is drawn for the pin at pin. */
	private RectF tipRect(Point pin) {
		float pad = 6 * density;
		float w = Math.max(namePaint.measureText(name), addrPaint.measureText(addr)) + pad * 2;
		if (listener != null) {
			w += 12 * density;
		}
		float h = pad * 2 + namePaint.descent() - namePaint.ascent();
		if (!TextUtils.isEmpty(addr)) {
			h += 2 * density + addrPaint.descent() - addrPaint.ascent();
		}
		float bottom = pin.y - 8 * density * 3.7f;
		return new RectF(pin.x - w / 2, bottom - h, pin.x + w / 2, bottom);
	}

	/** Whether (x, y) lies on the pin at pin. */
	private boolean onPin(Point pin, int x, int y) {
		float r = 8 * density;
		float slop = 6 * density;
		return x >= pin.x - r - slop && x <= pin.x + r + slop && y >= pin.y - 3.5f * r - slop && y <= pin.y + slop;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mv) {
		if (point == null || p == null) {
			return false;
		}
		Point pin = mv.getProjection().toPixels(point, null);
		Point tap = mv.getProjection().toPixels(p, null);
		if (showTips && tipRect(pin).contains(tap.x, tap.y)) {
			if (listener != null) {
				listener.onClick(mapView);
			}
			return true;
		}
		if (onPin(pin, tap.x, tap.y)) {
			showTips = !showTips;
			mv.invalidate();
			return true;
		}
		return false;
	}
}
