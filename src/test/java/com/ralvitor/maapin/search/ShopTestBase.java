package com.ralvitor.maapin.search;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ralvitor.AppTestBase;
import com.ralvitor.application.MPApplication;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.util.gps.GPSConstInfo;

import org.robolectric.Robolectric;

import bradavio.com.etouch.maapin.R;

/**
 * Base of the shop, remark, check-in, share and goods tests: a position from the location
 * service, and a user of the server's seed logged in through the app's own login screen.
 */
public abstract class ShopTestBase extends AppTestBase {

	/** A fix from the location service, as MPLocationService reports it. */
	protected static void gpsFix(double lat, double lon) {
		GPSConstInfo.setLoction(lat, lon);
	}

	/** Logs the user in on LoginAct (password 123456) and waits until the screen closes. */
	protected static void login(String userName) {
		LoginAct a = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) a.findViewById(R.id.edit_uid)).setText(userName);
		((EditText) a.findViewById(R.id.edit_pass)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		waitFor(a::isFinishing);
		assertTrue(MPApplication.isLogin());
	}
}
