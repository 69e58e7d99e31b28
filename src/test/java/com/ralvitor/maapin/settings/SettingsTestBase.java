package com.ralvitor.maapin.settings;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ralvitor.AppTestBase;
import com.ralvitor.application.MPApplication;
import com.ralvitor.maapin.settings.account.LoginAct;

import org.robolectric.Robolectric;

import bradavio.com.etouch.maapin.R;

/** Base of the account and settings tests: logs a user in the way a user does, through LoginAct. */
public abstract class SettingsTestBase extends AppTestBase {

	/** Logs the user in on LoginAct (password 123456) and waits until the screen closes. */
	protected static void logIn(String userName) {
		LoginAct a = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) a.findViewById(R.id.edit_uid)).setText(userName);
		((EditText) a.findViewById(R.id.edit_pass)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		waitFor(a::isFinishing);
		assertTrue(MPApplication.isLogin());
	}
}
