/*
 * Robolectric tests of a shop's goods: the list opened with the shop as a PoiInfo, the
 * GoodsDetailAct detail with remark dialog, favourite and price comparison, and the remarks list
 * with its replies dialog. Each step builds the next activity from the intent the previous one
 * started and waits for its asynchronous load. The last test drives the detail from a bare
 * GoodInfo to check login, remark length and single-favourite rules.
 */
package com.ralvitor.maapin.goods;

import com.ralvitor.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.logic.search.SearchCondistion;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.search.SearchResultAct;
import com.ralvitor.maapin.settings.account.LoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** G14 goods of a shop: the list, a good's detail with remark, favourite and price comparison, its remarks. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListActTest extends AppTestBase {

	/** As ShopDetailAct opens it, with the shop under EXTRA_POI. */
	private static GoodsListAct open(String id, String name) {
		// Only the shop's id and name are given; the list loads its goods from the server.
		PoiInfo poi = new PoiInfo();
		poi.id = id;
		poi.name = name;
		GoodsListAct a = Robolectric.buildActivity(GoodsListAct.class, new Intent().putExtra(IntentExtras.EXTRA_POI, poi))
				.setup().get();
		ListView list = a.findViewById(R.id.list);
		// The adapter is checked for null first because it is set only when the load finishes.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return a;
	}

	@Test
	public void goodsDetailRemarkFavouriteAndRemarks() {
		position(29.8700, 121.5520); // 宁波 天一广场
		GoodsListAct a = open("4913", "缸鸭狗(鼓楼店)");
		ListView list = a.findViewById(R.id.list);
		// This shop has exactly two goods, the first being the one tapped below.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("猪油汤圆", rowText(list, 0, R.id.goods_name));
		// No row view is passed; the click carries only position 0.
		list.performItemClick(null, 0, 0);
		Intent it = shadowOf(a).getNextStartedActivity();

		GoodsDetailAct d = Robolectric.buildActivity(GoodsDetailAct.class, it).setup().get();
		waitFor(() -> label(d, R.id.goods_info).length() > 0);
		assertEquals("黑芝麻猪油馅，一碗四只", label(d, R.id.goods_info));
		assertEquals("皮薄馅多，甜而不腻", label(d, R.id.comment_text));

		// Logged in before remarking, so btnComm opens the remark dialog rather than LoginAct.
		login("wangwu");
		d.findViewById(R.id.btnComm).performClick();
		AlertDialog c = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) c.findViewById(R.id.input_text)).setText("芝麻馅很香，汤也清甜。");
		c.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> "点评成功".equals(ShadowToast.getTextOfLatestToast()));

		d.findViewById(R.id.btnFavor).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		d.findViewById(R.id.btnPrice).performClick();
		Intent price = next(d, SearchResultAct.class);
		// The price button starts SearchResultAct with the good's name as keywords and isPrice
		// set.
		SearchCondistion sc = (SearchCondistion) price.getSerializableExtra("conditions");
		assertEquals("猪油汤圆", sc.keywords);
		assertTrue(sc.isPrice);
		SearchResultAct prices = Robolectric.buildActivity(SearchResultAct.class, price).setup().get();
		ListView pl = prices.findViewById(R.id.list);
		waitFor(() -> pl.getAdapter().getCount() > 0);
		// The price search lists the same shop first.
		assertEquals("缸鸭狗(鼓楼店)", rowText(pl, 0, R.id.goods_shop));

		d.findViewById(R.id.title_comment).performClick();
		Intent toRemarks = shadowOf(d).getNextStartedActivity();
		GoodsRemarkListAct r = Robolectric.buildActivity(GoodsRemarkListAct.class, toRemarks).setup().get();
		ListView remarks = r.findViewById(R.id.list);
		// The new remark is at index 0, above the one remark already there.
		waitFor(() -> remarks.getAdapter().getCount() == 2);
		assertEquals("芝麻馅很香，汤也清甜。", rowText(remarks, 0, R.id.comment_text));
		assertEquals("回复1", rowText(remarks, 1, R.id.comment_relay_count));
		// The second remark shows one reply; tapping it opens a dialog listing that reply.
		remarks.performItemClick(null, 1, 1);
		Dialog replies = ShadowDialog.getLatestDialog();
		ListView rl = replies.findViewById(R.id.list);
		waitFor(() -> rl.getAdapter().getCount() == 1);
		assertEquals("排队也值得", rowText(rl, 0, R.id.comment_text));
	}

	/** Ten goods a page: the footer row loads the rest and goes. */
	@Test
	public void footerLoadsMoreGoods() {
		GoodsListAct a = open("1001", "城西生活广场");
		ListView list = a.findViewById(R.id.list);
		// The adapter count includes the footer, so subtracting it leaves ten goods for the first
		// page.
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		list.performItemClick(null, 10, 10);
		// Position 10 is the footer; after it loads the rest it is removed, leaving 12 rows, all
		// goods.
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(12, list.getAdapter().getCount());
	}

	/** Remarking and keeping a good need a user; a remark needs ten characters; a good is kept once. */
	@Test
	public void remarkAndFavouriteChecks() {
		// Only id and name are set; the detail fetches the rest.
		GoodInfo g = new GoodInfo();
		g.id = "6902";
		g.name = "酒酿圆子";
		GoodsDetailAct d = Robolectric.buildActivity(GoodsDetailAct.class, new Intent().putExtra("good", g)).setup().get();
		waitFor(() -> label(d, R.id.goods_info).length() > 0);
		d.findViewById(R.id.btnComm).performClick();
		// Both buttons first require a login: remark shows the toast and starts LoginAct,
		// favourite starts LoginAct.
		assertEquals("您还未登陆，请先登陆！", ShadowToast.getTextOfLatestToast());
		next(d, LoginAct.class);
		d.findViewById(R.id.btnFavor).performClick();
		next(d, LoginAct.class);

		login("zhaoliu");
		d.findViewById(R.id.btnComm).performClick();
		AlertDialog c = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = c.findViewById(R.id.input_text);
		c.findViewById(R.id.btn_commit).performClick();
		assertEquals("您还没输入内容!", input.getError().toString());
		input.setText("好喝");
		c.findViewById(R.id.btn_commit).performClick();
		// Two characters fall short of the ten required, and the dialog stays open for another
		// try.
		assertEquals("至少输入10个字符!", input.getError().toString());
		assertTrue(c.isShowing());

		d.findViewById(R.id.btnFavor).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		d.findViewById(R.id.btnFavor).performClick();
		// Keeping the same good again is refused by the server.
		waitFor(() -> "您已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));
	}
}
