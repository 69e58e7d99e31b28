package com.ralvitor.maapin.traffic;

import static com.ralvitor.logic.map.ShadowPlacesGeocoder.place;
import static com.ralvitor.logic.map.ShadowPlacesGeocoder.play;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.logic.map.MapTestBase;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.search.ShopDetailAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import bradavio.com.etouch.maapin.R;

/** M1 route planning (TrafficMainAct): to a typed place or to a shop, and the checks before a search. */
@RunWith(RobolectricTestRunner.class)
public class TrafficMainActTest extends MapTestBase {

	@Test
	public void carRoutesFromMyPositionToAPickedPlace() {
		gpsFix(30.2759, 120.1640);
		play("龙翔桥", place(30.2635, 120.1652, "杭州市上城区", "龙翔桥站"), place(30.2641, 120.1660, "杭州市上城区", "龙翔桥菜场"));
		TrafficMainAct a = Robolectric.buildActivity(TrafficMainAct.class).setup().get();
		assertEquals("我的位置", label(a, R.id.traffic_start));

		((EditText) a.findViewById(R.id.traffic_end)).setText("龙翔桥");
		AlertDialog list = pick(a, R.id.btn_end);
		assertArrayEquals(new CharSequence[] { "龙翔桥站 ", "龙翔桥菜场 " }, shadowOf(list).getItems());
		shadowOf(list).clickOnItem(0);
		a.findViewById(R.id.traffic_car).performClick();

		Intent it = go(a).intent;
		assertEquals(10, it.getIntExtra("traffic_mode", -1));
		TrafficDetailInfo[] routes = (TrafficDetailInfo[]) it.getSerializableExtra("route_list");
		assertEquals(2, routes.length);
		assertEquals("我的位置", routes[0].start);
		assertEquals("龙翔桥站", routes[0].end);
		assertTrue(routes[0].describe, routes[0].describe.startsWith("驾车约1.5公里"));
	}

	/** As PositionChannelAct opens it: the route by bus from my position to a shop, whose tip opens the shop. */
	@Test
	public void busRoutesToAShop() {
		gpsFix(30.2759, 120.1640);
		TrafficMainAct a = Robolectric.buildActivity(TrafficMainAct.class, new Intent().putExtra(IntentExtras.EXTRA_TRAFFIC, shop("3200")))
				.setup().get();
		assertEquals("我的位置", label(a, R.id.traffic_start));
		assertEquals("钱江路站", label(a, R.id.traffic_end));

		Intent it = go(a).intent;
		assertEquals(0, it.getIntExtra("traffic_mode", -1));
		TrafficDetailInfo[] routes = (TrafficDetailInfo[]) it.getSerializableExtra("route_list");
		assertEquals(2, routes.length);
		assertEquals("钱江路站", routes[1].end);
		assertTrue(routes[1].describe, routes[1].describe.matches("\\d+路→\\d+路，全程约.*"));

		MapView map = a.findViewById(R.id.mapView);
		GeoPoint shop = new GeoPoint(30245000, 120211000);
		map.getController().setCenter(shop);
		tap(map, shop, -40);
		Intent detail = next(a, ShopDetailAct.class);
		assertEquals("4104", ((PoiInfo) ((Object[]) detail.getSerializableExtra(IntentExtras.EXTRA_POI_LIST))[0]).id);
	}

	/** Without a fix the start is typed: checked, offered as my position, looked up, or geocoded on search. */
	@Test
	public void typedStartWithoutAFix() {
		play("武林广场", place(30.2759, 120.1640, "杭州市下城区", "武林广场"));
		TrafficMainAct a = Robolectric.buildActivity(TrafficMainAct.class, new Intent().putExtra(IntentExtras.EXTRA_TRAFFIC, shop("")))
				.setup().get();
		EditText start = a.findViewById(R.id.traffic_start);
		press(a, R.id.traffic_go);
		assertEquals("请输入起点位置!", String.valueOf(start.getError()));

		shadowOf(pick(a, R.id.btn_start)).clickOnItem(0);
		assertEquals("无法获取你的位置，请查看是否已打开GPS。", ShadowToast.getTextOfLatestToast());

		start.setText("西溪湿地");
		pick(a, R.id.btn_start);
		assertEquals("没有找到你要的地址!", ShadowToast.getTextOfLatestToast());

		start.setText("武林广场");
		TrafficDetailInfo[] routes = (TrafficDetailInfo[]) go(a).intent.getSerializableExtra("route_list");
		assertEquals("武林广场", routes[0].start);
	}

	@Test
	public void shopCloserThan800mHasNoBusRoute() {
		gpsFix(30.2759, 120.1640);
		TrafficMainAct a = Robolectric.buildActivity(TrafficMainAct.class, new Intent().putExtra(IntentExtras.EXTRA_TRAFFIC, shop("600")))
				.setup().get();
		press(a, R.id.traffic_go);
		assertEquals("抱歉，没有您所要查询的路线", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		a.findViewById(R.id.traffic_car).performClick();
		assertEquals(10, go(a).intent.getIntExtra("traffic_mode", -1));
	}

	/** A picked end that is cleared again must be typed; my position to itself has no route. */
	@Test
	public void clearedEndAndSameEnds() {
		gpsFix(30.2759, 120.1640);
		play("龙翔桥", place(30.2635, 120.1652, "杭州市上城区", "龙翔桥站"));
		TrafficMainAct a = Robolectric.buildActivity(TrafficMainAct.class).setup().get();
		EditText end = a.findViewById(R.id.traffic_end);
		end.setText("龙翔桥");
		shadowOf(pick(a, R.id.btn_end)).clickOnItem(0);
		end.getText().clear();
		press(a, R.id.traffic_go);
		assertEquals("请输入终点位置!", String.valueOf(end.getError()));

		shadowOf(pick(a, R.id.btn_end)).clickOnItem(0);
		assertEquals("我的位置", end.getText().toString());
		press(a, R.id.traffic_go);
		waitFor(() -> ShadowToast.showedToast("没有找到路线!"));
	}

	/** A start picked from the list, looked up and picked again, keeps the place last picked. */
	@Test
	public void startPickedAgain() {
		gpsFix(30.2759, 120.1640);
		play("龙翔桥", place(30.2635, 120.1652, "杭州市上城区", "龙翔桥站"));
		play("龙翔桥站 ", place(30.2635, 120.1652, "杭州市上城区", "龙翔桥站"), place(30.2641, 120.1660, "杭州市上城区", "龙翔桥菜场"));
		TrafficMainAct a = Robolectric.buildActivity(TrafficMainAct.class).setup().get();
		EditText start = a.findViewById(R.id.traffic_start);
		start.getText().clear();
		start.setText("龙翔桥");
		shadowOf(pick(a, R.id.btn_start)).clickOnItem(0);
		shadowOf(pick(a, R.id.btn_start)).clickOnItem(1);
		shadowOf(pick(a, R.id.btn_end)).clickOnItem(0);
		a.findViewById(R.id.traffic_car).performClick();
		TrafficDetailInfo[] routes = (TrafficDetailInfo[]) go(a).intent.getSerializableExtra("route_list");
		assertEquals("龙翔桥菜场", routes[0].start);
		assertEquals("我的位置", routes[0].end);
	}

	/** 钱江路站 of the server's data, as PositionChannelAct passes it. */
	static TrafficExtra shop(String distance) {
		TrafficExtra e = new TrafficExtra();
		e.poi_id = "4104";
		e.biz_type = "0";
		e.name = "钱江路站";
		e.addr = "钱江路与新业路交叉口";
		e.distance = distance;
		e.targetLat = 30245000;
		e.targetLon = 120211000;
		return e;
	}

	/** Taps the start or end button; returns the list it shows (or the last one, after a toast). */
	static AlertDialog pick(TrafficMainAct a, int button) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		int toasts = ShadowToast.shownToastCount();
		press(a, button);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before || ShadowToast.shownToastCount() > toasts);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Taps 查询 or the start/end button: 查询 ignores taps less than 1 s (wall clock) after the screen
	 * opened or its last accepted tap, the start/end buttons less than 1 s after their last one.
	 */
	static void press(TrafficMainAct a, int button) {
		long last = ReflectionHelpers.getField(a, button == R.id.traffic_go ? "time" : "clickTime");
		waitFor(() -> System.currentTimeMillis() - last >= 1000);
		a.findViewById(button).performClick();
	}

	/** 查询; returns the route list it opens. */
	static IntentForResult go(TrafficMainAct a) {
		press(a, R.id.traffic_go);
		waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		return shadowOf(a).getNextStartedActivityForResult();
	}
}
