package com.ralvitor.maapin.base;

import static com.ralvitor.logic.map.ShadowPlacesGeocoder.place;
import static com.ralvitor.logic.map.ShadowPlacesGeocoder.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.map.MapLogic;
import com.ralvitor.logic.map.MapTestBase;
import com.ralvitor.logic.search.SearchCondistion;
import com.ralvitor.logic.search.SearchLogic;
import com.ralvitor.util.gps.GPSConstInfo;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** M4 setting my position (SetMyLocAct): an address, a point on the map, GPS, the shop's position. */
@RunWith(RobolectricTestRunner.class)
public class SetMyLocActTest extends MapTestBase {

	/** A search by distance without a position: the server's head opens this screen; the address set, the search runs. */
	@Test
	public void addressSetWhenTheServerAsksForAPosition() {
		play("武林广场", place(30.2759, 120.1640, "杭州市下城区", "武林广场"));
		assertEquals("经纬度不合法", searchByDistance());
		Intent it = opens(SetMyLocAct.class, next());

		SetMyLocAct a = Robolectric.buildActivity(SetMyLocAct.class, it).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		((EditText) a.findViewById(R.id.input_text)).setText("武林广场");
		a.findViewById(R.id.btn_search).performClick();
		choose(0);
		assertTrue(checked(a, R.id.check_1));
		a.findViewById(R.id.btn_commit).performClick();
		assertEquals("返回后请重新搜索", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(30275900, GPSConstInfo.getLatitudeE6());

		assertEquals(null, searchByDistance());
	}

	/** A point held on the map is kept over later GPS fixes, and after a restart, until GPS is chosen again. */
	@Test
	public void pointOnTheMapThenGpsAgain() {
		gpsFix(30.2759, 120.1640);
		SetMyLocAct a = Robolectric.buildActivity(SetMyLocAct.class).setup().get();
		assertTrue(checked(a, R.id.check_2));
		GeoPoint held = longPress(a);
		assertTrue(checked(a, R.id.check_1));
		a.onBackPressed();
		assertEquals(held, new GeoPoint(GPSConstInfo.getLatitudeE6(), GPSConstInfo.getLongitudeE6()));

		gpsFix(30.2450, 120.2110);
		GPSConstInfo.init(RuntimeEnvironment.getApplication());
		assertEquals(held, new GeoPoint(GPSConstInfo.getLatitudeE6(), GPSConstInfo.getLongitudeE6()));

		gpsFix(30.2460, 120.2120);
		a = Robolectric.buildActivity(SetMyLocAct.class).setup().get();
		assertTrue(checked(a, R.id.check_1));
		a.findViewById(R.id.check_2).performClick();
		a.findViewById(R.id.btn_commit).performClick();
		assertTrue(a.isFinishing());
		assertEquals(GPSConstInfo.gpsLat, GPSConstInfo.getLatitude(), 0);
		assertEquals(30.2460, GPSConstInfo.getLatitude(), 0.01);
	}

	/** Without a fix, nor a point, nor a shop: nothing can be saved, and unknown addresses are said so. */
	@Test
	public void nothingToSave() {
		SetMyLocAct a = Robolectric.buildActivity(SetMyLocAct.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.check_3).getVisibility());
		a.findViewById(R.id.btn_commit).performClick();
		assertEquals("获取不到您的位置，这将影响周边搜索功能。", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.check_1).performClick();
		a.findViewById(R.id.check_2).performClick();
		assertEquals("获取不到您的位置。", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.check_1).performClick();
		a.findViewById(R.id.btn_commit).performClick();
		assertEquals("您还没有选择好位置。", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.input_text)).setText("西溪湿地");
		a.findViewById(R.id.btn_search).performClick();
		assertEquals("没有找到你要的地址。", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertFalse(GPSConstInfo.isMyLocAvilable());
	}

	/** From the home's menu: the client's own position is offered and saved as such. */
	@Test
	public void shopPositionOfTheClient() {
		MaapinLauncherNew home = Robolectric.buildActivity(MaapinLauncherNew.class).setup().get();
		waitFor(() -> home.findViewById(R.id.line_me_id) != null);
		home.onMore();
		choose(6);
		SetMyLocAct a = Robolectric.buildActivity(SetMyLocAct.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.check_3).getVisibility());
		a.findViewById(R.id.check_3).performClick();
		a.findViewById(R.id.btn_commit).performClick();
		assertEquals(30274100, GPSConstInfo.getLatitudeE6());
		assertEquals(120155100, GPSConstInfo.getLongitudeE6());

		a = Robolectric.buildActivity(SetMyLocAct.class).setup().get();
		assertTrue(checked(a, R.id.check_3));
	}

	/** A position the platform names by its first line only, with the web lookup out of reach: the map geocoder names it. */
	@Test
	public void positionNamedByTheMapGeocoderWhenTheWebLookupFails() {
		play("断桥", place(30.2590, 120.1520, "杭州市西湖区断桥残雪"));
		assertEquals("杭州市西湖区断桥残雪", MapLogic.getLoctaionName(30.2590, 120.1520, RuntimeEnvironment.getApplication()));
	}

	private static boolean checked(SetMyLocAct a, int id) {
		return ((RadioButton) a.findViewById(id)).isChecked();
	}

	/** Holds a finger 600 ms on the middle of the map; returns the point under it. */
	private static GeoPoint longPress(SetMyLocAct a) {
		MapView map = a.findViewById(R.id.map);
		int[] at = new int[2];
		map.getLocationInWindow(at);
		GeoPoint p = map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2);
		float x = at[0] + map.getWidth() / 2, y = at[1] + map.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y, 0));
		return p;
	}

	/** Shops by distance, as the search screen asks; returns the error, null when the list came. */
	private static String searchByDistance() {
		AtomicReference<String> result = new AtomicReference<String>();
		SearchCondistion sc = new SearchCondistion();
		sc.sortid = "distance";
		new SearchLogic().searchShops(new IDataCallback<BaseListInfo<PoiInfo>>() {
			@Override
			public void onGetData(BaseListInfo<PoiInfo> data) {
				result.set(data.isEmpty() ? "empty" : "");
			}

			@Override
			public void onError(String reason) {
				result.set(reason);
			}
		}, sc);
		waitFor(() -> result.get() != null);
		return result.get().isEmpty() ? null : result.get();
	}
}
