/*
 * Drives SettingAct's invitation by SNS through the SNS picker and checks what each service's
 * static POSTED list gains when the picker is confirmed. openPicker logs the given user in, builds
 * SettingAct, taps the third settings row and the third invitation choice, then takes the picker's
 * ListView from the latest alert dialog's custom frame. Each test records the POSTED sizes before
 * ok() and reads at those indexes afterwards, so posts left by earlier tests do not count.
 */
package com.ralvitor.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvitor.maapin.settings.SettingAct;
import com.ralvitor.maapin.settings.SettingsTestBase;
import com.ralvitor.maapin.settings.sync.SyncAct;
import com.ralvitor.maapin.weibo.kaixin.Kaixin;
import com.ralvitor.maapin.weibo.renren.Renren;
import com.ralvitor.maapin.weibo.sina.net.Weibo;
import com.ralvitor.maapin.weibo.tencent.service.QQWeibo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** H18 the SNS picker (SyncLogic.createSyncDialog) and the sync it starts, as SettingAct's SNS invitation uses them. */
@RunWith(RobolectricTestRunner.class)
public class SyncLogicTest extends SettingsTestBase {

	private SettingAct a;

	/** Opens the invitation by SNS; returns the SNS picker's list. */
	private ListView openPicker(String user) {
		login(user);
		a = Robolectric.buildActivity(SettingAct.class).setup().get();
		shadowOf((ListView) a.findViewById(R.id.list)).performItemClick(2);
		choose(2); // 微博社区邀请
		idle();
		ViewGroup custom = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom);
		// The list is taken as the first child of the dialog's custom frame.
		return (ListView) custom.getChildAt(0);
	}

	private static void ok() {
		confirm();
		idle();
	}

	@Test
	public void invitesThroughThePickedServices() {
		ListView list = openPicker("gaofei");
		assertEquals(4, list.getChildCount());
		assertTrue(checked(list, 0) && checked(list, 1) && checked(list, 2) && checked(list, 3));
		// Row 1 is the only one unticked, so Renren's size must stay rr while the other three
		// services each get the same text.
		list.performItemClick(list.getChildAt(1), 1, 1); // not 人人网
		assertFalse(checked(list, 1));

		int sina = Weibo.POSTED.size(), kx = Kaixin.POSTED.size(), qq = QQWeibo.POSTED.size(), rr = Renren.POSTED.size();
		ok();
		// ok() idles only once, so the test polls for the success toast before reading the posts.
		waitFor(() -> "已分享成功。".equals(ShadowToast.getTextOfLatestToast()));
		String text = Weibo.POSTED.get(sina)[0];
		assertTrue(text, text.contains("应用很不错，一起来试试吧。下载地址："));
		assertEquals(text, Kaixin.POSTED.get(kx)[0]);
		assertEquals(text, QQWeibo.POSTED.get(qq)[0]);
		assertEquals(rr, Renren.POSTED.size());
	}

	@Test
	public void unboundServicesAreNotPicked() {
		ListView list = openPicker("hanmei");
		// For this user the first row starts unticked and a tap leaves it so; next then expects
		// SyncAct as the screen started.
		assertFalse(checked(list, 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertFalse(checked(list, 0));
		next(a, SyncAct.class);

		int toasts = ShadowToast.shownToastCount(), sina = Weibo.POSTED.size();
		ok();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(sina, Weibo.POSTED.size());
	}
}
