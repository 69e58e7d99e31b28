/*
 * Tests the group board and the user's own messages, both started through open, which the other
 * group test classes reuse. The first test checks a board row as drawn, that a tap starts the
 * replies screen for a result with the message id, poiId and the serialized message, and that the
 * message box starts the editor with a parameter whose pid is "0". The second checks that both
 * boards page by ten.
 */
package com.ralvitor.maapin.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ralvitor.http.info.GpMsgInfo;
import com.ralvitor.http.params.LeaveGpMsgParam;
import com.ralvitor.maapin.IntentExtras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bradavio.com.etouch.maapin.R;

/** P2: the group board GroupMsgAct and the user's own messages GroupMyMsgAct. */
@RunWith(RobolectricTestRunner.class)
public class GroupMsgActTest extends GpTestBase {

	/**
	 * Starts any group screen with only the "poiId" extra and runs it through setup, so its first
	 * load is under way when it returns.
	 */
	static <T extends Activity> T open(Class<T> screen, String poiId) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("poiId", poiId);
		return Robolectric.buildActivity(screen, it).setup().get();
	}

	@Test
	public void boardOpensAMessagesRepliesAndTheEditor() {
		login("zhangsan");
		GroupMsgAct a = open(GroupMsgAct.class, "1001");
		ListView l = a.findViewById(R.id.list);
		waitFor(() -> rows(l) == 4);
		// A board row draws the author, the text, the time and a reply-count line.
		assertEquals("李思\n美食广场新开的牛肉面很好吃\n2026-12-08 12:30:00\n回复2\n", row(l, 2));

		tapRow(l, 2);
		// opens checks that the intent targets GroupMsgRepliesAct before the extras are read.
		Intent replies = opens(GroupMsgRepliesAct.class, shadowOf(a).getNextStartedActivityForResult().intent);
		assertEquals("11002", replies.getStringExtra("id"));
		assertEquals("1001", replies.getStringExtra("poiId"));
		// The picture path of the message is built from its id, 11002.
		assertTrue(((GpMsgInfo) replies.getSerializableExtra(IntentExtras.EXTRA_GP_MSG)).img.endsWith("/img/gp11002.png"));

		a.findViewById(R.id.msg_box).performClick();
		Intent editor = shadowOf(a).getNextStartedActivity();
		LeaveGpMsgParam p = (LeaveGpMsgParam) editor.getSerializableExtra(IntentExtras.EXTRA_NEW_GP_MSG_PARAM);
		// pid "0" marks a new top-level message, as opposed to a reply under an existing one.
		assertEquals("0", p.pid);
		assertEquals("1001", p.poiId);
	}

	/** Both boards page by 10: the footer loads the next page and goes when a page is short. */
	@Test
	public void boardsPageByTen() {
		login("qunyou01");
		GroupMsgAct all = open(GroupMsgAct.class, "3002");
		ListView l = all.findViewById(R.id.list);
		// Group 3002 has 12 messages, newest first: a page of 10, then a page of 2 that ends
		// paging and hides the footer.
		waitFor(() -> rows(l) == 10);
		assertTrue(row(l, 0).contains("湖滨群留言12"));
		assertTrue(hasMore(l));
		tapFooter(l);
		waitFor(() -> rows(l) == 12);
		assertFalse(hasMore(l));

		GroupMyMsgAct mine = open(GroupMyMsgAct.class, "3002");
		ListView m = mine.findViewById(R.id.list);
		// This user's own messages in the group number 11: a page of 10, then a page of 1.
		waitFor(() -> rows(m) == 10);
		assertEquals("qunyou01\n湖滨群留言11\n2026-11-11 12:00:00\n回复0\n", row(m, 0));
		assertTrue(hasMore(m));
		tapFooter(m);
		waitFor(() -> rows(m) == 11);
		assertFalse(hasMore(m));
		assertTrue(row(m, 10).contains("湖滨群留言01"));
	}
}
