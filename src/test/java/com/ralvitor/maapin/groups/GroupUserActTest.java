/*
 * Tests the member list of a group: paging by ten, sending a letter, opening a member's profile,
 * and adding or deleting friends, first through row buttons and then through the long-press menu
 * of GroupUserAct3. Each row offers a letter action and either an add or a delete action,
 * depending on whether the member is already a friend, and the admin row also shows an icon.
 * answer fills in and confirms the text prompt that each action opens.
 */
package com.ralvitor.maapin.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralvitor.http.info.UserInfo;
import com.ralvitor.maapin.my.MyFriendMainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import bradavio.com.etouch.maapin.R;

/** P6: the group members (GroupUserAct, GroupUserAct3): letters and friends. */
@RunWith(RobolectricTestRunner.class)
public class GroupUserActTest extends GpTestBase {

	/**
	 * Returns the list only once the first page of 10 members has loaded.
	 */
	private static ListView members(GroupUserAct a) {
		ListView l = a.findViewById(R.id.list);
		waitFor(() -> rows(l) == 10);
		return l;
	}

	@Test
	public void membersPageAndGetLetters() {
		login("qunyou11");
		GroupUserAct a = GroupMsgActTest.open(GroupUserAct.class, "3002");
		ListView l = members(a);
		View admin = l.getAdapter().getView(0, null, l);
		// Row 0 is the admin and already a friend, so it offers delete; row 1 is not a friend and
		// offers add.
		assertEquals("群友一\n男\n私信\n删除\n", row(l, 0));
		assertEquals(View.VISIBLE, admin.findViewById(R.id.adminIcon).getVisibility());
		assertEquals("群友二\n女\n私信\n加好友\n", row(l, 1));
		tapFooter(l);
		waitFor(() -> rows(l) == 12);
		assertEquals(0, l.getFooterViewsCount());

		l.getAdapter().getView(1, null, l).findViewById(R.id.btnSend).performClick();
		answer("群友二你好");
		waitForToast("私信已发送");
		// tvMsg opens the same letter prompt as btnSend; text made only of spaces is refused with
		// a toast.
		l.getAdapter().getView(1, null, l).findViewById(R.id.tvMsg).performClick();
		answer("  ");
		waitForToast("输入消息内容为空，消息发送失败");

		// A click on the row itself starts the profile with the member's UserInfo; row 2 is user
		// 10103.
		l.getAdapter().getView(2, null, l).performClick();
		Intent profile = next(a, MyFriendMainAct.class);
		assertEquals("10103", ((UserInfo) profile.getSerializableExtra("user")).userid);
	}

	/** Add asks the member (once); delete ends a friendship (once). */
	@Test
	public void addAndDeleteFriends() {
		login("qunyou11");
		ListView l = members(GroupMsgActTest.open(GroupUserAct.class, "3002"));
		l.getAdapter().getView(3, null, l).findViewById(R.id.btnAdd).performClick();
		answer("一起逛街吧");
		waitForToast("已向群友四发送好友申请，等待对方确认");
		// tvAdd opens the same prompt as btnAdd; a second request to the same member is refused,
		// so the answer text does not matter.
		l.getAdapter().getView(3, null, l).findViewById(R.id.tvAdd).performClick();
		answer("");
		waitForToast("您已经向群友四发送过好友申请，请等待对方确认");

		tapFooter(l);
		waitFor(() -> rows(l) == 12);
		assertTrue(row(l, 11).startsWith("群友十二\n女\n私信\n删除"));
		l.getAdapter().getView(11, null, l).findViewById(R.id.btnDel).performClick();
		confirm();
		waitForToast("已删除好友群友十二");
		// The member is no longer a friend after the first delete, so a second delete is refused.
		l.getAdapter().getView(11, null, l).findViewById(R.id.tvDel).performClick();
		confirm();
		waitForToast("对方不是您的好友");
	}

	/** GroupUserAct3 offers the same actions from a long press on a member. */
	@Test
	public void longPressOffersMessageAndFriendActions() {
		login("qunyou10");
		GroupUserAct3 a = GroupMsgActTest.open(GroupUserAct3.class, "3002");
		ListView l = a.findViewById(R.id.list);
		waitFor(() -> rows(l) == 10);
		// idle lets the list lay out its child views, so getChildAt returns rows.
		idle();
		l.getChildAt(0).performLongClick();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the long-press menu depends on friendship: delete for row 0 and add for row 1,
		// while item 0 sends a letter.
		assertEquals("删除好友", options.getListView().getAdapter().getItem(1));
		l.getChildAt(1).performLongClick();
		options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("加为好友", options.getListView().getAdapter().getItem(1));
		shadowOf(options).clickOnItem(0);
		answer("你好，群友二");
		waitForToast("私信已发送");
	}
}
