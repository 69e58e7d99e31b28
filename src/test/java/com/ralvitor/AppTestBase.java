package com.ralvitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.ralvitor.application.MPApplication;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.util.gps.GPSConstInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import bradavio.com.etouch.maapin.R;
import stubs.server.Data;
import stubs.server.ReplacementServer;

/**
 * Base of the app's Robolectric tests: the replacement server from stubs/server runs on this
 * machine and the app's server setting (system property maapin.server) points at it. It also
 * holds what the tests of every area do alike: the login through the app's own screen, a position
 * from the location service, and reading and tapping what the screens show.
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

	/**
	 * The ActivityGroups (GroupsMain, ChannelAct, PersonalMainAct) start their tabs and channels
	 * through LocalActivityManager and ActivityThread.startActivityNow, whose check for SDK-sandbox
	 * activities needs a system context and package service that Robolectric's ActivityThread
	 * lacks. That check is behind the platform flag sandbox_activity_sdk_based_context, turned off
	 * here.
	 */
	@Before
	public void noSandboxActivityCheck() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> ff = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		Object real = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
		if (Proxy.isProxyClass(real.getClass()))
			return;
		ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", Proxy.newProxyInstance(ff.getClassLoader(), new Class<?>[] { ff },
				(p, m, args) -> "sandboxActivitySdkBasedContext".equals(m.getName()) ? Boolean.FALSE : m.invoke(real, args)));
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

	/** Runs what the main looper has due now. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Logs a user of the server's seed in on LoginAct (password 123456) and waits until the screen
	 * closes; the toasts shown so far (the login's welcome among them) are cleared.
	 */
	protected static void login(String userName) {
		LoginAct a = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) a.findViewById(R.id.edit_uid)).setText(userName);
		((EditText) a.findViewById(R.id.edit_pass)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		waitFor(a::isFinishing);
		assertTrue(MPApplication.isLogin());
		ShadowToast.reset();
	}

	/** A fix from the location service, as MPLocationService reports it. */
	protected static void position(double lat, double lon) {
		GPSConstInfo.setLoction(lat, lon);
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** Types into the latest dialog's text box and presses its positive button. */
	protected static void answer(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Taps item i of the latest dialog's list. */
	protected static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Presses the positive button of the latest dialog. */
	protected static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Waits for a dialog with this message and returns it. */
	protected static AlertDialog waitForDialog(String message) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The next screen the activity started, checked to be of this class. */
	protected static Intent next(Activity a, Class<?> expected) {
		return opens(expected, shadowOf(a).getNextStartedActivity());
	}

	/** Checks that the intent starts a screen of this class; returns it. */
	protected static Intent opens(Class<?> expected, Intent it) {
		assertNotNull("nothing started", it);
		assertEquals(expected.getName(), it.getComponent().getClassName());
		return it;
	}

	/** The next screen anything of the app started (null when there is none). */
	protected static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity the intent names (as Android would) and returns it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent it) {
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(it.getComponent().getClassName()), it).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of the TextView (or EditText) of this id. */
	protected static String label(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Every text shown in the activity's window, one per line. */
	protected static String screenText(Activity a) {
		return text(a.getWindow().getDecorView());
	}

	/** Every text the view shows, one per line. */
	protected static String text(View v) {
		return texts(v, "\n");
	}

	/** Every text the view shows (the view, then its children in order), each followed by sep. */
	protected static String texts(View v, String sep) {
		StringBuilder sb = new StringBuilder();
		collect(v, sep, sb);
		return sb.toString();
	}

	/** The first view of this class in the view's tree (the view itself, or depth first below it). */
	protected static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v))
			return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T f = find(((ViewGroup) v).getChildAt(i), c);
				if (f != null)
					return f;
			}
		return null;
	}

	private static void collect(View v, String sep, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append(sep);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sep, sb);
	}

	/** Waits until the screen's progress view (ps, or pb) is hidden. */
	protected static void loaded(Activity a) {
		waitFor(() -> (a.findViewById(R.id.ps) != null ? a.findViewById(R.id.ps) : a.findViewById(R.id.pb))
				.getVisibility() != View.VISIBLE);
	}

	/** The data rows a list shows (without header and footer rows). */
	protected static int rows(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The texts of data row i, one per line, as the list draws it. */
	protected static String row(ListView l, int i) {
		return text(l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l));
	}

	/** The text of the view of this id in data row i, as the list draws it. */
	protected static String rowText(ListView l, int i, int id) {
		return ((TextView) l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l).findViewById(id)).getText().toString();
	}

	/** A tap on data row i (the footer row, if any, is rows(l)). */
	protected static void tapRow(ListView l, int i) {
		int p = l.getHeaderViewsCount() + i;
		l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
	}
}
