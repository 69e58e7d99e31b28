package com.ralvitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;

import stubs.server.Data;
import stubs.server.ReplacementServer;

/**
 * Base of the app's Robolectric tests: the replacement server from stubs/server runs on this
 * machine and the app's server setting (system property maapin.server) points at it.
 */
public abstract class AppTestBase {

	protected static ReplacementServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = new ReplacementServer(Data.load());
			System.setProperty("maapin.server", server.start(0) + "/maapin");
		}
	}

	/** Sets the replacement server's current and lowest accepted app versions. */
	protected static void serverVersions(String current, String min) {
		org.w3c.dom.Element root = server.data.all("home").get(0).getOwnerDocument().getDocumentElement();
		root.setAttribute("current_version", current);
		root.setAttribute("min_version", min);
	}

	/** Runs the main looper until the condition holds (requests answer on worker threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every text shown in the activity's window, one per line. */
	protected static String screenText(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
