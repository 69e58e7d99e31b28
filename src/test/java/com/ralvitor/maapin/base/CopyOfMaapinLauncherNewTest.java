/*
 * Opens the themed client home through themedHome() and checks three things: its menus and blocks
 * follow the skin's order, each menu and recommendation gallery opens its screen for client 1001,
 * and the in-client search refuses a blank key and then lists results. The result screen is
 * started from the captured intent, and its expandable list is read after loaded() returns.
 */
package com.ralvitor.maapin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.bulletin.BulletinsListSkinAct;
import com.ralvitor.maapin.goods.GoodsDetailTwoAct;
import com.ralvitor.maapin.goods.GoodsListSkinAct;
import com.ralvitor.maapin.insure.InsuranceMainAct;
import com.ralvitor.maapin.promotion.PromDetailTwoAct;
import com.ralvitor.maapin.promotion.PromotionsListSkinAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bradavio.com.etouch.maapin.R;

/** F9 the themed client home: menus and blocks in the skin's order, its blocks and the in-client search. */
@RunWith(RobolectricTestRunner.class)
public class CopyOfMaapinLauncherNewTest extends ThemedHomeTestBase {

	@Test
	public void themedHomeFollowsTheSkinAndSearches() {
		CopyOfMaapinLauncherNew a = themedHome();
		assertEquals("城西生活广场", label(a, R.id.title));
		assertEquals("优惠 商品 公告 保险 群 更多", menus(a));
		assertEquals("搜索 推荐优惠 推荐商品 最新公告", blocks(a));
		// opens and labels are parallel: menu labels[i] must start opens[i], each with bids 1001.
		Class<?>[] opens = { PromotionsListSkinAct.class, GoodsListSkinAct.class, BulletinsListSkinAct.class, InsuranceMainAct.class };
		String[] labels = { "优惠", "商品", "公告", "保险" };
		for (int i = 0; i < labels.length; i++) {
			tapMenu(a, labels[i]);
			assertEquals("1001", next(a, opens[i]).getStringExtra("bids"));
		}

		// The detail screen started from each gallery carries its prom or good, checked by id.
		tapMiddle(block(a, "推荐优惠").findViewById(R.id.gallery));
		assertEquals("5001", ((PromInfo) next(a, PromDetailTwoAct.class).getSerializableExtra("prom")).id);
		tapMiddle(block(a, "推荐商品").findViewById(R.id.gallery));
		assertEquals("6001", ((GoodInfo) next(a, GoodsDetailTwoAct.class).getSerializableExtra("good")).id);

		View search = block(a, "搜索");
		EditText key = search.findViewById(R.id.linear_a).findViewById(R.id.input_text);
		// A key of only a space is refused with an error on the field.
		key.setText(" ");
		search.findViewById(R.id.linear_a).findViewById(R.id.search_btn).performClick();
		assertEquals("请输入关键字。", key.getError().toString());
		key.setText("围巾");
		search.findViewById(R.id.linear_a).findViewById(R.id.search_btn).performClick();
		Intent it = next(a, LaunchSearchClientComplexAct.class);
		assertEquals("1001", it.getStringExtra("bids"));
		assertEquals("优惠", it.getStringExtra(IntentExtras.EXTRA_PROM_NAME));

		LaunchSearchClientComplexAct s = start(it);
		loaded(s);
		// the client carries no old-form skin: the bundled themeXML colours the bar
		assertEquals(0xff3a6ea5, ((ColorDrawable) s.findViewById(R.id.topbarId).getBackground()).getColor());
		assertTrue(screenText(s), screenText(s).contains("优惠\n0个搜索结果\n商品\n1个搜索结果\n"));
		ExpandableListView l = s.getExpandableListView();
		l.expandGroup(1);
		assertEquals("羊毛围巾\n￥129元\n", text(l.getExpandableListAdapter().getChildView(1, 0, false, null, l)));
		// With group 0 collapsed, the flat positions are group 0 at 0, group 1 at 1 and its first
		// child, 羊毛围巾, at 2.
		l.performItemClick(null, 2, 0);
		assertEquals("6001", ((GoodInfo) next(s, GoodsDetailTwoAct.class).getSerializableExtra("good")).id);
	}
}
