package com.ralvitor.maapin.message;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.SystemClock;

import com.ralvitor.AppTestBase;
import com.ralvitor.maapin.base.MaapinLauncherNew;
import com.ralvitor.maapin.base.STReceiver;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import bradavio.com.etouch.maapin.R;

/**
 * The push hours (H7): the home client's push_period "9,12,20" sets when STReceiver polls next —
 * the first hour that day before 9:00, within the hour after the next push hour during the day,
 * the first hour of the next day after 20:00. PushLogic reads the device clock, which the test sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralvitor.logic.PushLogic")
public class PushHoursTest extends AppTestBase {

	@Test
	public void nextPollFollowsTheClientsPushHours() {
		clock(7, 40);
		MaapinLauncherNew home = Robolectric.buildActivity(MaapinLauncherNew.class, new Intent()).setup().get();
		waitFor(() -> home.findViewById(R.id.line_me_id) != null);
		assertNextPollWithin(at(0, 9, 40), at(0, 9, 41));

		clock(15, 25);
		assertNextPollWithin(at(0, 20, 0), at(0, 21, 0));

		clock(20, 30);
		assertNextPollWithin(at(1, 9, 30), at(1, 9, 31));
	}

	/** Polls as STReceiver does and checks the time of the alarm it sets. */
	private static void assertNextPollWithin(long from, long to) {
		new STReceiver().onReceive(RuntimeEnvironment.getApplication(), null);
		AlarmManager am = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
		waitFor(() -> shadowOf(am).peekNextScheduledAlarm() != null);
		long t = shadowOf(am).getNextScheduledAlarm().getTriggerAtMs();
		assertTrue(t + " not in [" + from + ", " + to + ")", from <= t && t < to);
	}

	private static void clock(int hour, int minute) {
		SystemClock.setCurrentTimeMillis(at(0, hour, minute));
	}

	/** A time of 2026-12-16 (+ days) on this device. */
	private static long at(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2026, Calendar.DECEMBER, 16 + days, hour, minute);
		return c.getTimeInMillis();
	}
}
