package com.ralvitor.maapin.settings;

import android.widget.CheckBox;
import android.widget.ListView;

import com.ralvitor.AppTestBase;

import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/**
 * Base of the account, settings and SNS tests: their requests answer with a toast, and the SNS
 * accounts show as ticked rows.
 */
public abstract class SettingsTestBase extends AppTestBase {

	/** Whether the SNS account of this row (as the list lays it out) is ticked. */
	protected static boolean checked(ListView list, int row) {
		return ((CheckBox) list.getChildAt(row).findViewById(R.id.checkBox)).isChecked();
	}

	/** Runs the action (a tap that sends a request) and waits for a new toast; returns its text. */
	protected static String toastAfter(Runnable action) {
		int toasts = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getTextOfLatestToast();
	}
}
