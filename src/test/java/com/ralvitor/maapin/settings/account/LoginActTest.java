package com.ralvitor.maapin.settings.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ralvitor.AppTestBase;
import com.ralvitor.application.MPApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest extends AppTestBase {

	@Test
	public void logsIn() {
		LoginAct a = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) a.findViewById(R.id.edit_uid)).setText("zhangsan");
		((EditText) a.findViewById(R.id.edit_pass)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		waitFor(a::isFinishing);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		assertTrue(MPApplication.isLogin());
		assertEquals("10001", MPApplication.appContext.userId);
	}
}
