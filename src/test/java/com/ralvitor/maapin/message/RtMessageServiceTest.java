/*
 * Checks RtMessageService end to end: a message is put into the fake server's rt_msg table, the
 * service is created and started, and the RT_MSG_ACTION broadcast leads to a notification. Opening
 * that notification lists the message in RTMsgListAct, where it can be shown and cleared. The
 * second test starts the service twice and counts the receivers for the action. now() stamps rows
 * in Shanghai time, so created_at follows the server's clock.
 */
package com.ralvitor.maapin.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListView;

import com.ralvitor.AppTestBase;
import com.ralvitor.application.MPApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import bradavio.com.etouch.maapin.R;

/**
 * H8: on its broadcast RtMessageService asks the server for the newest real-time message [121],
 * keeps it and notifies; the notification opens RTMsgListAct, which lists the messages.
 */
@RunWith(RobolectricTestRunner.class)
public class RtMessageServiceTest extends AppTestBase {

	@Test
	public void broadcastFetchesNotifiesAndListsTheMessage() {
		// created_at is now, so this row is the newest message the service asks for.
		server.data.add("rt_msg", "id", "16901", "user_id", "", "name", "停车优惠", "info", "今晚城西生活广场停车免费。",
				"created_at", now());
		// The service is started before the broadcast is sent; the receiver count test below shows
		// that the service is what listens for RT_MSG_ACTION.
		Robolectric.buildService(RtMessageService.class).create().startCommand(0, 1);
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MPApplication.RT_MSG_ACTION));
		// The notification's id is the resource id R.string.title_rt_msg, which is how it is
		// looked up and later found cancelled.
		waitFor(() -> shadowOf(nm).getNotification(R.string.title_rt_msg) != null);

		Notification n = shadowOf(nm).getNotification(R.string.title_rt_msg);
		assertEquals("实时消息", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("1条新消息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = opens(RTMsgListAct.class, shadowOf(n.contentIntent).getSavedIntent());

		RTMsgListAct list = Robolectric.buildActivity(RTMsgListAct.class, open).setup().get();
		// Opening the list removes the notification.
		assertNull(shadowOf(nm).getNotification(R.string.title_rt_msg));
		ListView lv = list.findViewById(R.id.list);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("停车优惠", rowText(lv, 0, R.id.name));
		// Tapping a row shows the message's full info in an alert.
		lv.performItemClick(null, 0, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("今晚城西生活广场停车免费。", shadowOf(d).getMessage());

		// Menu item id 1, titled 清空消息, clears the list; idle() lets that finish before the empty
		// view is checked.
		list.onOptionsItemSelected(new RoboMenuItem(1).setTitle("清空消息"));
		idle();
		assertEquals(0, lv.getAdapter().getCount());
		assertTrue(list.findViewById(R.id.empty).isShown());
	}

	/** Started again, as each start of the app does, the service still hears a broadcast once. */
	@Test
	public void startedTwiceHearsABroadcastOnce() {
		// Start ids 1 and 2 act as two starts of the app; a receiver count of exactly 1 shows the
		// second start does not register again.
		Robolectric.buildService(RtMessageService.class).create().startCommand(0, 1).startCommand(0, 2);
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(MPApplication.RT_MSG_ACTION)).size());
	}

	/** The server's time now. */
	private static String now() {
		// The pattern matches the server's created_at strings, and the zone is fixed so that the
		// device's zone does not shift the stamp.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date());
	}
}
