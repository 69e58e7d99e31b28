/*
 * Robolectric tests of the shop detail screen. The screen is started with an intent that carries a
 * PoiInfo array, in which each entry holds only an id, plus an optional "index". Each test waits
 * for the detail text to arrive, then checks the fields shown, the prev and next arrows at the
 * ends of the list, and the intents that the promotion and location buttons start. Every launch
 * intent comes from the shops helper, so the rule for the index sits in one place.
 */
package com.ralvitor.maapin.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ralvitor.maapin.base.GroundTestBase;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.logic.search.ShopDetailBean;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.promotion.PromListAct;
import com.ralvitor.maapin.traffic.TrafficExtra;
import com.ralvitor.maapin.traffic.TrafficMainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** G4 shop detail (ShopDetailAct): the shop at "index" of "poi_list" with its detail [14]. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class ShopDetailActTest extends GroundTestBase {

	@Test
	public void showsTheShopAtIndexAndItsNeighbour() {
		inHangzhou();
		// Index 1 of two shops selects "4107", the last entry, so the next arrow must be hidden.
		ShopDetailAct a = Robolectric.buildActivity(ShopDetailAct.class, shops(1, "4106", "4107")).setup().get();
		waitFor(() -> screenText(a).contains("平价杭帮菜"));
		assertTrue(screenText(a).startsWith("外婆家(湖滨店)\n外婆家(湖滨店)\n杭帮菜\n1935米\n0571-87068888\n湖滨路3号\n"));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.next).getVisibility());

		// Stepping back reaches index 0, the first entry, and that hides the prev arrow in turn.
		a.findViewById(R.id.prev).performClick();
		waitFor(() -> screenText(a).contains("百年老字号"));
		// remarks and check-ins grow as users write them
		assertTrue(screenText(a), screenText(a).matches("(?s).*点评\\([1-9]\\d*\\)\n签到\\([1-9]\\d*\\)\n商品\\(2\\)\n优惠\\(2\\)\n.*"));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.prev).getVisibility());
		a.findViewById(R.id.detail_yh).performClick();
		Intent it = next(a, PromListAct.class);
		assertEquals("知味观(湖滨店)", ((PoiInfo) it.getSerializableExtra(IntentExtras.EXTRA_POI)).name);
		a.findViewById(R.id.shop_loc).performClick();
		it = next(a, TrafficMainAct.class);
		TrafficExtra route = (TrafficExtra) it.getSerializableExtra(IntentExtras.EXTRA_TRAFFIC);
		// The latitude is in millionths of a degree, the E6 form the GeoPoint values also use.
		assertEquals(30256000, route.targetLat);
		assertEquals("仁和路83号", route.addr);
	}

	/** As the route screen opens it (no "index"): the first shop; with no position its address shows it on the map. */
	@Test
	public void withoutIndexTheFirstShopAndWithoutPositionTheMap() {
		// A negative index makes shops leave the "index" extra out, so the screen falls back to
		// the first shop.
		ShopDetailAct a = Robolectric.buildActivity(ShopDetailAct.class, shops(-1, "4106")).setup().get();
		waitFor(() -> screenText(a).contains("百年老字号"));
		a.findViewById(R.id.shop_loc).performClick();
		// The test sets no position, so the location button only toasts and opens the shop map
		// instead of a route.
		assertEquals("无法获取您的位置。", ShadowToast.getTextOfLatestToast());
		Intent it = next(a, ShopMapAct.class);
		assertEquals(120166000, ((ShopDetailBean) it.getSerializableExtra(IntentExtras.EXTRA_SHOP)).lng);

		// An empty array leaves the screen no shop to show, so it must finish and toast.
		ShopDetailAct none = Robolectric.buildActivity(ShopDetailAct.class, shops(0)).setup().get();
		assertTrue(none.isFinishing());
		assertEquals("访问异常", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Each PoiInfo carries only its id, so every name, phone or address asserted above has to come
	 * from the screen's own lookup.
	 */
	private static Intent shops(int index, String... ids) {
		PoiInfo[] pois = new PoiInfo[ids.length];
		for (int i = 0; i < ids.length; i++) {
			pois[i] = new PoiInfo();
			pois[i].id = ids[i];
		}
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ShopDetailAct.class).putExtra(IntentExtras.EXTRA_POI_LIST, pois);
		// For example, shops(-1, "4106") gives the list without "index", and shops(1, "4106",
		// "4107") adds index 1.
		return index < 0 ? it : it.putExtra("index", index);
	}
}
