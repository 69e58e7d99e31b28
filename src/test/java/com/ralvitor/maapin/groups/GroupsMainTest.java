/*
 * Tests the group shell, which runs each group screen as a tab in its LocalActivityManager, and
 * the entry methods of Gp that decide where opening a group leads. tabList checks which screen is
 * the current tab and waits for its list; the bar buttons switch tabs and the home button leaves
 * for the launcher. The entry test runs logged out first, then logged in, for a group the user
 * belongs to and for one the user has not joined.
 */
package com.ralvitor.maapin.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralvitor.maapin.base.MaapinLauncherNew;
import com.ralvitor.maapin.groups.guest.GuestGpMsgAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bradavio.com.etouch.maapin.R;

/** P1: the group shell GroupsMain and its entry Gp. */
@RunWith(RobolectricTestRunner.class)
public class GroupsMainTest extends GpTestBase {

	private static ListView tabList(GroupsMain gm, Class<?> screen, int rows) {
		// The current activity of the shell's local manager is the tab on screen.
		Activity tab = gm.getLocalActivityManager().getCurrentActivity();
		assertEquals(screen, tab.getClass());
		ListView l = tab.findViewById(R.id.list);
		waitFor(() -> rows(l) == rows);
		return l;
	}

	@Test
	public void tabsRunTheGroupScreensOfThePoi() {
		login("zhangsan");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), GroupsMain.class).putExtra("poiId", "1001")
				.putExtra("fromMaapin", true);
		GroupsMain gm = Robolectric.buildActivity(GroupsMain.class, it).setup().get();

		// The board is the first tab; btnMsg, btnNews and btnGroup switch to own messages, letters
		// and members, each loaded for the same poiId.
		ListView board = tabList(gm, GroupMsgAct.class, 4);
		assertEquals("张三\n冬至有免费汤圆，别错过\n2026-12-15 11:30:00\n回复0\n", row(board, 0));
		gm.findViewById(R.id.btnMsg).performClick();
		assertTrue(row(tabList(gm, GroupMyMsgAct.class, 2), 1).contains("欢迎大家加入城西生活广场群！"));
		gm.findViewById(R.id.btnNews).performClick();
		assertTrue(row(tabList(gm, GroupLettersAct.class, 2), 0).startsWith("王五\n能帮忙置顶一下我的留言吗？"));
		gm.findViewById(R.id.btnGroup).performClick();
		assertTrue(row(tabList(gm, GroupUserAct.class, 4), 1).startsWith("李思\n女"));

		gm.findViewById(R.id.btnHome).performClick();
		// The home button hands the poiId to the launcher as "bids".
		Intent home = next(gm, MaapinLauncherNew.class);
		assertEquals("1001", home.getStringExtra("bids"));
	}

	/** Opened from a store with "poiId" only: the client-skinned bar marks the open tab. */
	@Test
	public void skinnedBarMarksTheOpenTab() {
		login("zhangsan");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), GroupsMain.class).putExtra("poiId", "1001");
		GroupsMain gm = Robolectric.buildActivity(GroupsMain.class, it).setup().get();
		// Without "fromMaapin" Gp.MaapinState stays false and the shell uses the skinned bar,
		// where the "2" button of the open tab is hidden: btnNew2 goes with the board and btnMsg2
		// with own messages.
		assertFalse(Gp.MaapinState);
		tabList(gm, GroupMsgAct.class, 4);
		assertEquals(View.INVISIBLE, gm.findViewById(R.id.btnNew2).getVisibility());
		gm.findViewById(R.id.btnMsg).performClick();
		tabList(gm, GroupMyMsgAct.class, 2);
		assertEquals(View.VISIBLE, gm.findViewById(R.id.btnNew2).getVisibility());
		assertEquals(View.INVISIBLE, gm.findViewById(R.id.btnMsg2).getVisibility());
	}

	/** Gp: a visitor gets the read-only board; a member goes in; a non-member is asked to join. */
	@Test
	public void entryDependsOnLoginAndMembership() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// With no user logged in, group1 starts the guest board straight away.
		Gp.group1(from, "1001");
		Intent guest = next(from, GuestGpMsgAct.class);
		assertEquals("1001", guest.getStringExtra("poiId"));

		login("qunyou11");
		// group2 asks the server about membership first, hence the wait for a started activity;
		// the user belongs to 3002, so the shell opens with fromMaapin true.
		Gp.group2(from, "3002");
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent member = next(from, GroupsMain.class);
		assertTrue(member.getBooleanExtra("fromMaapin", false));

		// The user has not joined 3001, so group1 asks to join and, once joined, opens the shell
		// with fromMaapin false.
		Gp.group1(from, "3001");
		waitForDialog("是否加入该群组");
		confirm();
		waitForToast("已加入国际金融大厦群");
		Intent joined = shadowOf(from).getNextStartedActivity();
		assertEquals("3001", joined.getStringExtra("poiId"));
		assertFalse(joined.getBooleanExtra("fromMaapin", true));
	}
}
