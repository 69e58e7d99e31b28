/*
 * Sets the user's position and opens the booking-call screen. Once its list has an adapter, checks
 * the row count and the first row. Then taps that row and checks that a dial intent with the
 * line's number is started, not a call placed.
 */
package com.ralvitor.maapin.base;

import com.ralvitor.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bradavio.com.etouch.maapin.R;

/** G9 booking call: the booking lines of the user's city, nearest first; a tap dials one. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeCallActTest extends AppTestBase {

	@Test
	public void bookingLinesOfMyCityDial() {
		position(30.2590, 120.1640); // 湖滨
		SubscribeCallAct a = Robolectric.buildActivity(SubscribeCallAct.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(7, list.getAdapter().getCount()); // not 徐家汇 in 上海
		assertEquals("外婆家排号", rowText(list, 0, R.id.tv));

		// A null view is enough for performItemClick to reach the list's click listener.
		list.performItemClick(null, 0, 0);
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-87068888", dial.getDataString());
	}
}
