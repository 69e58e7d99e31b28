/*
 * Places the device in Hangzhou, builds MapinGroundAct on a tall screen and checks what its
 * galleries show and open. Each test waits until main_layer is visible before reading the screen.
 * Pages are read from each gallery's selected view. Items are opened by dispatching a down and an
 * up at the view's centre, since a click with no touch before it opens nothing, as the second test
 * checks.
 */
package com.ralvitor.maapin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.maapin.ad.AdvertAct;
import com.ralvitor.maapin.famous.FamousBuildingListAct;
import com.ralvitor.maapin.famous.FamousShopListAct;
import com.ralvitor.maapin.famous.LaunchFamousBuildingAct;
import com.ralvitor.maapin.famous.LaunchFamousStoreAct;
import com.ralvitor.maapin.freshnews.FreshNewsMainAct;
import com.ralvitor.maapin.goods.GoodsDetailAct;
import com.ralvitor.maapin.promotion.PromDetailAct;
import com.ralvitor.maapin.promotion.StationMain;
import com.ralvitor.maapin.search.SearchMain;
import com.ralvitor.maapin.traffic.TrafficMainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import bradavio.com.etouch.maapin.R;

/** G1 the ground (MapinGroundAct): famous list, shops, promotions and goods of one request; its menus. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class MapinGroundActTest extends GroundTestBase {

	@Test
	public void groundShowsWhatIsAroundAndOpensIt() {
		inHangzhou();
		MapinGroundAct a = Robolectric.buildActivity(MapinGroundAct.class).setup().get();
		waitFor(() -> a.findViewById(R.id.main_layer).getVisibility() == View.VISIBLE);

		// famous stores and buildings interleaved, four a page; a store shows no distance
		View famous = page(a, R.id.buildings);
		assertEquals("国际金融大厦", slotText(famous, R.id.item_1, 1));
		assertEquals("银泰百货", slotText(famous, R.id.item_2, 1));
		// Child 2 of a slot is the distance text, and it is empty for a store.
		assertEquals("", slotText(famous, R.id.item_2, 2));
		// a promotion of a shop that is not a client shows its shop and distance too
		Gallery promGallery = a.findViewById(R.id.proms);
		// The 知味观 promotion can be on a later page, so the loop steps the selection from page 1
		// until that text is on screen or the pages run out.
		for (int p = 1; p < promGallery.getCount() && !screenText(a).contains("早茶八折\n知味观(湖滨店)\n"); p++) {
			promGallery.setSelection(p);
			// waitFor with a condition that is already true is used only to let the selection
			// change settle.
			waitFor(() -> true);
		}
		assertTrue(screenText(a), screenText(a).contains("早茶八折\n知味观(湖滨店)\n2.26公里"));
		promGallery.setSelection(0);
		waitFor(() -> true);
		View proms = page(a, R.id.proms);
		assertEquals("美食节满百减二十", ((TextView) proms.findViewById(R.id.text_2)).getText().toString());
		// Page 0 is selected again before its second promotion is read, and that promotion is the
		// one tapped next.
		assertEquals("0米", ((TextView) proms.findViewById(R.id.text_d2)).getText().toString());

		Intent it = opens(PromDetailAct.class, tap(a, proms.findViewById(R.id.prom_line2)));
		assertEquals("5002", ((PromInfo) it.getSerializableExtra("prom")).id);
		it = opens(LaunchFamousStoreAct.class, tap(a, famous.findViewById(R.id.item_2)));
		assertEquals("2001", it.getStringExtra("poi_id"));
		it = opens(LaunchFamousBuildingAct.class, tap(a, famous.findViewById(R.id.item_1)));
		assertEquals("3001", it.getStringExtra("poi_id"));
		it = opens(GoodsDetailAct.class, tap(a, page(a, R.id.goods).findViewById(R.id.item_4)));
		assertEquals("6004", ((GoodInfo) it.getSerializableExtra("good")).id);

		// menus and opened are parallel: each menu click must start opened[i].
		int[] menus = { R.id.menu_1, R.id.menu_2, R.id.menu_3, R.id.menu_4, R.id.menu_5, R.id.menu_6, R.id.menu_7, R.id.menu_8 };
		Class<?>[] opened = { FamousShopListAct.class, FamousBuildingListAct.class, SearchMain.class, StationMain.class,
				FreshNewsMainAct.class, TrafficMainAct.class, AdvertAct.class, SubscribeCallAct.class };
		for (int i = 0; i < menus.length; i++) {
			a.findViewById(menus[i]).performClick();
			assertEquals(opened[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** A key or accessibility click on a gallery page before any finger has lifted opens nothing. */
	@Test
	public void aClickBeforeAnyTouchOpensNothing() {
		inHangzhou();
		MapinGroundAct a = Robolectric.buildActivity(MapinGroundAct.class).setup().get();
		waitFor(() -> a.findViewById(R.id.main_layer).getVisibility() == View.VISIBLE);
		Gallery proms = a.findViewById(R.id.proms);
		// The item click alone, with no touch dispatched, must not start an activity.
		proms.performItemClick(proms.getSelectedView(), 0, proms.getSelectedItemId());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** The view of the page a gallery shows. */
	private static View page(Activity a, int gallery) {
		return ((Gallery) a.findViewById(gallery)).getSelectedView();
	}

	private static String slotText(View page, int slot, int child) {
		// Child 1 of a slot is its name and child 2 its distance, as the checks above read them.
		return ((TextView) ((ViewGroup) page.findViewById(slot)).getChildAt(child)).getText().toString();
	}

	/** A finger tap on the middle of the view; returns the screen it opens. */
	private static Intent tap(Activity a, View v) {
		Rect r = new Rect();
		// getGlobalVisibleRect returns false when the view is not on screen, so a tap on a hidden
		// item fails here instead of missing.
		assertTrue(v.getGlobalVisibleRect(r));
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
		// The activity may start after the up event has been handled, so the test waits until one
		// is pending before taking it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}
}
