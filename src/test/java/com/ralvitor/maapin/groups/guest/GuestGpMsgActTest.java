/*
 * Tests the read-only board for visitors and its message screen. openMessage starts the guest
 * board with fromMaapin false, finds a row by its text, checks that the tap targets GuestGpRmsgAct
 * and builds that screen from the same intent. One test stays logged out and is sent to login when
 * it tries to share, and the other logs in and shares a message with a picture to weibo.
 */
package com.ralvitor.maapin.groups.guest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralvitor.maapin.groups.GpTestBase;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.maapin.weibo.sina.net.Weibo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bradavio.com.etouch.maapin.R;

/** P8: the read-only board of a visitor (GuestGpMsgAct → GuestGpRmsgAct). */
@RunWith(RobolectricTestRunner.class)
public class GuestGpMsgActTest extends GpTestBase {

	/** Opens the message of the board with this text. */
	private static GuestGpRmsgAct openMessage(String poiId, String text) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), GuestGpMsgAct.class).putExtra("poiId", poiId)
				.putExtra("fromMaapin", false);
		GuestGpMsgAct board = Robolectric.buildActivity(GuestGpMsgAct.class, it).setup().get();
		ListView l = board.findViewById(R.id.list);
		waitFor(() -> rows(l) > 0);
		int row = 0;
		// The row is found by its text so the test does not depend on the order of the board.
		while (!row(l, row).contains(text))
			row++;
		tapRow(l, row);
		Intent open = opens(GuestGpRmsgAct.class, shadowOf(board).getNextStartedActivityForResult().intent);
		return Robolectric.buildActivity(GuestGpRmsgAct.class, open).setup().get();
	}

	@Test
	public void visitorReadsMessagesAndReplies() {
		GuestGpRmsgAct a = openMessage("1001", "美食广场新开的牛肉面很好吃");
		ListView l = a.findViewById(R.id.list);
		waitFor(() -> rows(l) == 2);
		assertTrue(screenText(a).contains("美食广场新开的牛肉面很好吃"));
		assertEquals("王五\n同意，汤很鲜\n2026-12-08 13:00:00\n", row(l, 0));
		// The reply bar layMsg is hidden on the guest screen, so a visitor cannot reply.
		assertEquals(View.GONE, a.findViewById(R.id.layMsg).getVisibility());

		a.findViewById(R.id.btnShare).performClick();
		// Sharing while logged out shows a toast and starts LoginAct, which next checks.
		waitForToast("您还未登陆，请先登陆！");
		next(a, LoginAct.class);
	}

	/** A logged-in user shares a message with a picture to weibo and is told the outcome. */
	@Test
	public void sharesAPictureMessageToWeibo() {
		login("qunyou03");
		GuestGpRmsgAct a = openMessage("2002", "华润万家会员日，生鲜八折");
		assertTrue(screenText(a).contains("华润万家会员日，生鲜八折"));
		a.findViewById(R.id.btnShare).performClick();
		choose(0);
		// The size is taken before confirm, so only the post made by this share is counted.
		int posted = Weibo.POSTED.size();
		confirm();
		waitForToast("已分享成功。");
		waitFor(() -> Weibo.POSTED.size() > posted);
		// The first element of the latest Weibo.POSTED entry is the message text.
		assertEquals("华润万家会员日，生鲜八折", Weibo.POSTED.get(Weibo.POSTED.size() - 1)[0]);
	}
}
