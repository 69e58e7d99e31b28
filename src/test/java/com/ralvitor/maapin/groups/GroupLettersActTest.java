/*
 * Drives the group letters list and one letter thread, checking rows as drawn, a sent reply,
 * paging and deletion. The first test opens a thread from row 1 of the letters list through
 * GroupMsgRepliesActTest.openFromBoard, sends a reply, and checks that going back returns
 * RESULT_OK with a "diff" extra of 1. The second test pages a thread of eleven letters, then logs
 * in as another user and deletes that user's only letter until the empty view shows.
 */
package com.ralvitor.maapin.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bradavio.com.etouch.maapin.R;

/** P5: the group letters (GroupLettersAct) and a letter thread (GroupLettersRepliesAct). */
@RunWith(RobolectricTestRunner.class)
public class GroupLettersActTest extends GpTestBase {

	@Test
	public void opensAThreadAndReplies() {
		login("zhangsan");
		GroupLettersAct letters = GroupMsgActTest.open(GroupLettersAct.class, "1001");
		ListView ll = letters.findViewById(R.id.list);
		// Both letters of group 1001 must have loaded before row 1 is read.
		waitFor(() -> rows(ll) == 2);
		assertTrue(row(ll, 1).startsWith("李思\n好的，一定到。\n2026-12-09 10:25:00"));
		GroupLettersRepliesAct a = GroupMsgRepliesActTest.openFromBoard(letters, ll, 1, GroupLettersRepliesAct.class);
		ListView l = a.findViewById(R.id.list);
		// The footer goes once a short page arrives, so its absence marks the end of loading; only
		// then is the row count safe to take as the baseline for the reply.
		waitFor(() -> l.getFooterViewsCount() == 0);
		int before = rows(l);
		assertEquals("李思\n群主你好，想问下群活动什么时候？\n2026-12-09 10:00:00\n", row(l, 0));

		((EditText) a.findViewById(R.id.msg_box)).setText("好的，周六见");
		a.findViewById(R.id.btnSend).performClick();
		waitForToast("回复已发送");
		assertEquals(before + 1, rows(l));
		// The new reply is appended at index before, right after the loaded rows, and shows a
		// relative time text instead of a server timestamp.
		assertEquals("zhangsan\n好的，周六见\n刚刚\n", row(l, before));
		a.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// "diff" carries how many replies this thread gained: one reply sent, so 1.
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("diff", 0));
	}

	/** A thread pages by 10; a deleted letter leaves the list. */
	@Test
	public void threadPagesAndLettersAreDeleted() {
		login("qunyou01");
		GroupLettersAct letters = GroupMsgActTest.open(GroupLettersAct.class, "3002");
		ListView ll = letters.findViewById(R.id.list);
		waitFor(() -> rows(ll) == 1);
		GroupLettersRepliesAct a = GroupMsgRepliesActTest.openFromBoard(letters, ll, 0, GroupLettersRepliesAct.class);
		ListView l = a.findViewById(R.id.list);
		waitFor(() -> rows(l) == 10);
		assertTrue(row(l, 0).contains("群主，周末有活动吗？"));
		// The first page holds 10 letters; the footer fetches the 11th, and since that page has
		// fewer than 10 rows the footer is removed.
		tapFooter(l);
		waitFor(() -> rows(l) == 11);
		assertTrue(row(l, 10).contains("私信11"));
		assertEquals(0, l.getFooterViewsCount());

		// Logging in again switches the user mid-test, so the list opened next holds that user's
		// own letters.
		login("lisi");
		GroupLettersAct mine = GroupMsgActTest.open(GroupLettersAct.class, "2001");
		ListView ml = mine.findViewById(R.id.list);
		waitFor(() -> rows(ml) == 1);
		ml.getAdapter().getView(0, null, ml).findViewById(R.id.btnDel).performClick();
		// Answers the delete confirmation that btnDel opens; nothing is deleted before it.
		confirm();
		waitForToast("私信已删除");
		assertEquals(0, rows(ml));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.empty).getVisibility());
	}
}
