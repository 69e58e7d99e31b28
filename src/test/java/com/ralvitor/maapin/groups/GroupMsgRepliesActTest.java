/*
 * Tests the screen of one board message with its replies, reached through openFromBoard the same
 * way the board starts it. The tests cover sending a reply and handing the new count back to the
 * board, sharing to group friends and to weibo, paging replies by ten, ignoring an empty reply,
 * and two replies sent in quick succession. Weibo.POSTED is read before and after a weibo share,
 * so the tests compare its size instead of expecting it to be empty.
 */
package com.ralvitor.maapin.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvitor.http.params.ShareParam;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.maapin.weibo.sina.net.Weibo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** P4: one group message with its replies (GroupMsgRepliesAct): reply and share. */
@RunWith(RobolectricTestRunner.class)
public class GroupMsgRepliesActTest extends GpTestBase {

	/** Opens the replies of board row i the way the board does. */
	static <T extends Activity> T openFromBoard(Activity board, ListView l, int i, Class<T> screen) {
		// Tapping the row makes the board start a screen for a result; the test then builds that
		// screen from the same intent, so it receives the board's extras.
		tapRow(l, i);
		Intent it = shadowOf(board).getNextStartedActivityForResult().intent;
		// Fails at once if row i leads to another screen than the one the caller expects.
		assertEquals(screen.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(screen, it).setup().get();
	}

	@Test
	public void repliesToAMessageAndSharesIt() {
		login("qunyou01");
		GroupMsgAct board = GroupMsgActTest.open(GroupMsgAct.class, "3002");
		ListView bl = board.findViewById(R.id.list);
		// Row 9 is the oldest of the ten messages on the first page.
		waitFor(() -> rows(bl) == 10);
		assertTrue(row(bl, 9).contains("湖滨群留言03"));
		GroupMsgRepliesAct a = openFromBoard(board, bl, 9, GroupMsgRepliesAct.class);
		ListView l = a.findViewById(R.id.list);
		// The footer is removed once loading ends, so the baseline count is taken only after that.
		waitFor(() -> l.getFooterViewsCount() == 0);
		int before = rows(l);
		assertTrue(screenText(a).contains("湖滨群留言03"));

		((EditText) a.findViewById(R.id.msg_box)).setText(" 周末见 ");
		a.findViewById(R.id.btnSend).performClick();
		waitForToast("回复成功");
		assertEquals(before + 1, rows(l));
		assertEquals("qunyou01\n周末见\n刚刚\n", row(l, before));

		a.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The result is handed to the board by hand because the two activities were built
		// separately; the board then raises that row's reply count to 1.
		shadowOf(board).receiveResult(a.getIntent(), Activity.RESULT_OK, shadowOf(a).getResultIntent());
		assertTrue(row(bl, 9).endsWith("回复1\n"));

		a.findViewById(R.id.btnShare).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the share dialog starts ShareAct with a ShareParam; item 0, used in
		// sharesToWeibo, leads to the weibo dialog.
		shadowOf(share).clickOnItem(1);
		Intent it = shadowOf(a).getNextStartedActivity();
		ShareParam sp = (ShareParam) it.getSerializableExtra("share");
		assertEquals("user_fresh_newses", sp.tab_name);
		ShareAct s = Robolectric.buildActivity(ShareAct.class, it).setup().get();
		ListView friends = s.findViewById(R.id.list);
		waitFor(() -> rows(friends) > 0);
		tapRow(friends, 0);
		s.findViewById(R.id.btn_commit).performClick();
		// Only the start of the toast is compared, so the rest of its text does not matter here.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已分享给群友"));
	}

	/** Replies page by 10 (the footer loads the rest); an empty reply is not sent. */
	@Test
	public void repliesPageByTenAndEmptyRepliesAreNotSent() {
		login("qunyou02");
		GroupMsgAct board = GroupMsgActTest.open(GroupMsgAct.class, "3002");
		ListView bl = board.findViewById(R.id.list);
		waitFor(() -> rows(bl) == 10);
		tapFooter(bl);
		waitFor(() -> rows(bl) == 12);
		// After the footer load the last row is the oldest message, which has 11 replies: 10
		// arrive first and the 11th through the footer.
		assertTrue(row(bl, 11).contains("湖滨群留言01\n2026-11-01 12:00:00\n回复11"));
		GroupMsgRepliesAct a = openFromBoard(board, bl, 11, GroupMsgRepliesAct.class);
		ListView l = a.findViewById(R.id.list);
		waitFor(() -> rows(l) == 10);
		assertEquals("群友二\n回复01\n2026-11-20 09:00:00\n", row(l, 0));
		tapFooter(l);
		waitFor(() -> rows(l) == 11);
		assertEquals(0, l.getFooterViewsCount());

		// The box was never filled, so sending must add no row and show no toast.
		a.findViewById(R.id.btnSend).performClick();
		idle();
		assertEquals(11, rows(l));
		// A null latest toast means no toast was shown in this test.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	/** Two replies sent before the first is confirmed show each once. */
	@Test
	public void twoQuickRepliesBothShow() {
		login("qunyou05");
		GroupMsgAct board = GroupMsgActTest.open(GroupMsgAct.class, "3002");
		ListView bl = board.findViewById(R.id.list);
		waitFor(() -> rows(bl) == 10);
		int i = 0;
		// The row is looked up by its text, so the test does not depend on its position on the
		// board.
		while (!row(bl, i).contains("湖滨群留言05"))
			i++;
		GroupMsgRepliesAct a = openFromBoard(board, bl, i, GroupMsgRepliesAct.class);
		ListView l = a.findViewById(R.id.list);
		waitFor(() -> l.getFooterViewsCount() == 0);
		EditText box = a.findViewById(R.id.msg_box);
		box.setText("第一条");
		a.findViewById(R.id.btnSend).performClick();
		box.setText("第二条");
		a.findViewById(R.id.btnSend).performClick();
		// Exactly two rows shows that neither reply was lost or shown twice, though the second
		// send started before the first was confirmed.
		waitFor(() -> rows(l) == 2);
		String both = row(l, 0) + row(l, 1);
		assertTrue(both, both.contains("第一条") && both.contains("第二条"));
	}

	/** The weibo share posts the message and says how it went. */
	@Test
	public void sharesToWeibo() {
		login("qunyou03");
		GroupMsgAct board = GroupMsgActTest.open(GroupMsgAct.class, "2002");
		ListView bl = board.findViewById(R.id.list);
		waitFor(() -> rows(bl) > 0);
		GroupMsgRepliesAct a = openFromBoard(board, bl, 0, GroupMsgRepliesAct.class);
		a.findViewById(R.id.btnShare).performClick();
		// Picking the first share item opens the weibo dialog checked next.
		choose(0);
		AlertDialog sns = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择", String.valueOf(shadowOf(sns).getTitle()));
		int posted = Weibo.POSTED.size();
		sns.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("已分享成功。");
		assertTrue(Weibo.POSTED.size() > posted);
	}
}
