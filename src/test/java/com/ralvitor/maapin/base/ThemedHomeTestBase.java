package com.ralvitor.maapin.base;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralvitor.maapin.famous.FamousTestBase;

import org.robolectric.Robolectric;

import bradavio.com.etouch.maapin.R;

/**
 * Base of the themed client tests (area F, F8-F12): the themed home CopyOfMaapinLauncherNew of the
 * home client 1001 opened as a launcher (no extras), past its splash; its skin is the one the
 * later screens read.
 */
public abstract class ThemedHomeTestBase extends FamousTestBase {

	/** The themed home once the splash has ended and the blocks are built. */
	public static CopyOfMaapinLauncherNew themedHome() {
		CopyOfMaapinLauncherNew a = Robolectric.buildActivity(CopyOfMaapinLauncherNew.class).setup().get();
		waitFor(() -> a.findViewById(R.id.b_area) != null);
		return a;
	}

	/** A tap in the middle of a view (a picture gallery opens its middle picture). */
	public static void tapMiddle(View v) {
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
