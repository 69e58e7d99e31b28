package com.ralvitor.maapin.famous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ralvitor.http.params.ShareParam;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.MaapinLauncherNew;
import com.ralvitor.maapin.groups.GroupsMain;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.util.ImageManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** F1 the famous store home: its menus and blocks, info panel, more menu, group and animation. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFamousStoreActTest extends FamousTestBase {

	@Test
	public void storeHomeLeadsToItsParts() {
		LaunchFamousStoreAct a = home(LaunchFamousStoreAct.class, "2001");
		assertTrue(screenText(a).startsWith("银泰百货\n"));

		tapMenu(a, "门店");
		Intent it = next(a, FamousBizsSearchListAct.class);
		assertEquals("2001", it.getStringExtra("poiId"));
		assertTrue(it.getBooleanExtra(IntentExtras.EXTRA_ISSTORE, false));
		tapMenu(a, "优惠");
		assertEquals("2001", next(a, FamousPromotionsListAct.class).getStringExtra("bids"));

		// the recommended branches (their list in the store's page) open the branch's home
		tapItem(block(a, "推荐门店"), 0);
		it = next(a, MaapinLauncherNew.class);
		assertEquals("2101", it.getStringExtra("bids"));
		assertEquals("2001", it.getStringExtra(IntentExtras.EXTRA_FAMOUS_ID));
		tapItem(block(a, "推荐热门商品"), 0);
		assertEquals("羊绒大衣", ((com.ralvitor.http.info.ProductionInfo) next(a, FamousStoreProductDetail.class)
				.getSerializableExtra("productInfo")).name);

		// the info panel: rows of view_more; the phone row dials
		a.findViewById(R.id.titleBar).performClick();
		String panel = text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(panel, panel.contains("商家介绍：品牌百货商场\n电话：0571-88880002\n地址：延安路98号\n周边公交：地铁1号线 龙翔桥站"));
		ShadowDialog.getLatestDialog().findViewById(R.id.shop_tel).performClick();
		it = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, it.getAction());
		assertEquals("tel:0571-88880002", it.getDataString());
	}

	/** 转发/收藏/订阅 ask for a login, then send [4]/[35] and show the server's answer. */
	@Test
	public void moreMenuFavouritesSubscribesAndShares() {
		LaunchFamousStoreAct a = home(LaunchFamousStoreAct.class, "2001");
		tapMenu(a, "更多");
		assertEquals("转发 收藏 订阅", dialogItems());
		tapDialogItem("收藏");
		assertEquals("您还未登陆，请先登陆！", ShadowToast.getTextOfLatestToast());
		next(a, LoginAct.class);

		login("zhouba");
		for (String[] step : new String[][] { { "收藏", "已收藏银泰百货" }, { "收藏", "您已经收藏过了" }, { "订阅", "已订阅银泰百货" } }) {
			tapMenu(a, "更多");
			tapDialogItem(step[0]);
			waitFor(() -> step[1].equals(ShadowToast.getTextOfLatestToast()));
		}
		tapMenu(a, "更多");
		tapDialogItem("转发");
		tapDialogItem("站内信");
		ShareParam sp = (ShareParam) next(a, ShareAct.class).getSerializableExtra("share");
		assertEquals("pois", sp.tab_name);
		assertEquals("2001", sp.tab_id);
	}

	/** The group menu: a member-to-be is asked, joins [132] and enters the group. */
	@Test
	public void groupMenuJoinsTheStoreGroup() {
		login("wujiu");
		LaunchFamousStoreAct a = home(LaunchFamousStoreAct.class, "2001");
		tapMenu(a, "会员群");
		waitForDialog("是否加入该群组");
		confirm();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("银泰百货群"));
		Intent it = next(a, GroupsMain.class);
		assertEquals("2001", it.getStringExtra("poiId"));
	}

	/**
	 * The start animation of the page: its pictures and sound come from the server setting's
	 * host (the folders of a mounted card), and the image list is kept for the next start; a
	 * store without animation keeps the marker "noAnimation".
	 */
	@Test
	public void animationFilesComeFromTheServer() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File img = new File(ImageManager.IMAGE_CURRENT_FOLDER), audio = new File(ImageManager.AUDIO_CURRENT_FOLDER);
		for (String n : new String[] { "yt_1.png", "yt_2.png" })
			new File(img, n).delete();
		new File(audio, "yt_open.mp3").delete();

		LaunchFamousStoreAct a = home(LaunchFamousStoreAct.class, "2001");
		waitFor(() -> new File(img, "yt_1.png").length() > 0 && new File(img, "yt_2.png").length() > 0
				&& new File(audio, "yt_open.mp3").length() > 0);
		SharedPreferences anim = a.getSharedPreferences("famous_anim_image", 0);
		assertEquals("[{\"name\":\"yt_1.png\",\"time\":\"500\"},{\"name\":\"yt_2.png\",\"time\":\"500\"}]",
				anim.getString("favourite_image_json", ""));
		assertEquals("{\"name\":\"yt_open.mp3\",\"started_at\":\"1\"}",
				a.getSharedPreferences("famous_anim_audio", 0).getString("audio_json", ""));

		home(LaunchFamousStoreAct.class, "2002");
		assertEquals("noAnimation", anim.getString("favourite_image_json", ""));
		assertFalse(a.getSharedPreferences("famous_anim_audio", 0).contains("audio_json"));
	}

	/** A store the server does not know: the error dialog, whose OK closes the screen. */
	@Test
	public void unknownStoreShowsTheErrorAndCloses() {
		LaunchFamousStoreAct a = org.robolectric.Robolectric.buildActivity(LaunchFamousStoreAct.class,
				new Intent().putExtra("poi_id", "9999")).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("出错啦", shadowOf(d).getTitle().toString());
		assertEquals("名店不存在", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
	}
}
