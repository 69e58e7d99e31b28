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
import android.os.Looper;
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

	private SettingAct a;

	private Intent tap(int row) {
		ListView list = a.findViewById(R.id.list);
		shadowOf(list).performItemClick(row);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void rowsOpenTheirPages() {
		logIn("wangwu");
		a = Robolectric.buildActivity(SettingAct.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		assertEquals(9, list.getAdapter().getCount());
		assertTrue(screenText(a).startsWith("设置\n用户登录\n当前用户：wangwu\n同步设置\n邀请好友\n使用帮助\n注销\n意见反馈\n"));

		Intent help = tap(3);
		assertEquals(HelpAct.class.getName(), help.getComponent().getClassName());
		HelpAct h = Robolectric.buildActivity(HelpAct.class, help).setup().get();
		assertTrue(screenText(h).startsWith("使用帮助\n【地盘】"));
		assertEquals(SyncAct.class.getName(), tap(1).getComponent().getClassName());
		assertEquals(FeedBackAct.class.getName(), tap(5).getComponent().getClassName());
		assertEquals(About.class.getName(), tap(6).getComponent().getClassName());
		assertEquals(SetMyLocAct.class.getName(), tap(8).getComponent().getClassName());

		// invitations: by SMS (the app's download address) or by mail
		assertNull(tap(2));
		AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "短信邀请", "邮件邀请", "微博社区邀请" }, shadowOf(invite).getItems());
		shadowOf(invite).clickOnItem(0);
		Intent sms = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("麦拼应用很不错，一起来试试吧。下载地址："));
		assertNull(tap(2));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(InviteFriendsMainAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginRowsFollowTheLogin() {
		a = Robolectric.buildActivity(SettingAct.class).setup().get();
		assertTrue(screenText(a).contains("用户登录\n未登录\n"));
		assertEquals(LoginAct.class.getName(), tap(0).getComponent().getClassName());
		assertEquals(LoginAct.class.getName(), tap(1).getComponent().getClassName());
		assertEquals("您还未登陆，请先登陆", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginAct.class.getName(), tap(5).getComponent().getClassName());
		assertNull(tap(4));
		assertEquals("您没有登陆", ShadowToast.getTextOfLatestToast());

		logIn("wangwu");
		assertNull(tap(4));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要注销当前用户吗？", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MPApplication.isLogin());
		assertEquals(LoginAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
