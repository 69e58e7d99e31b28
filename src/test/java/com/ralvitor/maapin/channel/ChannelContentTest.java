/*
 * Opens each kind of channel screen through openChannel and follows what its entries lead to.
 * These are client homes chosen by the client's kind, a load-more grid cell and web links. There
 * is also a paged place list with routes and shop details, an entry detail with link, phone, place
 * and share, and a gallery whose pages unfold their text. Lists with a footer count it in their
 * adapter, so eleven there means ten rows and the footer.
 */
package com.ralvitor.maapin.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.logic.search.ShopDetailBean;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.MaapinLauncherNew;
import com.ralvitor.maapin.famous.LaunchFamousBuildingAct;
import com.ralvitor.maapin.famous.LaunchFamousStoreAct;
import com.ralvitor.maapin.personal.PersonalMainAct;
import com.ralvitor.maapin.search.ShopDetailAct;
import com.ralvitor.maapin.search.ShopMapAct;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.maapin.traffic.TrafficExtra;
import com.ralvitor.maapin.traffic.TrafficMainAct;
import com.ralvitor.util.WebViewActUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/**
 * C2–C5 the channel screens a chosen channel opens: their entries [78] page by page, and what an
 * entry leads to (a client's page, a web page, a route or map, a shop, an entry's detail with its
 * link, phone, place and share).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelContentTest extends ChannelTestBase {

	@Test
	public void appChannelOpensEachClientByItsKind() {
		// Each kind of client opens a different home, and the id travels under "bids" for some
		// kinds and "poi_id" for others.
		AppChannelAct a = openChannel(AppChannelAct.class, "热门应用");
		GridView grid = a.findViewById(R.id.theme_1);
		waitFor(() -> grid.getAdapter().getCount() == 6);
		assertTrue(screenText(a).contains("城西生活广场\n银泰百货\n国际金融大厦\n小林的旅行日记"));
		grid.performItemClick(null, 0, 0);
		assertEquals("1001", next(a, MaapinLauncherNew.class).getStringExtra("bids"));
		grid.performItemClick(null, 1, 1);
		assertEquals("2001", next(a, LaunchFamousStoreAct.class).getStringExtra("poi_id"));
		grid.performItemClick(null, 2, 2);
		assertEquals("3001", next(a, LaunchFamousBuildingAct.class).getStringExtra("poi_id"));
		grid.performItemClick(null, 3, 3);
		assertEquals("1450", next(a, PersonalMainAct.class).getStringExtra("bids"));
	}

	/** Style 9 is a three-column grid whose last cell, while more come, is 查看更多. */
	@Test
	public void appChannelOfStyleNineLoadsTheRest() {
		AppChannelAct a = openChannel(AppChannelAct.class, "周边商户");
		GridView grid = a.findViewById(R.id.theme_1);
		// Eleven cells are ten entries plus the 查看更多 cell at index 10.
		waitFor(() -> grid.getAdapter().getCount() == 11);
		View more = grid.getAdapter().getView(10, null, grid);
		assertEquals("查看更多", ((TextView) more.findViewById(R.id.name)).getText().toString());
		// Tapping that cell loads more entries; the count then reaches twelve, and index 11 holds
		// a newly loaded entry.
		grid.performItemClick(more, 10, 10);
		waitFor(() -> grid.getAdapter().getCount() == 12);
		assertEquals("龙翔桥站", ((TextView) grid.getAdapter().getView(11, null, grid).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void linkChannelOpensTheAddress() {
		LinkChannelAct a = openChannel(LinkChannelAct.class, "实用链接");
		ListView menu = a.findViewById(R.id.theme_3);
		waitFor(() -> menu.getAdapter().getCount() == 3);
		assertTrue(screenText(a).contains("杭州公交查询\n西湖景区门票\n杭州天气预报"));
		// Position 1 is the second link; its name and address go to the web view as the title and
		// URL extras.
		menu.performItemClick(null, 1, 1);
		Intent it = next(a, WebViewActUtil.class);
		assertEquals("西湖景区门票", it.getStringExtra(IntentExtras.EXTRA_TITLE));
		assertEquals("http://westlake.example.com/tickets", it.getStringExtra(IntentExtras.EXTRA_URL));
	}

	/** Ten places a page, the footer asks for the rest; a place opens its detail, route or shop. */
	@Test
	public void positionChannelPagesAndOpensPlaces() {
		// The own position is set first so each place row can show its distance, checked below as
		// a three-digit number of metres.
		position(30.2590, 120.1640);
		PositionChannelAct a = openChannel(PositionChannelAct.class, "周边美食");
		ListView list = a.findViewById(R.id.theme_2);
		// ListView.getAdapter wraps the list together with its footer, so eleven is ten places
		// plus the footer.
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals(1, list.getFooterViewsCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("知味观(湖滨店)", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.show_map)).getText().toString().matches("[0-9]{3}米"));

		// Index 10 is the footer; tapping it loads the rest, the footer is removed, and the
		// twelfth place sits at index 11.
		list.performItemClick(null, 10, 10);
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("青藤茶馆", rowText(list, 11, R.id.name));

		// The row built before paging still works: its map button opens a route whose target is in
		// millionths of a degree, so 30.256 becomes 30256000.
		row.findViewById(R.id.show_map).performClick();
		TrafficExtra route = (TrafficExtra) next(a, TrafficMainAct.class).getSerializableExtra(IntentExtras.EXTRA_TRAFFIC);
		assertEquals(30256000, route.targetLat);
		assertEquals(120166000, route.targetLon);
		assertEquals("4106", route.poi_id);

		list.performItemClick(null, 5, 5); // 松屋日本料理: a shop only
		PoiInfo[] shop = (PoiInfo[]) next(a, ShopDetailAct.class).getSerializableExtra(IntentExtras.EXTRA_POI_LIST);
		assertEquals("4109", shop[0].id);

		// Row 0 opens the place's detail, built here from the captured intent; its map button
		// passes the street address into the route.
		list.performItemClick(null, 0, 0);
		Intent it = next(a, PositionDetailAct.class);
		PositionDetailAct d = Robolectric.buildActivity(PositionDetailAct.class, it).setup().get();
		assertTrue(screenText(d).contains("知味观(湖滨店)\n2026-12-15 10:00:00\n小笼包、猫耳朵、片儿川"));
		d.findViewById(R.id.shop_map).performClick();
		assertEquals("仁和路83号", ((TrafficExtra) next(d, TrafficMainAct.class).getSerializableExtra(IntentExtras.EXTRA_TRAFFIC)).addr);
	}

	/** An entry's detail: its link, phone and place where it has them, share after login. */
	@Test
	public void customEntryDetailAndItsActions() {
		CustomChannelAct a = openChannel(CustomChannelAct.class, "小编推荐");
		ListView list = a.findViewById(R.id.theme_2);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(screenText(a).contains("冬日西湖一日游\n2026-12-15 12:00:00\n湖滨圣诞季攻略"));

		// Entry 1 has a phone but no link, so the link button is disabled and the phone button
		// starts a dial intent.
		list.performItemClick(null, 1, 1);
		ChannelCustomDetailAct d = start(next(a, ChannelCustomDetailAct.class));
		assertFalse(d.findViewById(R.id.link).isEnabled());
		d.findViewById(R.id.tel).performClick();
		Intent dial = org.robolectric.Shadows.shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-87001111", dial.getDataString());

		// Entry 0 is the reverse: it has a link but no phone.
		list.performItemClick(null, 0, 0);
		d = start(next(a, ChannelCustomDetailAct.class));
		assertTrue(screenText(d).contains("冬日西湖一日游\n2026-12-15 12:00:00\n断桥、白堤、孤山，一天走完西湖精华。"));
		assertFalse(d.findViewById(R.id.tel).isEnabled());
		d.findViewById(R.id.link).performClick();
		assertEquals("http://travel.example.com/westlake-day", next(d, WebViewActUtil.class).getStringExtra(IntentExtras.EXTRA_URL));

		// no own position: the place on the map; with one: the route to it
		d.findViewById(R.id.loc).performClick();
		// Without an own position, the tap shows a toast and opens the place on a map; once a
		// position is set, the same tap opens a route instead.
		assertEquals("无法获取您的位置。", ShadowToast.getTextOfLatestToast());
		ShopDetailBean place = (ShopDetailBean) next(d, ShopMapAct.class).getSerializableExtra("shop");
		assertEquals(30259000, place.lat);
		assertEquals("断桥", place.name);
		position(30.2741, 120.1551);
		d.findViewById(R.id.loc).performClick();
		assertEquals(120151000, ((TrafficExtra) next(d, TrafficMainAct.class).getSerializableExtra(IntentExtras.EXTRA_TRAFFIC)).targetLon);

		// Sharing first requires a login; once logged in, it shows a dialog whose custom view
		// lists four targets.
		d.findViewById(R.id.share).performClick();
		assertEquals("您还未登陆，请先登陆！", ShadowToast.getTextOfLatestToast());
		next(d, LoginAct.class);
		login("zhangsan");
		d.findViewById(R.id.share).performClick();
		Dialog sns = ShadowDialog.getLatestDialog();
		assertTrue(sns.isShowing());
		assertEquals(4, ((ListView) ((android.view.ViewGroup) sns.findViewById(android.R.id.custom)).getChildAt(0)).getAdapter().getCount());
	}

	/** The gallery of a custom channel whose pages fold their text under the title. */
	@Test
	public void galleryPagesFoldTheirText() {
		// Client 1450 lays its chooser out as a strip that hosts its first channel, the custom
		// screen with the gallery.
		ChannelAct group = ChannelActTest.chooser("1450");
		waitFor(() -> group.getLocalActivityManager().getCurrentActivity() instanceof ChannelCustemActTemp);
		ChannelCustemActTemp a = (ChannelCustemActTemp) group.getLocalActivityManager().getCurrentActivity();
		android.widget.Gallery g = a.findViewById(R.id.theme_4);
		waitFor(() -> g.getAdapter().getCount() == 2 && g.getChildCount() > 0);
		View page = g.getChildAt(0);
		assertEquals("九溪十八涧徒步", ((TextView) page.findViewById(R.id.name)).getText().toString());
		// A page starts with its text hidden and the phone button disabled, yet its link still
		// opens a web view.
		assertEquals(View.GONE, page.findViewById(R.id.info).getVisibility());
		assertFalse(page.findViewById(R.id.tel).isEnabled());
		page.findViewById(R.id.link).performClick();
		assertEquals("http://travel.example.com/jiuxi", next(a, WebViewActUtil.class).getStringExtra(IntentExtras.EXTRA_URL));

		// Tapping the title unfolds the page's text.
		page.findViewById(R.id.name).performClick();
		waitFor(() -> page.findViewById(R.id.info).getVisibility() == View.VISIBLE);
		assertEquals("从九溪烟树到龙井村，全程约两小时。", ((TextView) page.findViewById(R.id.info)).getText().toString());
		// a tap on the page hides its bars
		g.performItemClick(page, 0, 0);
		// The bar is made INVISIBLE rather than GONE, so it still keeps its space in the page's
		// layout.
		waitFor(() -> g.getChildAt(0).findViewById(R.id.line1).getVisibility() == View.INVISIBLE);
	}
}
