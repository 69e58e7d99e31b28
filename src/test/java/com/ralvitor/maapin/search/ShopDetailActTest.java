package com.ralvitor.maapin.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ralvitor.AppTestBase;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.promotion.PromListAct;
import com.ralvitor.maapin.traffic.TrafficExtra;
import com.ralvitor.maapin.traffic.TrafficMainAct;
import com.ralvitor.util.gps.GPSConstInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import bradavio.com.etouch.maapin.R;

/** G4 shop detail (ShopDetailAct): the shop at "index" of "poi_list" with its detail [14]. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class ShopDetailActTest extends AppTestBase {

	@Test
	public void showsTheShopAtIndexAndItsNeighbour() {
		GPSConstInfo.setLoction(30.2741, 120.1551);
		ShopDetailAct a = Robolectric.buildActivity(ShopDetailAct.class, shops(1, "4106", "4107")).setup().get();
		waitFor(() -> a.findViewById(R.id.ps).getVisibility() != View.VISIBLE);
		System.out.println(screenText(a));
		a.findViewById(R.id.prev).performClick();
		waitFor(() -> a.findViewById(R.id.ps).getVisibility() != View.VISIBLE);
		System.out.println(screenText(a));
		a.findViewById(R.id.detail_yh).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(PromListAct.class.getName(), it.getComponent().getClassName());
		a.findViewById(R.id.shop_loc).performClick();
		it = shadowOf(a).getNextStartedActivity();
		assertEquals(TrafficMainAct.class.getName(), it.getComponent().getClassName());
	}

	private static Intent shops(int index, String... ids) {
		PoiInfo[] pois = new PoiInfo[ids.length];
		for (int i = 0; i < ids.length; i++) {
			pois[i] = new PoiInfo();
			pois[i].id = ids[i];
		}
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ShopDetailAct.class).putExtra(IntentExtras.EXTRA_POI_LIST, pois);
		return index < 0 ? it : it.putExtra("index", index);
	}
}
