/*
 * Checks MyMapingAct for a logged-in user: the name, email and counters come from the server, two
 * menu entries open search and sync, and the login button logs out after a confirmation. Without a
 * login the page toasts, opens LoginAct and finishes.
 */
package com.ralvitor.maapin.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvitor.application.MPApplication;
import com.ralvitor.maapin.settings.SettingsTestBase;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.maapin.settings.friends.SearchUserAct;
import com.ralvitor.maapin.settings.sync.SyncAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** H17 my page (MyMapingAct): the user's details and counters, its entries and the logout. */
@RunWith(RobolectricTestRunner.class)
public class MyMapingActTest extends SettingsTestBase {

	@Test
	public void showsTheUserAndHisEntries() {
		login("gaofei");
		MyMapingAct a = Robolectric.buildActivity(MyMapingAct.class).setup().get();
		// Both the message counter and the name are awaited, since they fill in after the server
		// answers.
		waitFor(() -> label(a, R.id.my_menu5).equals("我的消息(1)") && label(a, R.id.my_name).equals("高飞"));
		assertEquals("gaofei@example.com", label(a, R.id.my_email));
		assertEquals("我的好友(1)", label(a, R.id.my_menu1));

		// my_menu8 opens SearchUserAct and my_menu9 opens SyncAct.
		a.findViewById(R.id.my_menu8).performClick();
		next(a, SearchUserAct.class);
		a.findViewById(R.id.my_menu9).performClick();
		next(a, SyncAct.class);

		// For a logged-in user btn_login logs out; confirm() answers the dialog and idle() lets
		// the logout finish before the checks.
		a.findViewById(R.id.btn_login).performClick();
		confirm();
		idle();
		assertFalse(MPApplication.isLogin());
		assertTrue(a.isFinishing());
	}

	@Test
	public void asksForALoginFirst() {
		// With no login the toast is already shown when setup returns.
		MyMapingAct a = Robolectric.buildActivity(MyMapingAct.class).setup().get();
		assertEquals("您还未登陆，请先登陆！", ShadowToast.getTextOfLatestToast());
		next(a, LoginAct.class);
		assertTrue(a.isFinishing());
	}
}
