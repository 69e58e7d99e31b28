/*
 * Robolectric tests of the map screen for one shop, which is started with a ShopDetailBean under
 * "shop". With a GPS fix the map holds two overlays, the shop marker first and my location second,
 * and it is centred between them. Without a fix only the marker is there, centred on the shop at
 * zoom 14. A tap at offset -20 from the shop point toggles the marker's tip. A tap at -40 acts on
 * the tip, and it starts ShopDetailAct only in the test whose bean has an id.
 */
package com.ralvitor.maapin.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.logic.map.MapTestBase;
import com.ralvitor.logic.search.ShopDetailBean;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.util.gps.GPSConstInfo;
import com.ralvitor.widget.StoreLocationOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bradavio.com.etouch.maapin.R;

/** M3 a shop on the map (ShopMapAct): its marker, my position, and its tip to the shop's page. */
@RunWith(RobolectricTestRunner.class)
public class ShopMapActTest extends MapTestBase {

	/**
	 * The point is in E6 form, and shop() copies it into the bean, so the marker and the bean
	 * always agree.
	 */
	private static final GeoPoint SHOP = new GeoPoint(30263500, 120165200);

	@Test
	public void shopAndMyPositionOnTheMap() {
		gpsFix(30.2759, 120.1640);
		ShopDetailBean bean = shop();
		bean.id = "4101";
		bean.biz_type = "0";
		ShopMapAct a = Robolectric.buildActivity(ShopMapAct.class, new Intent().putExtra("shop", bean)).setup().get();
		MapView map = a.findViewById(R.id.shop_map);
		assertEquals(2, map.getOverlays().size());
		StoreLocationOverlay marker = (StoreLocationOverlay) map.getOverlays().get(0);
		assertEquals(SHOP, marker.getPoint());
		assertTrue(map.getOverlays().get(1) instanceof ShopMapAct.MyLocationOverlay);
		// framed between the shop and me
		GeoPoint me = new GeoPoint(GPSConstInfo.getLatitudeE6(), GPSConstInfo.getLongitudeE6());
		// The expected centre is the integer average of each coordinate, and Java division drops
		// any odd half.
		assertEquals(new GeoPoint((me.getLatitudeE6() + SHOP.getLatitudeE6()) / 2, (me.getLongitudeE6() + SHOP.getLongitudeE6()) / 2),
				map.getMapCenter());
		// Renders the map into an offscreen bitmap of the view's size, so the drawing code of both
		// overlays runs once.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));

		// Recentres on the shop so that the tap offsets below are measured from a known screen
		// spot.
		map.getController().setCenter(SHOP);
		tap(map, SHOP, -20);
		assertTrue(marker.showTips);
		tap(map, SHOP, -40);
		Intent detail = next(a, ShopDetailAct.class);
		// The detail intent wraps the shop as a one-element list whose id is the bean's "4101".
		assertEquals("4101", ((PoiInfo) ((Object[]) detail.getSerializableExtra(IntentExtras.EXTRA_POI_LIST))[0]).id);
	}

	/** As ShopDetailAct opens it without a fix: the shop alone, its tip shown and hidden by taps, not linked. */
	@Test
	public void shopAloneWithoutAFix() {
		// This bean has no id or biz_type, and no gpsFix runs first.
		ShopMapAct a = Robolectric.buildActivity(ShopMapAct.class, new Intent().putExtra("shop", shop())).setup().get();
		MapView map = a.findViewById(R.id.shop_map);
		assertEquals(1, map.getOverlays().size());
		assertEquals(SHOP, map.getMapCenter());
		assertEquals(14, map.getZoomLevel());
		StoreLocationOverlay marker = (StoreLocationOverlay) map.getOverlays().get(0);
		tap(map, SHOP, -20);
		assertTrue(marker.showTips);
		tap(map, SHOP, -40);
		// Without an id, tapping the tip starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
		// A further tap on the marker toggles the tip back off.
		tap(map, SHOP, -20);
		assertFalse(marker.showTips);
	}

	/** 龙翔桥站 of the server's data, as ShopDetailAct passes it. */
	private static ShopDetailBean shop() {
		// Only name, address and E6 position are set; the test that needs a linked tip adds the id
		// and type itself.
		ShopDetailBean b = new ShopDetailBean();
		b.name = "龙翔桥站";
		b.addr = "延安路与平海路交叉口";
		b.lat = SHOP.getLatitudeE6();
		b.lng = SHOP.getLongitudeE6();
		return b;
	}
}
