/*
 * Builds AdvertAct against the test server and checks its ad grid, the gallery view of the same
 * ads, paging through "更多" and the AdDetailAct an ad opens. Each test first waits until the grid's
 * adapter exists and holds the nine ads of the first page. A page that arrives brings the count
 * from 9 to 12. A tap once no more ads come still replaces the adapter but keeps 12, so those
 * waits poll for a new adapter object rather than a count.
 */
package com.ralvitor.maapin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvitor.AppTestBase;
import com.ralvitor.logic.search.ShopDetailBean;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.search.ShopMapAct;
import com.ralvitor.widget.ImageGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bradavio.com.etouch.maapin.R;

/** G8 ads: the ad grid page by page, and an ad's detail. */
@RunWith(RobolectricTestRunner.class)
public class AdvertActTest extends AppTestBase {

	@Test
	public void adsOpenTheirDetail() {
		AdvertAct a = Robolectric.buildActivity(AdvertAct.class).setup().get();
		GridView grid = a.findViewById(R.id.grid);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
		assertTrue(screenText(a).contains("湖滨商圈圣诞季\n杭州大厦年终庆"));

		// btn_change toggles between grid_1 and grid_2, so two clicks return to the grid.
		a.findViewById(R.id.btn_change).performClick(); // the same ads as a gallery
		assertEquals(View.VISIBLE, a.findViewById(R.id.grid_2).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.grid_1).getVisibility());
		assertEquals(9, ((ImageGallery) a.findViewById(R.id.gallery)).getBitmapCount());
		assertEquals("湖滨商圈圣诞季", label(a, R.id.text));
		a.findViewById(R.id.btn_change).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.grid_1).getVisibility());

		// This ad has no detail, so the click starts nothing and the next started activity is
		// null.
		grid.performItemClick(null, 4, 4); // UME影城: nothing to show
		assertNull(shadowOf(a).getNextStartedActivity());
		grid.performItemClick(null, 0, 0);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals("9101", it.getStringExtra(IntentExtras.EXTRA_AD));

		AdDetailAct d = Robolectric.buildActivity(AdDetailAct.class, it).setup().get();
		waitFor(() -> screenText(d).contains("满额抽奖"));
		assertTrue(d.findViewById(R.id.tel).isEnabled());
		assertTrue(d.findViewById(R.id.loc).isEnabled());
		assertFalse(d.findViewById(R.id.link).isEnabled());
		// No position was set in this test, so the place button leads to ShopMapAct; its lat is in
		// millionths of a degree (30259000 is 30.259).
		d.findViewById(R.id.loc).performClick(); // no position of mine: the place on the map
		Intent map = next(d, ShopMapAct.class);
		assertEquals(30259000, ((ShopDetailBean) map.getSerializableExtra(IntentExtras.EXTRA_SHOP)).lat);
	}

	/** "更多" asks for the ads after those held and adds them; at the end the list stays. */
	@Test
	public void moreAddsTheNextPage() {
		AdvertAct a = Robolectric.buildActivity(AdvertAct.class).setup().get();
		GridView grid = a.findViewById(R.id.grid);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
		a.findViewById(R.id.more).performClick();
		// Waiting only for a change and then asserting exactly 12 fails on any other page size.
		waitFor(() -> grid.getAdapter().getCount() != 9);
		assertEquals(12, grid.getAdapter().getCount());
		TextView last = grid.getAdapter().getView(11, null, grid).findViewById(R.id.ad_text);
		assertEquals("La Piazza圣诞晚餐", last.getText().toString());
		Object before = grid.getAdapter();
		a.findViewById(R.id.more).performClick();
		waitFor(() -> grid.getAdapter() != before);
		assertEquals(12, grid.getAdapter().getCount());
	}

	/** "更多" tapped again before its page has come adds that page once. */
	@Test
	public void moreTappedTwiceAddsThePageOnce() {
		AdvertAct a = Robolectric.buildActivity(AdvertAct.class).setup().get();
		GridView grid = a.findViewById(R.id.grid);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
		a.findViewById(R.id.more).performClick();
		// The second tap comes before the first page has arrived; 12 rather than 15 below shows
		// the page was added once.
		a.findViewById(R.id.more).performClick();
		waitFor(() -> grid.getAdapter().getCount() != 9);
		Object before = grid.getAdapter();
		a.findViewById(R.id.more).performClick();
		// The third tap finds no further page, so only a new adapter shows it has been handled.
		waitFor(() -> grid.getAdapter() != before);
		assertEquals(12, grid.getAdapter().getCount());
	}

	/** The gallery taken off the screen and put back loads the ads again when it is next shown. */
	@Test
	public void galleryPutBackLoadsItsImagesAgain() {
		AdvertAct a = Robolectric.buildActivity(AdvertAct.class).setup().get();
		GridView grid = a.findViewById(R.id.grid);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
		a.findViewById(R.id.btn_change).performClick();
		ImageGallery g = a.findViewById(R.id.gallery);
		ViewGroup parent = (ViewGroup) g.getParent();
		int at = parent.indexOfChild(g);
		// Removing and re-adding at the same index keeps the layout order; the two btn_change
		// clicks then hide and show the gallery, which must hold all nine bitmaps again.
		parent.removeViewAt(at);
		parent.addView(g, at);
		a.findViewById(R.id.btn_change).performClick();
		a.findViewById(R.id.btn_change).performClick();
		assertEquals(9, g.getBitmapCount());
	}
}
