/*
 * Exercises shop and goods search: SearchMain builds a search and starts SearchResultAct, which
 * the tests build from that Intent through results, waiting for the first load. Shops are compared
 * by name, read from the adapter up to the footer, and mostly as sorted sets because the order of
 * hot shops can change. The tests cover a category's shops, keyword and circle, the distance
 * filter, paging by ten, goods search with its keyword check, price comparison from a goods
 * detail, and the nearest-first sort refused without a position.
 */
package com.ralvitor.maapin.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.info.SearchGoodsesInfo;
import com.ralvitor.logic.search.SearchCondistion;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.GroundTestBase;
import com.ralvitor.maapin.base.SetMyLocAct;
import com.ralvitor.maapin.goods.GoodsDetailAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/** G3 search (SearchMain, SearchResultAct): shops by category, keyword, circle and distance; goods; price comparison. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class SearchTest extends GroundTestBase {

	@Test
	public void categoryShowsItsShopsAndOpensOne() {
		inHangzhou();
		SearchMain main = Robolectric.buildActivity(SearchMain.class).setup().get();
		ListView cates = main.findViewById(R.id.list);
		// Nine categories load asynchronously; row 2 is the restaurant category clicked next.
		waitFor(() -> cates.getCount() == 9);
		assertEquals("餐厅美食\n", row(cates, 2));
		// A null view still reaches the item listener with position and id 2.
		cates.performItemClick(null, 2, 2);

		SearchResultAct result = results(shadowOf(main).getNextStartedActivity());
		// hottest first; the order follows the visits, so only the shops are compared
		assertEquals(set("外婆家(湖滨店)", "知味观(湖滨店)", "松屋日本料理", "La Piazza意大利餐厅", "金沙江西餐厅"), set(names(result)));
		ListView list = result.findViewById(R.id.list);
		list.performItemClick(null, 1, 1);
		Intent it = next(result, ShopDetailAct.class);
		// The shop detail gets the whole result list plus the tapped index 1, so pois[1] is the
		// second name shown.
		assertEquals(1, it.getIntExtra(IntentExtras.EXTRA_BIDINDEX, -1));
		Object[] pois = (Object[]) it.getSerializableExtra(IntentExtras.EXTRA_POI_LIST);
		assertEquals(5, pois.length);
		assertEquals(names(result)[1], ((PoiInfo) pois[1]).name);
	}

	@Test
	public void priceComparisonListsTheSameGoodsCheapestFirst() {
		GoodInfo g = new GoodInfo();
		g.id = "6109";
		GoodsDetailAct detail = Robolectric.buildActivity(GoodsDetailAct.class,
				new Intent().putExtra("fromVip", false).putExtra("good", g)).setup().get();
		waitFor(() -> screenText(detail).contains("三文鱼寿司"));
		detail.findViewById(R.id.btnPrice).performClick();
		Intent it = shadowOf(detail).getNextStartedActivity();
		// The price button searches with the goods' name as keyword.
		assertEquals("三文鱼寿司", ((SearchCondistion) it.getSerializableExtra("conditions")).keywords);

		SearchResultAct result = results(it);
		ListView list = result.findViewById(R.id.list);
		// Cheapest first: 38 before 48 for the same goods, with 禾风日料 the cheaper shop.
		assertEquals("38", ((SearchGoodsesInfo) list.getAdapter().getItem(0)).price);
		assertEquals("48", ((SearchGoodsesInfo) list.getAdapter().getItem(1)).price);
		assertEquals("禾风日料", ((SearchGoodsesInfo) list.getAdapter().getItem(0)).poi_name);
	}

	@Test
	public void keywordAndCircleNarrowTheShops() {
		inHangzhou();
		SearchMain main = Robolectric.buildActivity(SearchMain.class).setup().get();
		((EditText) main.findViewById(R.id.search_text)).setText("站");
		main.findViewById(R.id.search_hot).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// search_hot offers circles with 武林广场 at index 1; with the keyword 站 that circle leaves
		// two stations.
		assertEquals("武林广场", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1]);
		choose(1);
		main.findViewById(R.id.search_btn).performClick();
		assertEquals(set("武林广场站", "凤起路站"), set(names(results(shadowOf(main).getNextStartedActivity()))));
	}

	@Test
	public void distanceChosenOnTheResultsReloadsThem() {
		inHangzhou();
		// An empty SearchCondistion gives the unfiltered first page.
		SearchResultAct result = results(search(new SearchCondistion()));
		result.findViewById(R.id.btn_distance).performClick();
		choose(1);
		// Distance option 1 reloads the list; fewer than ten shops shows the reload has landed.
		waitFor(() -> names(result).length < 10);
		assertEquals(set("武林广场站", "凤起路站", "好乐迪KTV(武林店)", "UME影城(黄龙店)", "武林门公交枢纽"), set(names(result)));
		assertEquals("1公里", label(result, R.id.btn_distance));
	}

	/** Ten shops a page; the "more" row brings the next ten until the last page. */
	@Test
	public void resultsComeTenAPage() {
		inHangzhou();
		SearchResultAct result = results(search(new SearchCondistion()));
		ListView list = result.findViewById(R.id.list);
		assertEquals(10, names(result).length);
		// Ten shops plus the more row make 11 items.
		assertEquals(11, list.getCount());
		// Position 10 loads the next ten, position 20 the last four; with the last page the more
		// row goes, so the count equals the 24 shops.
		list.performItemClick(null, 10, 10);
		waitFor(() -> names(result).length == 20);
		list.performItemClick(null, 20, 20);
		waitFor(() -> names(result).length == 24);
		assertEquals(24, list.getCount());
	}

	@Test
	public void goodsSearchNeedsAKeywordAndOpensTheGoods() {
		inHangzhou();
		SearchMain main = Robolectric.buildActivity(SearchMain.class).setup().get();
		main.findViewById(R.id.tab_goods).performClick();
		main.findViewById(R.id.search_btn).performClick();
		EditText kw = main.findViewById(R.id.search_text);
		// With an empty keyword on the goods tab, only the field's error is set and no activity
		// starts.
		assertEquals("请输入关键字。", kw.getError().toString());
		assertNull(shadowOf(main).getNextStartedActivity());

		kw.setText("龙井");
		main.findViewById(R.id.search_btn).performClick();
		SearchResultAct result = results(shadowOf(main).getNextStartedActivity());
		ListView list = result.findViewById(R.id.list);
		assertEquals(3, rows(list));
		// A goods row shows name, price, shop and distance.
		assertEquals("西湖龙井\n￥88元/壶\n湖畔茶室\n2047米\n", row(list, 0));
		tapRow(list, 0);
		Intent it = next(result, GoodsDetailAct.class);
		assertEquals("6214", ((GoodInfo) it.getSerializableExtra("good")).id);
	}

	/** Without a position the nearest-first sort is refused: the app asks the user to set one. */
	@Test
	public void nearestFirstNeedsAPosition() {
		SearchCondistion sc = new SearchCondistion();
		// A distance sort with no position set, as inHangzhou is not called here.
		sc.sortid = "distance";
		SearchResultAct result = Robolectric.buildActivity(SearchResultAct.class, new Intent().putExtra("conditions", sc)).setup().get();
		Application app = RuntimeEnvironment.getApplication();
		// The SetMyLocAct start is awaited on the Application's shadow rather than the activity's.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent it = opens(SetMyLocAct.class, next());
		waitFor(() -> "经纬度不合法".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The server then rejects the coordinates and no shop is listed.
		assertEquals(0, names(result).length);
	}

	private static SearchResultAct results(Intent it) {
		// Checks the Intent targets SearchResultAct before building it and waiting for its first
		// load.
		opens(SearchResultAct.class, it);
		SearchResultAct result = Robolectric.buildActivity(SearchResultAct.class, it).setup().get();
		loaded(result);
		return result;
	}

	private static Intent search(SearchCondistion sc) {
		return new Intent(RuntimeEnvironment.getApplication(), SearchResultAct.class).putExtra("conditions", sc);
	}

	private static Set<String> set(String... names) {
		// A TreeSet ignores order, and sorted names make a failure easy to read.
		return new TreeSet<String>(Arrays.asList(names));
	}

	private static String[] names(Activity result) {
		ListView list = result.findViewById(R.id.list);
		// With a footer, the adapter count includes it at the end, so subtracting the footer count
		// leaves only PoiInfo rows and the cast below never meets the footer.
		String[] n = new String[list.getAdapter().getCount() - list.getFooterViewsCount()];
		for (int i = 0; i < n.length; i++)
			n[i] = ((PoiInfo) list.getAdapter().getItem(i)).name;
		return n;
	}
}
