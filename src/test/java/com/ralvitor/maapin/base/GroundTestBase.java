package com.ralvitor.maapin.base;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.AppTestBase;
import com.ralvitor.application.MPApplication;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.util.gps.GPSConstInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/**
 * Base of the ground, station, promotion and fresh-news tests (area G): a position in Hangzhou as
 * the location service reports it, the app's own login, and reading and tapping list rows.
 */
public abstract class GroundTestBase extends AppTestBase {

	/** A fix from the location service near the home client (城西生活广场). */
	protected static void inHangzhou() {
		GPSConstInfo.setLoction(30.2741, 120.1551);
	}

	/** Logs the user in on LoginAct (the seed's password 123456) and waits until the screen closes. */
	protected static void login(String userName) {
		LoginAct a = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) a.findViewById(R.id.edit_uid)).setText(userName);
		((EditText) a.findViewById(R.id.edit_pass)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		waitFor(a::isFinishing);
		assertTrue(MPApplication.isLogin());
		ShadowToast.reset();
	}

	/** The data rows of a list (without header and footer rows). */
	protected static int rows(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The texts of data row i, one per line, as the list draws it. */
	protected static String row(ListView l, int i) {
		StringBuilder sb = new StringBuilder();
		texts(l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l), sb);
		return sb.toString();
	}

	/** A tap on row i counted from the first data row (the footer row is rows(l)). */
	protected static void tapRow(ListView l, int i) {
		int p = l.getHeaderViewsCount() + i;
		l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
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
