package com.ralvitor.maapin.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ralvitor.AppTestBase;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.STReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import bradavio.com.etouch.maapin.R;

/**
 * H7: STReceiver polls the pushes of the app's client [76] and schedules the next poll; when the
 * alarm fires it shows the push, whose notification opens PushMessageAct [80] with its receive
 * switch.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageActTest extends AppTestBase {

	@Test
	public void pollNotifiesAndTheNotificationOpensThePushList() {
		push("23901", "音乐喷泉", "今晚八点西湖音乐喷泉。");
		Context app = RuntimeEnvironment.getApplication();
		// the first start (Launcher) polls at once
		new STReceiver().onReceive(app, null);
		fire(nextPoll());

		Notification n = shadowOf(notifications()).getNotification(233);
		assertEquals("杭州生活圈", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("今晚八点西湖音乐喷泉。"));
		Intent open = opens(PushMessageAct.class, shadowOf(n.contentIntent).getSavedIntent());
		assertTrue(open.getBooleanExtra(IntentExtras.EXTRA_SHOWHOME, false));

		PushMessageAct list = Robolectric.buildActivity(PushMessageAct.class, open).setup().get();
		ListView lv = list.findViewById(R.id.list);
		waitFor(() -> lv.getAdapter() != null);
		// a page of 10 and the row that asks for more, the newest first
		assertEquals(11, lv.getAdapter().getCount());
		assertEquals("音乐喷泉", rowText(lv, 0, R.id.name));
		assertTrue(((CheckBox) list.findViewById(R.id.cb)).isChecked());
		int all = server.data.where("push", p -> p.getAttribute("poi_id").equals("1449")
				&& p.getAttribute("created_at").compareTo(now(0)) <= 0).size();
		lv.performItemClick(null, 10, 10);
		waitFor(() -> lv.getAdapter().getCount() == all);
	}

	/** After a restart the polls go on; with 接收 off a new push is fetched but not shown. */
	@Test
	public void receiveSwitchOffKeepsPushesQuiet() {
		ActivityController<PushMessageAct> c = Robolectric.buildActivity(PushMessageAct.class).setup();
		ListView lv = c.get().findViewById(R.id.list);
		waitFor(() -> lv.getAdapter() != null);
		((CheckBox) c.get().findViewById(R.id.cb)).setChecked(false);
		c.pause().stop().destroy();

		// after a restart of the phone the polls go on
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ScheduledAlarm first = nextPoll();
		push("23902", "雨天提醒", "明早有雨。");
		fire(first);
		fire(nextPoll());
		assertNull(shadowOf(notifications()).getNotification(233));
		assertFalse(((CheckBox) Robolectric.buildActivity(PushMessageAct.class).setup().get().findViewById(R.id.cb)).isChecked());
	}

	/** The client's server sends a push now (a minute ago, the server's time). */
	private static void push(String id, String name, String info) {
		server.data.add("push", "id", id, "poi_id", "1449", "name", name, "info", info, "created_at", now(-60000));
	}

	private static String now(long offset) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date(System.currentTimeMillis() + offset));
	}

	/** The next poll the receiver scheduled, once its request has been answered. */
	private static ScheduledAlarm nextPoll() {
		AlarmManager am = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
		waitFor(() -> shadowOf(am).peekNextScheduledAlarm() != null);
		ScheduledAlarm a = shadowOf(am).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, a.getType());
		assertTrue(a.getTriggerAtMs() > System.currentTimeMillis());
		return a;
	}

	/** The alarm goes off: its broadcast reaches STReceiver. */
	private static void fire(ScheduledAlarm a) {
		try {
			a.operation.send();
		} catch (PendingIntent.CanceledException e) {
			throw new AssertionError(e);
		}
		idle();
	}

	private static NotificationManager notifications() {
		return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
	}
}
