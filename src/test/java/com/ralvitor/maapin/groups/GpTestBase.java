package com.ralvitor.maapin.groups;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Proxy;

import com.ralvitor.AppTestBase;
import com.ralvitor.application.MPApplication;
import com.ralvitor.maapin.settings.account.LoginAct;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import bradavio.com.etouch.maapin.R;

/**
 * Base of the group and user tests: logs a user of the server's seed in through the app's own
 * login screen (password 123456) and reads list rows off the screen.
 */
public abstract class GpTestBase extends AppTestBase {

	/**
	 * GroupsMain is an ActivityGroup: LocalActivityManager starts its tabs through
	 * ActivityThread.startActivityNow, whose check for SDK-sandbox activities needs a system
	 * context and package service that Robolectric's ActivityThread lacks. That check is behind
	 * the platform flag sandbox_activity_sdk_based_context, turned off here.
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

	protected static void login(String userName) {
		LoginAct a = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) a.findViewById(R.id.edit_uid)).setText(userName);
		((EditText) a.findViewById(R.id.edit_pass)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		waitFor(a::isFinishing);
		assertTrue(MPApplication.isLogin());
		ShadowToast.reset();
	}

	/** The data rows a list shows (without header and footer rows). */
	protected static int rows(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Whether the list ends with a visible footer ("查看更多"). */
	protected static boolean hasMore(ListView l) {
		if (l.getFooterViewsCount() == 0)
			return false;
		View f = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		return f.getVisibility() == View.VISIBLE;
	}

	/** The texts of data row i, one per line, as the list draws it. */
	protected static String row(ListView l, int i) {
		StringBuilder sb = new StringBuilder();
		texts(l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l), sb);
		return sb.toString();
	}

	/** A tap on data row i. */
	protected static void tapRow(ListView l, int i) {
		int p = l.getHeaderViewsCount() + i;
		l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
	}

	/** A tap on the footer row. */
	protected static void tapFooter(ListView l) {
		int p = l.getAdapter().getCount() - 1;
		l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
	}

	/** Types into the latest dialog's text box and presses its positive button. */
	protected static void answer(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}
}
