/*
 * Robolectric tests of the four-row SNS accounts list. Row 2 is bound through a name and password
 * dialog. Row 3 starts an authorization page for a result and finishes with the verifier the page
 * returns. Both ways end in the same saved toast and a ticked row, and tapping the bound row 2
 * then asks to unbind it. The row 2 binding and its removal are each checked across a logout and a
 * new login, so they are stored with the user on the server, not only in memory.
 */
package com.ralvitor.maapin.settings.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.info.SynInfo;
import com.ralvitor.maapin.settings.SettingsTestBase;
import com.ralvitor.maapin.weibo.tencent.QQWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** H12 the SNS accounts page (SyncAct, AdapterSync): binding and unbinding, kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class SyncActTest extends SettingsTestBase {

	/**
	 * Clicks a dialog button, then lets pending main-thread work run.
	 */
	private static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle();
	}

	@Test
	public void bindsAndUnbindsAnAccount() {
		login("tangning");
		SyncAct a = Robolectric.buildActivity(SyncAct.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(screenText(a).contains("新浪微博\n人人网\n开心网\n腾讯微博\n"));
		// Row 2, 开心网, starts unbound.
		assertFalse(checked(list, 2));

		shadowOf(list).performItemClick(2);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.uname)).setText("tangning@kaixin.com");
		((EditText) d.findViewById(R.id.pass)).setText("secret");
		click(d, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "微博账号绑定已保存".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(checked(list, 2));
		SynInfo kx = MPApplication.appContext.getSynList().get(2);
		assertTrue(kx.isSynced());
		// The expiry 2592000 is thirty days counted in seconds.
		assertEquals("2592000", kx.expiresIn);

		// the binding is the user's: it comes back with his next login
		MPApplication.appContext.logout();
		login("tangning");
		assertTrue(MPApplication.appContext.getSynList().get(2).isSynced());
		// The same token returns with the new login, loaded from the server.
		assertEquals(kx.accessToken, MPApplication.appContext.getSynList().get(2).accessToken);

		// A new screen is built so that its rows reflect the restored binding and offer to unbind.
		a = Robolectric.buildActivity(SyncAct.class).setup().get();
		list = a.findViewById(R.id.list);
		shadowOf(list).performItemClick(2);
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要解除与开心网的绑定吗？", shadowOf(d).getMessage());
		// Unbinding answers with a toast whose text is not checked.
		toastAfter(d.getButton(DialogInterface.BUTTON_POSITIVE)::performClick);
		assertFalse(checked(list, 2));
		MPApplication.appContext.logout();
		login("tangning");
		assertFalse(MPApplication.appContext.getSynList().get(2).isSynced());
	}

	@Test
	public void bindsTencentOnItsAuthorizePage() {
		login("tangning");
		SyncAct a = Robolectric.buildActivity(SyncAct.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		shadowOf(list).performItemClick(3);
		// The authorization page is started asynchronously, so the test polls for it.
		waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		IntentForResult page = shadowOf(a).getNextStartedActivityForResult();
		opens(QQWebViewActivity.class, page.intent);
		assertTrue(page.intent.getStringExtra("urlStr").startsWith("https://qq-weibo.example/authorize?oauth_token="));

		// the page hands back the 授权码 it showed
		shadowOf(a).receiveResult(page.intent, QQWebViewActivity.RESULT_CODE, new Intent().putExtra("verifier", "482913"));
		waitFor(() -> "微博账号绑定已保存".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(checked(list, 3));
		// The user's conf text records the qq account with state "1".
		assertTrue(MPApplication.user.conf.contains("\"sns\":\"qq\",\"state\":\"1\""));
	}
}
