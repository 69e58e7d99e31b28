/*
 * Robolectric tests of the themed client's goods, reached through the themed home's 商品 menu: a
 * grid of four goods a page with left and right page buttons and a category dialog, and the two
 * detail screens GoodsDetailOneAct and GoodsDetailTwoAct. Shares are checked through share(),
 * which reads the ShareParam the detail passes to ShareAct. Two more tests open GoodsDetailTwoAct
 * directly, once from a building and once with a picked picture, the last checking the stored
 * remarks in the test server's data.
 */
package com.ralvitor.maapin.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.CopyOfMaapinLauncherNew;
import com.ralvitor.maapin.base.MaapinLauncherNew;
import com.ralvitor.maapin.base.ThemedHomeTestBase;
import com.ralvitor.maapin.famous.LaunchFamousBuildingAct;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.maapin.settings.account.LoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import bradavio.com.etouch.maapin.R;

/** F10 the themed client's goods: the picture grid, the two goods details, remarks, favourites and shares. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListSkinActTest extends ThemedHomeTestBase {

	/**
	 * Opens the themed home, taps 商品, starts the GoodsListSkinAct it launched and waits for the
	 * grid to load.
	 */
	private static GoodsListSkinAct goods() {
		CopyOfMaapinLauncherNew home = themedHome();
		tapMenu(home, "商品");
		GoodsListSkinAct a = start(next(home, GoodsListSkinAct.class));
		loaded(a);
		return a;
	}

	private static String grid(GoodsListSkinAct a) {
		return text(a.findViewById(R.id.t1_goods_c)).trim();
	}

	@Test
	public void goodsGridAndDetails() {
		GoodsListSkinAct a = goods();
		// The grid's text alternates a good's name line and its price line.
		assertTrue(grid(a), grid(a).startsWith("牛肉粉丝汤\n￥18元/碗\n龙井虾仁\n￥68元/份\n"));
		((GridView) a.findViewById(R.id.t1_goods_c)).performItemClick(null, 0, 0);
		GoodsDetailOneAct one = start(next(a, GoodsDetailOneAct.class));
		waitFor(() -> label(one, R.id.goods_info).length() > 0);
		assertEquals("牛肉粉丝汤 ￥18元/碗 相关评论：0", label(one, R.id.nameId) + " " + label(one, R.id.goods_price) + " "
				+ label(one, R.id.title_comment));
		// Keeping a good before logging in starts LoginAct; after the login the same tap succeeds.
		one.findViewById(R.id.btnFavor).performClick();
		next(one, LoginAct.class);
		login("mali");
		one.findViewById(R.id.btnFavor).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		one.findViewById(R.id.btnShare).performClick();
		// GoodsDetailOneAct's share starts ShareAct directly with the good's table and id.
		assertEquals("biz_base_goodses 26009", share(next(one, ShareAct.class)));
		one.findViewById(R.id.title_comment).performClick();
		assertEquals("26009", ((GoodInfo) next(one, GoodsRemarkListTwoAct.class).getSerializableExtra("good")).id);

		// the home's recommended goods open the other detail: remark, favourite, share, remarks
		CopyOfMaapinLauncherNew home = themedHome();
		// A tap in the middle of the recommended goods gallery opens GoodsDetailTwoAct.
		tapMiddle(block(home, "推荐商品").findViewById(R.id.gallery));
		GoodsDetailTwoAct two = start(next(home, GoodsDetailTwoAct.class));
		waitFor(() -> label(two, R.id.goods_info).length() > 0);
		assertEquals("羊毛围巾 ￥129元/条 相关评论：2 做工不错，性价比高", label(two, R.id.nameId) + " " + label(two, R.id.goods_price)
				+ " " + label(two, R.id.title_comment) + " " + label(two, R.id.comment_text));
		two.findViewById(R.id.btnComm).performClick();
		AlertDialog c = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) c.findViewById(R.id.input_text)).setText("围巾戴了一冬天也不起球。");
		c.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> "点评成功".equals(ShadowToast.getTextOfLatestToast()));
		// The remark count shown rises from 2 to 3 after the new remark.
		assertEquals("相关评论：3", label(two, R.id.title_comment));
		two.findViewById(R.id.btnFavor).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		two.findViewById(R.id.btnShare).performClick();
		// Here the share button opens a dialog and 站内信 must be chosen before ShareAct starts.
		tapDialogItem("站内信");
		assertEquals("biz_base_goodses 6001", share(next(two, ShareAct.class)));
		two.findViewById(R.id.comment_item).performClick();
		GoodsRemarkListTwoAct r = start(next(two, GoodsRemarkListTwoAct.class));
		ListView rl = r.findViewById(R.id.list);
		waitFor(() -> rl.getAdapter().getCount() > 0);
		// Three remarks, the new one first.
		assertEquals(3, lines(rl).size());
		assertTrue(lines(rl).get(0), lines(rl).get(0).contains("围巾戴了一冬天也不起球。"));
	}

	private static String share(Intent it) {
		// Every share from a goods detail must set EXTRA_FROMPL; the result joins table name and
		// id as "name id".
		assertTrue(it.getBooleanExtra(IntentExtras.EXTRA_FROMPL, false));
		ShareParam sp = (ShareParam) it.getSerializableExtra("share");
		return sp.tab_name + " " + sp.tab_id;
	}

	/** Four goods a page, newest first; the buttons turn pages, a category keeps to its goods. */
	@Test
	public void gridPagesAndCategory() {
		GoodsListSkinAct a = goods();
		a.findViewById(R.id.left_img).performClick();
		// On the first page the left button finds nothing earlier and only shows the toast.
		assertEquals("没有搜索到数据", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.right_img).performClick();
		loaded(a);
		// The second page holds the next four goods, newest first.
		assertEquals("毛线帽\n￥59元/顶\n羊皮手套\n￥89元/双\n雪地靴\n￥329元/双\n加绒牛仔裤\n￥259元/条", grid(a));
		a.findViewById(R.id.left_img).performClick();
		loaded(a);
		assertTrue(grid(a).startsWith("牛肉粉丝汤\n￥18元/碗\n"));

		a.findViewById(R.id.tag).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView tags = d.findViewById(R.id.list);
		assertEquals("[全部,     服饰,     美食]", lines(tags).toString());
		// Row 2 of the tag dialog is 美食, which becomes the tag label and limits the grid to that
		// category.
		tapRow(tags, 2);
		loaded(a);
		assertEquals("美食", label(a, R.id.tag));
		assertEquals(4, ((GridView) a.findViewById(R.id.t1_goods_c)).getAdapter().getCount());
		a.findViewById(R.id.right_img).performClick();
		loaded(a);
		// The category's second page has one good, so 美食 has five goods.
		assertEquals("招牌牛肉面\n￥28元/碗", grid(a));
	}

	/** A good shown from a building leads to the shop that sells it, inside the building. */
	@Test
	public void buildingsGoodLeadsToItsShop() {
		// The building home is opened first; the expected famous id is that building's.
		home(LaunchFamousBuildingAct.class, "3001");
		GoodInfo g = new GoodInfo();
		g.id = "6201";
		GoodsDetailTwoAct b = start(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailTwoAct.class).putExtra("good", g)
				.putExtra(IntentExtras.EXTRA_FROM_BUILDING, true));
		waitFor(() -> label(b, R.id.goods_info).length() > 0);
		b.findViewById(R.id.btn_go_biz).performClick();
		Intent it = next(b, MaapinLauncherNew.class);
		assertEquals("3101", it.getStringExtra("bids"));
		assertEquals("3001", it.getStringExtra(IntentExtras.EXTRA_FAMOUS_ID));
	}

	/** A picture goes with the remark it was picked for; the next remark without one has none. */
	@Test
	public void pictureGoesWithItsRemarkOnly() throws Exception {
		login("mali");
		GoodInfo g = new GoodInfo();
		g.id = "6202";
		GoodsDetailTwoAct b = start(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailTwoAct.class).putExtra("good", g));
		waitFor(() -> label(b, R.id.goods_info).length() > 0);
		File f = File.createTempFile("pick", ".png");
		// An 8×8 PNG is written so the picked URI points to a real image file.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
		b.findViewById(R.id.btnComm).performClick();
		AlertDialog c = ShadowAlertDialog.getLatestAlertDialog();
		c.findViewById(R.id.btn_upload).performClick();
		// btn_upload starts a picker; its result is handed back carrying the temp file's URI.
		shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		((EditText) c.findViewById(R.id.input_text)).setText("豆腐很嫩，看图就知道。");
		c.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> "点评成功".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing toasts keeps the first 点评成功 from satisfying the second wait.
		ShadowToast.reset();
		b.findViewById(R.id.btnComm).performClick();
		c = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) c.findViewById(R.id.input_text)).setText("第二次来，味道还是很好。");
		c.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> "点评成功".equals(ShadowToast.getTextOfLatestToast()));
		// Remarks are looked up in the server data by their text: the first has an image URL, the
		// second an empty one.
		assertTrue(server.data.find("goods_remark", "info", "豆腐很嫩，看图就知道。").getAttribute("image_url").length() > 0);
		assertEquals("", server.data.find("goods_remark", "info", "第二次来，味道还是很好。").getAttribute("image_url"));
	}
}
