/*
 * Robolectric test of binding a phone number. Bind stays disabled until a check code has been
 * sent, and a ten-digit number is refused on the field. The code is read back from the test
 * server's message records to finish the binding, after which the server's user record holds the
 * phone.
 */
package com.ralvitor.maapin.settings.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ralvitor.maapin.settings.SettingsTestBase;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import bradavio.com.etouch.maapin.R;

/** H15 binding a phone (UserBindAct): a check code is sent [85], then the phone bound with it [86]. */
@RunWith(RobolectricTestRunner.class)
public class UserBindActTest extends SettingsTestBase {

	private UserBindAct a;

	/**
	 * Taps the button and returns the toast shown by the request's answer.
	 */
	private String tap(int button) {
		return toastAfter(a.findViewById(button)::performClick);
	}

	/** The code the server sent to the user (it reaches him as a system message). */
	private static String receivedCode() {
		// These are messages to user 10023, the record checked at the end; the last one is taken
		// as the code just sent.
		List<Element> l = server.data.where("message", m -> m.getAttribute("to_user_id").equals("10023"));
		// Captures the six digits that follow the fixed prefix in the message text.
		Matcher m = Pattern.compile("验证码是(\\d{6})").matcher(l.get(l.size() - 1).getAttribute("info"));
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	public void bindsThePhoneWithTheCodeSent() {
		login("hanmei");
		a = Robolectric.buildActivity(UserBindAct.class).setup().get();
		EditText phone = a.findViewById(R.id.editPhone), code = a.findViewById(R.id.editCode);
		assertFalse(a.findViewById(R.id.btnBind).isEnabled());
		// Ten digits, one short of the eleven-digit number accepted next.
		phone.setText("1380000002");
		a.findViewById(R.id.btnSend).performClick();
		assertEquals("请输入正确的手机号", phone.getError());

		phone.setText("13800000023");
		assertEquals("验证码已发送到138****0023，请查收", tap(R.id.btnSend));
		assertFalse(a.findViewById(R.id.btnSend).isEnabled());
		assertTrue(a.findViewById(R.id.btnBind).isEnabled());

		// Chooses a code that is sure to differ from the one received.
		code.setText(receivedCode().equals("000000") ? "000001" : "000000");
		assertEquals("验证码错误", tap(R.id.btnBind));
		code.setText(receivedCode());
		assertEquals("手机138****0023绑定成功", tap(R.id.btnBind));
		assertEquals("13800000023", server.data.find("user", "user_id", "10023").getAttribute("phone"));
	}
}
