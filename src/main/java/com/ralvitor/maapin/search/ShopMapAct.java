/*
 * Shows a shop from the intent's ShopDetailBean on a vector MapView, marked by a
 * StoreLocationOverlay. When the GPS position has a nonzero latitude, the map also draws a bitmap
 * at the user's position. It then sets the zoom from the larger coordinate difference between user
 * and shop and centres on their midpoint. Otherwise it centres on the shop at zoom 14. When the
 * bean has a biz_type, tapping the shop marker opens ShopDetailAct for it.
 */
package com.ralvitor.maapin.search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.logic.map.MapLogic;
import com.ralvitor.logic.search.ShopDetailBean;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseMapAct;
import com.ralvitor.util.gps.GPSConstInfo;
import com.ralvitor.widget.StoreLocationOverlay;

import bradavio.com.etouch.maapin.R;

import java.util.List;

/**
 * 店铺地图页面
 */
public class ShopMapAct extends BaseMapAct {

	private MyLocationOverlay myOverLay;
	private MapController mapController;
	private MapView mapView;
	private List<Overlay> mapOverlays;
	private GeoPoint shopPoint;
	private GeoPoint myPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setMapMode(MAP_MODE_VECTOR);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_map);
		
		mapView = (MapView) findViewById(R.id.shop_map);
		mapController = mapView.getController();
		mapOverlays = mapView.getOverlays();
		mapView.setBuiltInZoomControls(true);
		// Starting zoom; the branch below may replace it.
		mapView.getController().setZoom(14);
		
		// The "shop" extra must be a ShopDetailBean; its lat and lng place the marker.
		final ShopDetailBean bean = (ShopDetailBean) getIntent().getExtras()
				.getSerializable("shop");
		
		shopPoint = new GeoPoint(bean.lat, bean.lng);
		StoreLocationOverlay storeOverLay = new StoreLocationOverlay(mapView, bean.name, shopPoint, bean.addr);

		mapOverlays.add(storeOverLay);

		 // The point is always constructed, so the null test never holds; a latitude of 0 is what
		 // marks a position as unknown.
		 myPoint = new GeoPoint(GPSConstInfo.getLatitudeE6(), GPSConstInfo.getLongitudeE6());
		
		if (myPoint == null || myPoint.getLatitudeE6() == 0) {
			mapController.setZoom(14);
			mapController.setCenter(shopPoint);
		} else {
			// The larger of the two coordinate differences, e.g. a latitude difference of 3000 and
			// a longitude difference of 8000 give 8000.
			int maxdiff = Math.max(Math.abs(myPoint.getLatitudeE6()
					- shopPoint.getLatitudeE6()), Math.abs(myPoint
					.getLongitudeE6()
					- shopPoint.getLongitudeE6()));

			 // The zoom from MapLogic is lowered by one when positive, which zooms out one level.
			 int zoom = MapLogic.getZoom(maxdiff);
	            if(zoom >0){
	            	zoom -=1;
	            }
	            mapController.setZoom(zoom);
		
			myOverLay = new MyLocationOverlay(myPoint, BitmapFactory
					.decodeResource(getResources(), R.drawable.my_loc));
			mapOverlays.add(myOverLay);

			// Midpoint of both points, e.g. latitudes 30000000 and 30010000 give 30005000.
			GeoPoint centerPot = new GeoPoint(
					(shopPoint.getLatitudeE6() + myPoint.getLatitudeE6()) / 2,
					(shopPoint.getLongitudeE6() + myPoint.getLongitudeE6()) / 2);
			mapController.setCenter(centerPot);
		}
		
		// The marker is clickable only when biz_type is non-empty; the click builds a one-entry
		// PoiInfo array from the bean.
		if (!TextUtils.isEmpty(bean.biz_type)) {
			storeOverLay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PoiInfo info = new PoiInfo();
					info.id = bean.id;
					info.name = bean.name;
					info.addr = bean.addr;
					info.biz_type = bean.biz_type;
					
					Intent it = new Intent(getApplicationContext(),
							ShopDetailAct.class);
					it.putExtra(IntentExtras.EXTRA_POI_LIST, new PoiInfo[] { info });
					startActivity(it);
				}
			});
		}
		
	};

	/**
	 * Draws the given bitmap centred on a fixed geo point, projecting it to screen pixels on each
	 * draw.
	 */
	public class MyLocationOverlay extends Overlay {
		/** 范围半径 */
		public static final float radius = 20;
		/** 内圆画笔 */
		private Paint innerPaint;
		/** 外圆画笔 */
		private Paint outPaint;
		/**
		 * Reused for every projection so draw creates no new Point.
		 */
		private Point pxPoint;
		private GeoPoint geoPoint;
		private Bitmap bitmap;

		public MyLocationOverlay(GeoPoint point, Bitmap bitmap) {
			innerPaint = new Paint();
			outPaint = new Paint();
			pxPoint = new Point();
			geoPoint = point;
			this.bitmap = bitmap;
			initPaint();
		}

		private void initPaint() {
			innerPaint.setARGB(125, 192, 184, 216);
			innerPaint.setStyle(Paint.Style.FILL);
			innerPaint.setAntiAlias(true);

			outPaint.setARGB(255, 144, 144, 216);
			outPaint.setStyle(Paint.Style.STROKE);
			outPaint.setStrokeWidth(1.5f); 
			outPaint.setAntiAlias(true);
		}

		@Override 
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
				long when) {
			// The bitmap is centred on the projected point: a 40x40 bitmap at pixel (200,300) is
			// drawn from (180,280).
			mapView.getProjection().toPixels(geoPoint, pxPoint);
			canvas.drawBitmap(bitmap, pxPoint.x - bitmap.getWidth() / 2,
					pxPoint.y - bitmap.getHeight() / 2, null);
			return super.draw(canvas, mapView, shadow, when);
		}
	}
}
