/*
 * Covers the client home MaapinLauncherNew, both as the default client 1001 and as a merchant home
 * chosen by the "bids" extra, on the map base so a GPS fix can be fed through gpsFix. Helpers wrap
 * the repeated steps: home builds the activity and waits for its tiles, and more opens the
 * line_setting_id menu, picks an item, idles and returns the started intent. panel opens the shop
 * info dialog, and text reads one of its rows after asserting that the row is visible. Results
 * that depend on the server are awaited with waitFor.
 */
package com.ralvitor.maapin.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.logic.map.MapTestBase;
import com.ralvitor.logic.search.ShopDetailBean;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.message.PushMessageAct;
import com.ralvitor.maapin.my.MyMapingAct;
import com.ralvitor.maapin.personal.DiTieActivity;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.maapin.search.ShopCommentAct;
import com.ralvitor.maapin.search.ShopMapAct;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.maapin.settings.friends.InviteFriendsMainAct;
import com.ralvitor.maapin.settings.sync.SyncAct;
import com.ralvitor.maapin.traffic.TrafficExtra;
import com.ralvitor.maapin.traffic.TrafficMainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/**
 * H1–H5: the client home (MaapinLauncherNew) and its tiles, the shop info panel, the merchant home
 * that the ground opens with "bids", the more menu and About.
 */
@RunWith(RobolectricTestRunner.class)
public class MaapinLauncherNewTest extends MapTestBase {

	/** H1: after the splash the tiles open the screens of the home client (1001). */
	@Test
	public void tilesOpenTheirScreens() {
		MaapinLauncherNew home = home(new Intent());

		// Logged out, the me tile goes to LoginAct; after login("wangwu") at the end, the same
		// tile opens MyMapingAct.
		opens(LoginAct.class, tap(home, R.id.line_me_id));
		Intent it = opens(ShopCommentAct.class, tap(home, R.id.line_sign_id));
		PoiInfo poi = (PoiInfo) it.getSerializableExtra(IntentExtras.EXTRA_POI);
		assertEquals("1001", poi.id);
		assertEquals("城西生活广场", poi.name);
		assertTrue(poi.isSpecial);
		assertTrue(it.getBooleanExtra("fromVip", false));
		opens(DiTieActivity.class, tap(home, R.id.line_you_me_id));

		login("wangwu");
		opens(MyMapingAct.class, tap(home, R.id.line_me_id));
	}

	/** H2: the panel of the client: its rows, dialling, the route to it and the download link. */
	@Test
	public void shopPanelDialsRoutesAndDownloads() {
		MaapinLauncherNew home = home(new Intent());
		Dialog panel = panel(home);
		assertEquals("商家介绍：城西最大的生活购物中心，吃喝玩乐一站齐全。", text(panel, R.id.desc));
		assertEquals("电话：0571-88880001", text(panel, R.id.shop_tel));
		assertEquals("地址：文三路100号", text(panel, R.id.shop_loc));
		assertEquals("周边公交：公交 10路、21路 文三路站", text(panel, R.id.traffic_ways));
		assertEquals("工作日：09:00-21:00\n节假日：09:00-22:00", text(panel, R.id.time));

		panel.findViewById(R.id.shop_tel).performClick();
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-88880001", dial.getDataString());
		// Dialling dismisses the panel, so each later step reopens it with panel(home).
		assertFalse(panel.isShowing());

		// no position yet: the client's map
		panel(home).findViewById(R.id.shop_loc).performClick();
		// The toast shows because no fix has been fed yet; ShopMapAct then gets the client's shop
		// with coordinates in millionths of a degree (30274100 is 30.2741).
		assertEquals("无法获取您的位置。", ShadowToast.getTextOfLatestToast());
		Intent map = opens(ShopMapAct.class, next());
		ShopDetailBean shop = (ShopDetailBean) map.getSerializableExtra("shop");
		assertEquals("文三路100号", shop.addr);
		assertEquals(30274100, shop.lat);
		assertEquals(120155100, shop.lng);

		// After a fix near the client, the same row opens the route screen instead, with the
		// client as its target.
		gpsFix(30.2759, 120.1640);
		panel(home).findViewById(R.id.shop_loc).performClick();
		Intent route = opens(TrafficMainAct.class, next());
		TrafficExtra e = (TrafficExtra) route.getSerializableExtra(IntentExtras.EXTRA_TRAFFIC);
		assertEquals("城西生活广场", e.name);
		assertEquals(30274100, e.targetLat);

		panel(home).findViewById(R.id.download).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要下载 城西生活广场 的客户端吗？", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download starts only after the positive button has run and the looper has idled.
		idle();
		Intent dl = next();
		assertEquals(Intent.ACTION_VIEW, dl.getAction());
		// base() strips /maapin from the maapin.server property, so the link is the server root
		// plus the apk path.
		assertEquals(base() + "/apk/maapin-3.0.apk", dl.getDataString());
	}

	/**
	 * H3: the merchant home the ground opens with "bids": its more menu routes to the shop, and
	 * after login forwards it, adds it to the favourites [4] (once) and subscribes to it [35].
	 */
	@Test
	public void merchantHomeForwardsFavouritesAndSubscribes() {
		MaapinLauncherNew home = home(new Intent().putExtra("bids", "2001"));
		assertEquals("地址：延安路98号", text(panel(home), R.id.shop_loc));
		home.findViewById(R.id.line_setting_id).performClick();
		// A merchant home's more menu has four items instead of the client home's nine, and more()
		// below uses these indexes.
		assertArrayEquals(new CharSequence[] { "路线查询", "转发", "收藏", "订阅" }, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		ShopDetailBean shop = (ShopDetailBean) more(home, 0).getSerializableExtra("shop");
		assertEquals("银泰百货", shop.name);
		opens(LoginAct.class, more(home, 2));
		// Favourites need login: item 2, tapped while logged out, only sends the user to LoginAct
		// with this toast.
		assertEquals("您还未登陆，请先登陆！", ShadowToast.getTextOfLatestToast());

		login("huangshan");
		more(home, 2);
		waitFor(() -> "已收藏银泰百货".equals(ShadowToast.getTextOfLatestToast()));
		more(home, 2);
		// The second 收藏 gets the duplicate answer, so the favourite is stored once.
		waitFor(() -> "您已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));
		more(home, 3);
		waitFor(() -> "已订阅银泰百货".equals(ShadowToast.getTextOfLatestToast()));

		more(home, 1);
		// 转发 offers a choice; choice 0 opens ShareAct with the shop as tab pois/2001.
		choose(0);
		Intent share = opens(ShareAct.class, next());
		ShareParam sp = (ShareParam) share.getSerializableExtra("share");
		assertEquals("pois", sp.tab_name);
		assertEquals("2001", sp.tab_id);

		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	/** The head's error bit: a shop the server does not know shows its message; OK closes the shop. */
	@Test
	public void unknownMerchantShowsTheServersError() {
		MaapinLauncherNew shop = Robolectric.buildActivity(MaapinLauncherNew.class, new Intent().putExtra("bids", "9999")).setup().get();
		// The error dialog comes only after the shop request returns, so the test waits for it
		// before reading its title and message.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog err = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("出错啦", shadowOf(err).getTitle());
		assertEquals("商户不存在", shadowOf(err).getMessage());
		err.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// OK on the error finishes the shop screen once the looper has idled.
		assertTrue(shop.isFinishing());
	}

	/** H4: the more menu of the client home, logged out and logged in. */
	@Test
	public void moreMenuOpensItsScreens() {
		MaapinLauncherNew home = home(new Intent());
		home.findViewById(R.id.line_setting_id).performClick();
		// Logged out, item 0 is 登陆; each index below follows this list.
		assertArrayEquals(new CharSequence[] { "登陆", "个人设置", "推送消息", "用户邀请", "用户反馈", "路线查询", "设置我的位置", "检查更新", "关于" },
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		opens(LoginAct.class, more(home, 0));
		opens(LoginAct.class, more(home, 1));
		// Personal settings need login, so item 1 also leads to LoginAct, with this toast.
		assertEquals("您还未登陆，请先登陆", ShadowToast.getTextOfLatestToast());
		Intent push = opens(PushMessageAct.class, more(home, 2));
		assertFalse(push.hasExtra(IntentExtras.EXTRA_SHOWHOME));
		opens(LoginAct.class, more(home, 3));
		opens(LoginAct.class, more(home, 4));
		opens(ShopMapAct.class, more(home, 5));
		opens(SetMyLocAct.class, more(home, 6));
		// Item 7, 检查更新, is not tapped; item 8 is About.
		opens(About.class, more(home, 8));

		login("wangwu");
		home.findViewById(R.id.line_setting_id).performClick();
		// After login, item 0 becomes 注销 and the other indexes stay, so item 1 now opens SyncAct.
		assertEquals("注销", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		opens(SyncAct.class, more(home, 1));
		more(home, 3);
		AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "短信邀请", "邮件邀请", "微博社区邀请" }, shadowOf(invite).getItems());
		shadowOf(invite).clickOnItem(0);
		// The SMS invitation comes wrapped: the started intent carries the SMS intent in
		// EXTRA_INTENT.
		Intent sms = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The SMS body is the client name, the invitation text and the download link built from
		// base().
		assertEquals("城西生活广场应用很不错，一起来试试吧。下载地址：" + base() + "/apk/maapin-3.0.apk", sms.getStringExtra("sms_body"));
		more(home, 3);
		choose(1);
		opens(InviteFriendsMainAct.class, next());

		more(home, 0);
		// Item 0, now 注销, logs the user out.
		assertFalse(MPApplication.isLogin());
	}

	/** H5: About, from the more menu, shows the version and the company. */
	@Test
	public void aboutShowsVersionAndCompany() {
		// About is built from the intent that more item 8 started, so the test checks the screen
		// the menu really opens.
		About about = Robolectric.buildActivity(About.class, more(home(new Intent()), 8)).setup().get();
		String shown = screenText(about);
		assertTrue(shown, shown.contains("2.6.4.0\n"));
		assertTrue(shown, shown.contains(about.getString(R.string.company_name)));
	}

	private static String base() {
		// Requires the maapin.server system property; if it is unset, getProperty returns null and
		// replace throws NullPointerException.
		return System.getProperty("maapin.server").replace("/maapin", "");
	}

	/** The home once its tiles show (after the splash and the client detail). */
	private static MaapinLauncherNew home(Intent it) {
		MaapinLauncherNew h = Robolectric.buildActivity(MaapinLauncherNew.class, it).setup().get();
		// line_me_id appears only once the tiles have replaced the splash, so its presence marks
		// the home as ready.
		waitFor(() -> h.findViewById(R.id.line_me_id) != null);
		return h;
	}

	/** Opens the more menu and taps an item; returns the screen it started, if any. */
	private static Intent more(MaapinLauncherNew home, int item) {
		home.findViewById(R.id.line_setting_id).performClick();
		// choose picks the item in the latest dialog, and idle lets the click's work run before
		// next reads the started intent, which may be null when nothing started.
		choose(item);
		idle();
		return next();
	}

	private static Intent tap(MaapinLauncherNew home, int tile) {
		home.findViewById(tile).performClick();
		return next();
	}

	private static Dialog panel(MaapinLauncherNew home) {
		// line_about_us_id opens the panel; the latest dialog must be showing or the test fails
		// here.
		home.findViewById(R.id.line_about_us_id).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	private static String text(Dialog d, int id) {
		View v = d.findViewById(id);
		// A hidden row fails here before its text is read.
		assertEquals(View.VISIBLE, v.getVisibility());
		return ((TextView) v).getText().toString();
	}

}
