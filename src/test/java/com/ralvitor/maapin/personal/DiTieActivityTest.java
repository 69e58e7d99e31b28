/*
 * Checks DiTieActivity, which lists the subway stations nearest the set position, ten a page. A
 * tapped row opens TrafficMainAct with the station as its target, the footer row loads the rest,
 * and a keyword search replaces the list. Without a position the server's error appears as a
 * toast.
 */
package com.ralvitor.maapin.personal;

import com.ralvitor.AppTestBase;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.traffic.TrafficExtra;
import com.ralvitor.maapin.traffic.TrafficMainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** G10 nearby stations (DiTieActivity): subway stations nearest first, page by page, by keyword. */
@RunWith(RobolectricTestRunner.class)
public class DiTieActivityTest extends AppTestBase {

	@Test
	public void stationsNearestFirstOpenTheRoute() {
		// position() sets the device location, from which the stations are ordered nearest first.
		position(29.8700, 121.5520); // 宁波 天一广场
		DiTieActivity a = Robolectric.buildActivity(DiTieActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("东门口站", rowText(list, 0, R.id.shop_name));
		assertEquals("鼓楼站", rowText(list, 1, R.id.shop_name));

		// Tapping row 1 sends that station to TrafficMainAct in a TrafficExtra; targetLat is an
		// integer in millionths of a degree, so 29874000 is 29.874°, near the 29.8700 set above.
		list.performItemClick(null, 1, 1);
		Intent it = next(a, TrafficMainAct.class);
		TrafficExtra e = (TrafficExtra) it.getSerializableExtra(IntentExtras.EXTRA_TRAFFIC);
		assertEquals("鼓楼站", e.name);
		assertEquals(29874000, e.targetLat);
	}

	/** Ten a page: the footer row loads the rest and goes; a keyword search starts over. */
	@Test
	public void footerLoadsTheNextPageAndSearchStartsOver() {
		position(29.8700, 121.5520);
		DiTieActivity a = Robolectric.buildActivity(DiTieActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getFooterViewsCount());
		// Ten rows plus the footer give 11, which puts the footer at position 10.
		assertEquals(11, list.getAdapter().getCount());

		list.performItemClick(null, 10, 10);
		waitFor(() -> list.getFooterViewsCount() == 0);
		// The footer goes once the last page loads, and 12 rows remain, so the second page held
		// two stations.
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("高桥西站", rowText(list, 11, R.id.shop_name));

		((EditText) a.findViewById(R.id.search_text)).setText("鼓楼");
		a.findViewById(R.id.search_btn).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("鼓楼站", rowText(list, 0, R.id.shop_name));
	}

	@Test
	public void withoutAPositionTheSearchFails() {
		// No position is set here, so the server rejects the coordinates.
		Robolectric.buildActivity(DiTieActivity.class).setup();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请求数据失败，失败原因：经纬度不合法", ShadowToast.getTextOfLatestToast());
	}
}
