/*
 * Robolectric tests of the settings list. The tap helper clicks a row by index and returns the
 * next started activity, or null when the row shows a dialog or a toast instead. One test walks
 * the rows as a logged-in user. The other checks that rows which need a login send a logged-out
 * user to LoginAct, and that logout asks for confirmation.
 */
package com.ralvitor.maapin.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.maapin.base.About;
import com.ralvitor.maapin.base.SetMyLocAct;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.maapin.settings.friends.InviteFriendsMainAct;
import com.ralvitor.maapin.settings.sync.SyncAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** H11 the settings list (SettingAct, AdapterSettings) and the help page (HelpAct). */
@RunWith(RobolectricTestRunner.class)
public class SettingActTest extends SettingsTestBase {

	/**
	 * Each test assigns this before it calls tap, which reads its list.
	 */
	private SettingAct a;

	private Intent tap(int row) {
		ListView list = a.findViewById(R.id.list);
		shadowOf(list).performItemClick(row);
		// A null result means the row started nothing, and the tests use this to spot rows that
		// open dialogs.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void rowsOpenTheirPages() {
		login("wangwu");
		a = Robolectric.buildActivity(SettingAct.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		// Row indices used below therefore run from 0 to 8.
		assertEquals(9, list.getAdapter().getCount());
		assertTrue(screenText(a).startsWith("设置\n用户登录\n当前用户：wangwu\n同步设置\n邀请好友\n使用帮助\n注销\n意见反馈\n"));

		// HelpAct is built from the intent row 3 produced, so the page is shown with the same
		// extras the list passes.
		Intent help = opens(HelpAct.class, tap(3));
		HelpAct h = Robolectric.buildActivity(HelpAct.class, help).setup().get();
		assertTrue(screenText(h).startsWith("使用帮助\n【地盘】"));
		opens(SyncAct.class, tap(1));
		opens(FeedBackAct.class, tap(5));
		opens(About.class, tap(6));
		opens(SetMyLocAct.class, tap(8));

		// invitations: by SMS (the app's download address) or by mail
		assertNull(tap(2));
		AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "短信邀请", "邮件邀请", "微博社区邀请" }, shadowOf(invite).getItems());
		shadowOf(invite).clickOnItem(0);
		// The SMS choice starts a wrapper intent, and the real SMS intent is carried inside it as
		// EXTRA_INTENT.
		Intent sms = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").contains("应用很不错，一起来试试吧。下载地址："));
		// Reopens the chooser; item 1, mail, leads to InviteFriendsMainAct.
		assertNull(tap(2));
		choose(1);
		next(a, InviteFriendsMainAct.class);
	}

	@Test
	public void loginRowsFollowTheLogin() {
		a = Robolectric.buildActivity(SettingAct.class).setup().get();
		assertTrue(screenText(a).contains("用户登录\n未登录\n"));
		opens(LoginAct.class, tap(0));
		// While logged out, rows 1 and 5 both lead to login, and row 1 also toasts.
		opens(LoginAct.class, tap(1));
		assertEquals("您还未登陆，请先登陆", ShadowToast.getTextOfLatestToast());
		opens(LoginAct.class, tap(5));
		// With nobody logged in, the logout row only toasts.
		assertNull(tap(4));
		assertEquals("您没有登陆", ShadowToast.getTextOfLatestToast());

		login("wangwu");
		assertNull(tap(4));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要注销当前用户吗？", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the main looper run the work queued by the positive button before the login state
		// is read.
		idle();
		assertFalse(MPApplication.isLogin());
		next(a, LoginAct.class);
	}
}
