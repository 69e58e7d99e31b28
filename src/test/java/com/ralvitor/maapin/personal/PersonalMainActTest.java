/*
 * Checks PersonalMainAct in its two forms: the app's own client page, opened with no extras, and
 * another client's page, opened with "bids". On the home page each channel cell opens the screen
 * for its channel type, and the more menu covers login, about and the update check. Another
 * client's page shows its channels as tabs hosted through LocalActivityManager. The tests also
 * cover a client with no channels and an unknown client. moreMenu() opens the bottom menu and
 * returns its items, so choose(i) in the tests picks the item at index i.
 */
package com.ralvitor.maapin.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.info.ChannelInfo;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.About;
import com.ralvitor.maapin.channel.AppChannelAct;
import com.ralvitor.maapin.channel.ChannelCustemActTemp;
import com.ralvitor.maapin.channel.ChannelTestBase;
import com.ralvitor.maapin.channel.CustomChannelAct;
import com.ralvitor.maapin.channel.LinkChannelAct;
import com.ralvitor.maapin.channel.PositionChannelAct;
import com.ralvitor.maapin.channel.rss.ChannelRssAct;
import com.ralvitor.maapin.settings.UpdateAct;
import com.ralvitor.maapin.settings.account.LoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/**
 * C7 the personal client page [81]: the app's own (no extras) and another client's ("bids"), their
 * channels by the client's theme and channel type, the more menus and the update check [122].
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalMainActTest extends ChannelTestBase {

	/** Opens the more menu and returns its items. */
	private static String moreMenu(PersonalMainAct a) {
		// bottom_3 opens the more menu as a list alert; the items are joined with single spaces so
		// a whole menu compares as one string.
		a.findViewById(R.id.bottom_3).performClick();
		ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.getCount(); i++)
			sb.append(items.getItem(i)).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void homeOpensEachChannelByItsType() {
		PersonalMainAct a = home();
		assertTrue(screenText(a).contains("登录\n杭州生活圈"));
		assertTrue(screenText(a).endsWith("频道\n群\n更多\n"));
		GridView grid = a.findViewById(R.id.theme_2);
		// The grid has seven cells; only the first six are tapped, and cell i carries channel id
		// 21001 + i.
		assertEquals(7, grid.getAdapter().getCount());
		Class<?>[] screens = { PositionChannelAct.class, AppChannelAct.class, LinkChannelAct.class, ChannelRssAct.class,
				CustomChannelAct.class, PositionChannelAct.class };
		// The array gives the screen expected for each cell's channel type; one type can appear
		// more than once.
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			ChannelInfo c = (ChannelInfo) next(a, screens[i]).getSerializableExtra(IntentExtras.EXTRA_CHANNEL);
			assertEquals(String.valueOf(21001 + i), c.id);
		}

		assertEquals("登陆 个人设置 用户邀请 用户反馈 设置我的位置 检查更新 关于", moreMenu(a));
		// Index 1, 个人设置, needs a login, and index 6, 关于, opens About.
		choose(1);
		assertEquals("您还未登陆，请先登陆", ShadowToast.getTextOfLatestToast());
		next(a, LoginAct.class);
		moreMenu(a);
		choose(6);
		next(a, About.class);
	}

	/** From an app channel: another client's page, its channels in tabs, its own more menu. */
	@Test
	public void anotherClientsPage() {
		PersonalMainAct h = home();
		// The 热门应用 channel lists six client apps, and the one at position 3 opens another client's
		// PersonalMainAct.
		AppChannelAct apps = Robolectric.buildActivity(AppChannelAct.class,
				tapChannel(h, (GridView) h.findViewById(R.id.theme_2), "热门应用")).setup().get();
		GridView grid = apps.findViewById(R.id.theme_1);
		waitFor(() -> grid.getAdapter().getCount() == 6);
		grid.performItemClick(null, 3, 3);
		PersonalMainAct a = start(next(apps, PersonalMainAct.class));
		waitFor(() -> a.findViewById(R.id.theme_1) != null);
		assertTrue(screenText(a).startsWith("小林的旅行日记\n旅行游记\n旅行地图\n"));
		// Another client's page hides the login and ground buttons.
		assertEquals(View.GONE, a.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_ground).getVisibility());
		// The tabs are RadioButtons in theme_1's first child; tab 0 hosts ChannelCustemActTemp,
		// and tapping tab 1 swaps in PositionChannelAct and unchecks tab 0.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.theme_1)).getChildAt(0);
		assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
		assertTrue(a.getLocalActivityManager().getCurrentActivity() instanceof ChannelCustemActTemp);
		tabs.getChildAt(1).performClick();
		assertTrue(a.getLocalActivityManager().getCurrentActivity() instanceof PositionChannelAct);
		assertFalse(((RadioButton) tabs.getChildAt(0)).isChecked());
		waitFor(() -> screenText(a).contains("九溪烟树\n龙井村"));

		// Another client's menu is 转发 收藏 订阅; index 1, 收藏, needs a login, so it first leads to
		// LoginAct and then toasts after login.
		assertEquals("转发 收藏 订阅", moreMenu(a));
		choose(1);
		assertEquals("您还未登陆，请先登陆！", ShadowToast.getTextOfLatestToast());
		next(a, LoginAct.class);
		login("sunqi");
		moreMenu(a);
		choose(1);
		waitFor(() -> "已收藏小林的旅行日记".equals(ShadowToast.getTextOfLatestToast()));

		// Tapping the title asks to download that client; with no download address the confirm
		// ends in a toast.
		a.findViewById(R.id.title).performClick();
		AlertDialog dl = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要下载 小林的旅行日记 的客户端吗？", shadowOf(dl).getMessage().toString());
		dl.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "暂时没有获取到下载地址。".equals(ShadowToast.getTextOfLatestToast()));
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	/** A client with tabs (theme 123) but no channels yet shows its page without tabs. */
	@Test
	public void tabsWithoutChannels() {
		home();
		// Loading client 1450 fills MPApplication.clientTemp, so the wait must finish before it is
		// copied into clientDetail.
		PersonalMainAct b = Robolectric.buildActivity(PersonalMainAct.class, new Intent().putExtra("bids", "1450")).setup().get();
		waitFor(() -> b.findViewById(R.id.theme_1) != null);
		MPApplication.clientDetail = MPApplication.clientTemp;
		MPApplication.clientDetail.channels.clear();
		// Built with no extras, the page shows clientDetail, now client 1450 with its channels
		// cleared, so the tab group is empty.
		PersonalMainAct a = Robolectric.buildActivity(PersonalMainAct.class).setup().get();
		assertEquals("小林的旅行日记", label(a, R.id.title));
		assertEquals(0, ((ViewGroup) ((ViewGroup) a.findViewById(R.id.theme_1)).getChildAt(0)).getChildCount());
	}

	@Test
	public void aClientThatIsGoneClosesItsPage() {
		home();
		// Client 9999 is unknown to the server, so the page toasts and finishes.
		PersonalMainAct a = Robolectric.buildActivity(PersonalMainAct.class, new Intent().putExtra("bids", "9999")).setup().get();
		waitFor(a::isFinishing);
		assertEquals("商户不存在", ShadowToast.getTextOfLatestToast());
	}

	/** No update for the version the server has; an optional one below it, a forced one below its minimum. */
	@Test
	public void updateCheck() {
		PersonalMainAct a = home();
		moreMenu(a);
		// Index 5 is 检查更新; when the installed version already matches, the check's dialog closes
		// and nothing is started.
		choose(5);
		waitFor(() -> !ShadowAlertDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());

		Application app = RuntimeEnvironment.getApplication();
		// With versionName 2.5 the check offers an optional update, passing the info and the
		// download URL to UpdateAct.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.5";
		moreMenu(a);
		choose(5);
		// The check waits for the server, so the started activity is awaited before it is read.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent it = next(a, UpdateAct.class);
		assertFalse(it.getBooleanExtra(IntentExtras.EXTRA_FORCE_UPDATE, false));
		assertEquals("新版本：修正了若干问题", it.getStringExtra("updInfo"));
		assertTrue(it.getStringExtra("dldUrl").endsWith("/apk/maapin-3.0.apk"));

		// Version 1.9 is below the server's minimum, so EXTRA_FORCE_UPDATE is true.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		moreMenu(a);
		choose(5);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(next(a, UpdateAct.class).getBooleanExtra(IntentExtras.EXTRA_FORCE_UPDATE, false));
	}
}
