/*
 * Exercises the discount station screens against the seeded server with the position set to
 * Hangzhou: StationMain, PromListAct for one shop, StationPromSearchAct with paging and filters,
 * and CreditCardAct. Rows are compared as newline-joined text, and each load is awaited with
 * waitFor before counting. The station test shows the routing rule: a shop with one promotion
 * opens that promotion's detail, a shop with several opens its promotion list. Credit cards are
 * opened logged out first, then after login, and then opened again to see that the ticks were
 * kept.
 */
package com.ralvitor.maapin.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvitor.http.info.PromInfo;
import com.ralvitor.maapin.base.GroundTestBase;
import com.ralvitor.maapin.settings.account.LoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** G5 the discount station: hot promotions around, a shop's promotions, the promotion search, my credit cards. */
@RunWith(RobolectricTestRunner.class)
public class StationTest extends GroundTestBase {

	@Test
	public void stationOpensAShopsPromotionsOrTheOnlyOne() {
		inHangzhou();
		StationMain a = Robolectric.buildActivity(StationMain.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> rows(list) > 0);
		assertEquals(10, rows(list));
		// Shops come nearest first: 0 metres, then 1884 metres.
		assertEquals("城西生活广场\n0米\n美食节满百减二十\n2条优惠信息\n", row(list, 0));
		assertEquals("湖滨商业街\n1884米\n湖滨圣诞集市\n1条优惠信息\n", row(list, 1));
		// Row 1 has a single promotion, so the tap opens its PromDetailAct directly.
		tapRow(list, 1);
		Intent it = next(a, PromDetailAct.class);
		assertEquals("5211", ((PromInfo) it.getSerializableExtra("prom")).id);
		// Row 0 counts two promotions, so it opens the shop's PromListAct instead.
		tapRow(list, 0);
		it = next(a, PromListAct.class);

		// The Intent the station fired is reused, so the list loads for that shop.
		PromListAct shop = Robolectric.buildActivity(PromListAct.class, it).setup().get();
		ListView proms = shop.findViewById(R.id.list);
		waitFor(() -> rows(proms) > 0);
		assertEquals(2, rows(proms));
		assertEquals("美食节满百减二十\n有效期：2026-12-10 至 2026-12-31\n", row(proms, 0));
		tapRow(proms, 1);
		// The promotion passed on carries its shop as poi, 1001 here, besides its own id.
		PromInfo p = (PromInfo) shadowOf(shop).getNextStartedActivity().getSerializableExtra("prom");
		assertEquals("5001", p.id);
		assertEquals("1001", p.poi.id);

		a.findViewById(R.id.btn_search).performClick();
		next(a, StationPromSearchAct.class);
		a.findViewById(R.id.btnCoupon).performClick();
		next(a, CreditCardAct.class);
	}

	/** Ten shops a page, nearest first, then the end of the list; keyword, category and sort search again. */
	@Test
	public void promotionSearchPagesAndFilters() {
		inHangzhou();
		StationPromSearchAct a = Robolectric.buildActivity(StationPromSearchAct.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> rows(list) > 0);
		assertEquals(10, rows(list));
		assertEquals("好乐迪KTV(武林店)\n664米\n午场5折\n1条优惠信息\n", row(list, 1));
		assertEquals(View.GONE, a.findViewById(R.id.errText).getVisibility());
		// Position 10, just past the ten shops, asks for the next page; it brings 8 more, 18 in
		// all, fewer than a full page, so the footer goes and errText shows the end of the list.
		tapRow(list, 10);
		waitFor(() -> rows(list) > 10);
		assertEquals(18, rows(list));
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.errText).getVisibility());

		((EditText) a.findViewById(R.id.search_text)).setText("咖啡");
		a.findViewById(R.id.search_btn).performClick();
		waitFor(() -> rows(list) == 2);
		// The keyword 咖啡 leaves two shops, with 晨光咖啡 second.
		assertTrue(row(list, 1).startsWith("晨光咖啡\n"));
		// a blank keyword searches without one
		((EditText) a.findViewById(R.id.search_text)).setText(" ");
		a.findViewById(R.id.search_btn).performClick();
		waitFor(() -> rows(list) == 10);
		a.findViewById(R.id.btn_category).performClick();
		// Category item 6 narrows the list to one hotel.
		choose(6);
		waitFor(() -> rows(list) == 1);
		assertTrue(row(list, 0).startsWith("凯悦酒店\n"));
		assertEquals(View.GONE, a.findViewById(R.id.hot_pointer).getVisibility());
		a.findViewById(R.id.btn_order).performClick();
		choose(1);
		// hot_pointer is hidden under the default order and shown once order option 1 is chosen.
		assertEquals(View.VISIBLE, a.findViewById(R.id.hot_pointer).getVisibility());
	}

	/** My credit cards need a login; the cards ticked are kept by the server. */
	@Test
	public void creditCardsAreKeptPerUser() {
		CreditCardAct first = Robolectric.buildActivity(CreditCardAct.class).setup().get();
		// Opened logged out, CreditCardAct finishes at once and starts LoginAct.
		assertTrue(first.isFinishing());
		next(first, LoginAct.class);

		login("lisi");
		CreditCardAct a = Robolectric.buildActivity(CreditCardAct.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> rows(list) > 0);
		assertEquals("招行银联白金卡\n招商银行\n", row(list, 1));
		assertFalse(ticked(list, 1));
		tapRow(list, 1);
		a.findViewById(R.id.btn_commit).performClick();
		// The saved toast counts the cards ticked, one here.
		waitFor(() -> "已保存我的信用卡（1张）".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		// A fresh activity reloads from the server, so row 1 stays ticked and row 0 unticked.
		CreditCardAct again = Robolectric.buildActivity(CreditCardAct.class).setup().get();
		ListView cards = again.findViewById(R.id.list);
		waitFor(() -> rows(cards) > 0);
		assertTrue(ticked(cards, 1));
		assertFalse(ticked(cards, 0));
	}

	private static boolean ticked(ListView l, int i) {
		// A new row view is built from the adapter, so the tick read comes from the adapter's data
		// rather than a view on screen.
		return ((CheckBox) l.getAdapter().getView(i, null, l).findViewById(R.id.cb)).isChecked();
	}
}
