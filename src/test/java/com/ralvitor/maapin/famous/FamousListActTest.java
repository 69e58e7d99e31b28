/*
 * Checks the famous stores and famous buildings lists. Each is built without extras and waits
 * until its Gallery selects a page. That page's tiles are read by slot, and tapping a tile must
 * start the matching home with the tile's id as poi_id.
 */
package com.ralvitor.maapin.famous;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.ralvitor.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bradavio.com.etouch.maapin.R;

/** G2 the famous stores and famous buildings lists: a page of tiles each, a tile opens that home. */
@RunWith(RobolectricTestRunner.class)
public class FamousListActTest extends AppTestBase {

	@Test
	public void storesAndBuildingsOpenTheirHomes() {
		Activity stores = Robolectric.buildActivity(FamousShopListAct.class).setup().get();
		View page = firstPage(stores);
		assertEquals("银泰百货", name(page, R.id.item_1));
		assertEquals("华润万家", name(page, R.id.item_2));
		// Only two stores fill the page, so the third slot stays in the layout but is INVISIBLE.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.item_3).getVisibility());
		page.findViewById(R.id.item_2).performClick();
		Intent it = next(stores, LaunchFamousStoreAct.class);
		assertEquals("2002", it.getStringExtra("poi_id"));

		Activity buildings = Robolectric.buildActivity(FamousBuildingListAct.class).setup().get();
		page = firstPage(buildings);
		assertEquals("国际金融大厦", name(page, R.id.item_1));
		assertEquals("湖滨商业街", name(page, R.id.item_2));
		page.findViewById(R.id.item_1).performClick();
		it = next(buildings, LaunchFamousBuildingAct.class);
		assertEquals("3001", it.getStringExtra("poi_id"));
	}

	/**
	 * Waits until the gallery selects a page, then requires exactly one page, so every tile the
	 * test asserts is on it.
	 */
	private static View firstPage(Activity a) {
		Gallery g = a.findViewById(R.id.content);
		waitFor(() -> g.getSelectedView() != null);
		assertEquals(1, g.getCount());
		return g.getSelectedView();
	}

	/**
	 * The tile's name is the text of the slot's second child; a slot with another layout fails the
	 * cast.
	 */
	private static String name(View page, int slot) {
		return ((TextView) ((ViewGroup) page.findViewById(slot)).getChildAt(1)).getText().toString();
	}
}
