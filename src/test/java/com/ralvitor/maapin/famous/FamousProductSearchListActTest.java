/*
 * Checks the product search of a store and the goods search of a building, both shown by
 * FamousProductSearchListAct with results in the list with id theme_2. The store test chains a
 * keyword, a two-level category dialog, sorts by price and by creation date, and a row tap. The
 * paging test taps the footer "more" row, and the building test searches by keyword and opens a
 * goods detail. Every action is followed by loaded before the list is read, and lines leaves out
 * footer rows, so its size counts only products.
 */
package com.ralvitor.maapin.famous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.ProductionInfo;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.goods.GoodsDetailTwoAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import bradavio.com.etouch.maapin.R;

/** F4 the product search of a famous store [140] and the goods search of a building [146]. */
@RunWith(RobolectricTestRunner.class)
public class FamousProductSearchListActTest extends FamousTestBase {

	@Test
	public void storeProductsByCategoryAndSort() {
		LaunchFamousStoreAct a = home(LaunchFamousStoreAct.class, "2001");
		// The bar's type is switched to 热门商品 through its dialog before the key 衣 is searched; the
		// key reaches the screen as the input extra.
		searchBar(a, "热门商品", "衣");
		Intent it = next(a, FamousProductSearchListAct.class);
		assertEquals("衣", it.getStringExtra("input"));
		FamousProductSearchListAct s = start(it);
		loaded(s);
		ListView l = s.findViewById(R.id.theme_2);
		// the skin's order for productions: the most popular first
		assertEquals("[羊绒大衣 | ￥1899元/件, 真丝连衣裙 | ￥899元/件]", lines(l).toString());

		((EditText) s.findViewById(R.id.search_text)).setText("");
		// The keyword box was cleared just before, so the category filter works on all products
		// and not only on 衣. For example, 针织开衫 appears under 女装.
		s.findViewById(R.id.tag).performClick();
		ListView tags = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		assertEquals("全部 女装 男装 化妆品", names(tags));
		// Row 1 is 女装, and the tag button then shows that label.
		tapRow(tags, 1);
		loaded(s);
		assertEquals("女装", label(s, R.id.tag));
		assertEquals("羊绒大衣 真丝连衣裙 针织开衫", names(l));
		// a chosen top category offers its own children next
		s.findViewById(R.id.tag).performClick();
		tags = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		assertEquals("全部 女装 连衣裙 大衣", names(tags));
		// Row 3 is 大衣, a child of 女装, which leaves one product.
		tapRow(tags, 3);
		loaded(s);
		assertEquals("羊绒大衣", names(l));
		s.findViewById(R.id.tag).performClick();
		// Row 0, 全部, resets the category, so both sorts below run over every product.
		tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.list), 0);
		loaded(s);
		s.findViewById(R.id.btn_price).performClick();
		loaded(s);
		// After the price sort, 口红礼盒 must be the fourth name, index 3 of the split.
		assertEquals("口红礼盒", names(l).split(" ")[3]);
		s.findViewById(R.id.btn_created).performClick();
		loaded(s);
		assertTrue(names(l).startsWith("口红礼盒 针织开衫 保湿精华"));

		// After the date sort, row 1 is 针织开衫. It is passed as productInfo with the store flag.
		tapRow(l, 1);
		it = next(s, FamousStoreProductDetail.class);
		assertEquals("针织开衫", ((ProductionInfo) it.getSerializableExtra("productInfo")).name);
		assertTrue(it.getBooleanExtra(IntentExtras.EXTRA_ISSTORE, false));
	}

	/** Ten products a page; the "more" row asks for the rest and goes once all are there. */
	@Test
	public void productsComeTenAPage() {
		// Store 2002 has twelve products, two more than one page of ten, as the asserts 10 and 12
		// show.
		LaunchFamousStoreAct a = home(LaunchFamousStoreAct.class, "2002");
		// On this home the menus open through btn_show_menus; tapMenu then reads menu_linear2's
		// bar because it is visible.
		a.findViewById(R.id.btn_show_menus).performClick();
		tapMenu(a, "商品");
		FamousProductSearchListAct s = start(next(a, FamousProductSearchListAct.class));
		loaded(s);
		ListView l = s.findViewById(R.id.theme_2);
		assertEquals(10, lines(l).size());
		assertEquals(1, l.getFooterViewsCount());
		// Index 10 is the footer "more" row, just past the ten products. Once all twelve are
		// loaded, the footer is gone.
		tapRow(l, 10);
		loaded(s);
		assertEquals(12, lines(l).size());
		assertEquals(0, l.getFooterViewsCount());
		// A limit of 11 puts the first ten names in parts 0 to 9 and leaves the two new products
		// joined in part 10.
		assertEquals("花生油 五常大米", names(l).split(" ", 11)[10]);
	}

	/** A building's goods of all its shops, searched by keyword; a tap opens the goods. */
	@Test
	public void buildingGoodsSearch() {
		LaunchFamousBuildingAct a = home(LaunchFamousBuildingAct.class, "3001");
		tapMenu(a, "商品");
		FamousProductSearchListAct s = start(next(a, FamousProductSearchListAct.class));
		loaded(s);
		ListView l = s.findViewById(R.id.theme_2);
		// getCount counts every adapter row, so nine rows means nine goods with no footer.
		assertEquals(9, l.getCount());
		assertEquals("手冲咖啡 | ￥32元/杯 | 商家：晨光咖啡", lines(l).get(0));

		((EditText) s.findViewById(R.id.search_text)).setText("拉面");
		s.findViewById(R.id.search_btn).performClick();
		loaded(s);
		// A goods row shows name, price with unit, and the shop that sells it.
		assertEquals("[豚骨拉面 | ￥42元/碗 | 商家：禾风日料]", lines(l).toString());
		tapRow(l, 0);
		Intent it = next(s, GoodsDetailTwoAct.class);
		assertEquals("豚骨拉面", ((GoodInfo) it.getSerializableExtra("good")).name);
		// The goods detail is told it was opened from a building.
		assertTrue(it.getBooleanExtra(IntentExtras.EXTRA_FROM_BUILDING, false));
	}
}
