/*
 * Robolectric tests open the building home for a building id and follow each menu, recommended
 * block, info panel row and more-menu entry, checking the intent each tap starts and its extras.
 * Position and login are set through the test base between taps, so the same screen is exercised
 * before and after a location fix and a login. The last test deletes the building's animation
 * files from the image and audio folders of a mounted card, then waits until opening the home
 * downloads them again.
 */
package com.ralvitor.maapin.famous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.logic.search.ShopDetailBean;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.MaapinLauncherNew;
import com.ralvitor.maapin.goods.GoodsDetailTwoAct;
import com.ralvitor.maapin.search.ShopMapAct;
import com.ralvitor.maapin.traffic.TrafficExtra;
import com.ralvitor.maapin.traffic.TrafficMainAct;
import com.ralvitor.util.ImageManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** F2 the famous building home: its menus and blocks, more menu with route, and animation. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFamousBuildingActTest extends FamousTestBase {

	@Test
	public void buildingHomeLeadsToItsParts() {
		// Building 3001's page counts as loaded once its screen text begins with the building's
		// name.
		LaunchFamousBuildingAct a = home(LaunchFamousBuildingAct.class, "3001");
		assertTrue(screenText(a).startsWith("国际金融大厦\n"));

		tapMenu(a, "商户");
		Intent it = next(a, FamousBizsSearchListAct.class);
		assertEquals("3001", it.getStringExtra("poiId"));
		// The default passed is true, so the assert holds only if the intent really carries false.
		assertEquals(false, it.getBooleanExtra(IntentExtras.EXTRA_ISSTORE, true));
		tapMenu(a, "商品");
		assertEquals(false, next(a, FamousProductSearchListAct.class).getBooleanExtra(IntentExtras.EXTRA_ISSTORE, true));
		tapMenu(a, "优惠");
		assertEquals("3001", next(a, FamousPromListSkinAct.class).getStringExtra("bids"));

		tapItem(block(a, "推荐商户"), 0);
		it = next(a, MaapinLauncherNew.class);
		assertEquals("3105", it.getStringExtra("bids"));
		assertEquals("3001", it.getStringExtra(IntentExtras.EXTRA_FAMOUS_ID));
		// the building's own promotions stand among its shops' ones, newest first
		tapItem(block(a, "推荐优惠"), 2);
		// Index 2 is the building's own promotion, placed among the shops' promotions by date as
		// the comment above says; the cast fails if the extra is not a PromInfo.
		assertEquals("大厦美食节", ((PromInfo) next(a, FamousPromDetailTwoAct.class).getSerializableExtra("prom")).name);
		tapItem(block(a, "推荐商品"), 0);
		assertEquals("手冲咖啡", ((GoodInfo) next(a, GoodsDetailTwoAct.class).getSerializableExtra("good")).name);

		// the info panel; its address, without a fix, shows the building on the map
		a.findViewById(R.id.titleBar).performClick();
		String panel = text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(panel, panel.contains("商家介绍：写字楼与商铺\n电话：0571-88880004\n地址：钱江路58号"));
		// No position is set yet, so the address row shows the toast and still starts ShopMapAct
		// with the building as the shop.
		ShadowDialog.getLatestDialog().findViewById(R.id.shop_loc).performClick();
		assertEquals("无法获取您的位置。", ShadowToast.getTextOfLatestToast());
		assertEquals("国际金融大厦", ((ShopDetailBean) next(a, ShopMapAct.class).getSerializableExtra("shop")).name);
	}

	/**
	 * The more menu of a building opened by id: 路线查询 shows the map without a fix and plans a
	 * route with one; 收藏 and 订阅 show the server's answer.
	 */
	@Test
	public void moreMenuRoutesAndFavourites() {
		LaunchFamousBuildingAct a = home(LaunchFamousBuildingAct.class, "3002");
		// The menus are shown before tapMenu is used on this screen.
		a.findViewById(R.id.btn_show_menus).performClick();

		tapMenu(a, "更多");
		// A building's more menu has four entries in this order, 路线查询 first.
		assertEquals("路线查询 转发 收藏 订阅", dialogItems());
		tapDialogItem("路线查询");
		assertEquals("无法获取您的位置。", ShadowToast.getTextOfLatestToast());
		next(a, ShopMapAct.class);
		// With a fix set, the same entry now starts TrafficMainAct with the building's address and
		// target instead of the map.
		position(30.27, 120.15);
		tapMenu(a, "更多");
		tapDialogItem("路线查询");
		TrafficExtra e = (TrafficExtra) next(a, TrafficMainAct.class).getSerializableExtra(IntentExtras.EXTRA_TRAFFIC);
		assertEquals("湖滨路1号", e.addr);
		assertEquals(30259000, e.targetLat);

		login("zhengshi");
		tapMenu(a, "更多");
		tapDialogItem("收藏");
		// waitFor polls because the toast only appears after the server answers.
		waitFor(() -> "已收藏湖滨商业街".equals(ShadowToast.getTextOfLatestToast()));
		tapMenu(a, "更多");
		tapDialogItem("订阅");
		waitFor(() -> "已订阅湖滨商业街".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The building's animation pictures and sound come from the server setting's host. */
	@Test
	public void animationFilesComeFromTheServer() {
		// The card must read as mounted for the files to be written to these folders.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File img = new File(ImageManager.IMAGE_CURRENT_FOLDER), audio = new File(ImageManager.AUDIO_CURRENT_FOLDER);
		// Deleting first makes the later length checks prove a fresh download; deleting a missing
		// file only returns false.
		for (String n : new String[] { "ifc_1.png", "ifc_2.png", "ifc_3.png" })
			new File(img, n).delete();
		new File(audio, "ifc_open.mp3").delete();
		home(LaunchFamousBuildingAct.class, "3001");
		// File.length() is 0 for a missing file, so this waits until the first and third pictures
		// and the sound all exist and are non-empty.
		waitFor(() -> new File(img, "ifc_1.png").length() > 0 && new File(img, "ifc_3.png").length() > 0
				&& new File(audio, "ifc_open.mp3").length() > 0);
	}
}
