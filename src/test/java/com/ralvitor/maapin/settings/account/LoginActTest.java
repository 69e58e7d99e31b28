/*
 * Robolectric tests of the login screen, which switches to a registration form through ln_regedit
 * and changes its title. Input checks set field errors without any toast or finishing. Among them
 * are an empty name, a name whose first character is not a letter, a password shorter than six,
 * and a bad mail address. A successful login or registration finishes the screen, toasts a welcome
 * and sets MPApplication's user. Refusals from the server arrive as toasts and leave the screen
 * open.
 */
package com.ralvitor.maapin.settings.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ralvitor.application.MPApplication;
import com.ralvitor.maapin.settings.SettingsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** H10 login and register on LoginAct [82]/[83], its input checks and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginActTest extends SettingsTestBase {

	/**
	 * open reassigns this at the start of each test, so no screen state carries over between
	 * tests.
	 */
	private LoginAct a;

	private void type(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private CharSequence error(int id) {
		return ((EditText) a.findViewById(id)).getError();
	}

	/**
	 * The title shows which form is active: 用户登录 for login, 用户注册 for registration.
	 */
	private String title() {
		return label(a, R.id.titleBar);
	}

	private void open() {
		a = Robolectric.buildActivity(LoginAct.class).setup().get();
	}

	@Test
	public void logsInAndStaysLoggedIn() {
		open();
		assertEquals("用户登录", title());
		type(R.id.edit_uid, "zhangsan");
		type(R.id.edit_pass, "123456");
		a.findViewById(R.id.btn_login).performClick();
		// The request is asynchronous, and finishing is the sign that it succeeded.
		waitFor(a::isFinishing);
		assertEquals("登录成功，欢迎回来张三", ShadowToast.getTextOfLatestToast());
		assertEquals("10001", MPApplication.appContext.userId);

		// the next start of the app reads the saved login
		MPApplication.user = null;
		MPApplication.appContext.onStart();
		assertTrue(MPApplication.isLogin());
		assertEquals("zhangsan", MPApplication.user.username);
		// The restored login also brings back its four SNS sync entries.
		assertEquals(4, MPApplication.appContext.getSynList().size());
	}

	@Test
	public void registersANewUserAndLogsHimIn() {
		open();
		a.findViewById(R.id.ln_regedit).performClick();
		assertEquals("用户注册", title());
		type(R.id.edit_uid, "newuser1");
		type(R.id.edit_pass, "abcdef");
		type(R.id.edit_mail, "newuser1@example.com");
		a.findViewById(R.id.btn_regedit).performClick();
		waitFor(a::isFinishing);
		assertEquals("注册成功，欢迎newuser1", ShadowToast.getTextOfLatestToast());
		assertTrue(MPApplication.isLogin());
		assertEquals("newuser1", MPApplication.user.username);

		// the server keeps him: he logs in again with his password
		MPApplication.appContext.logout();
		open();
		// The name is typed in different case from the registration, and login still succeeds.
		type(R.id.edit_uid, "NewUser1");
		type(R.id.edit_pass, "abcdef");
		a.findViewById(R.id.btn_login).performClick();
		waitFor(a::isFinishing);
		// The user id from the server must match the id kept on the application context.
		assertEquals(MPApplication.user.userid, MPApplication.appContext.userId);
	}

	@Test
	public void checksTheInputBeforeSending() {
		open();
		// With both fields empty, the name check reports first.
		a.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入正确的用户名", error(R.id.edit_uid));
		// The name check fails first, so the one-character password gets no error yet.
		type(R.id.edit_uid, "9zhang");
		type(R.id.edit_pass, "1");
		a.findViewById(R.id.btn_login).performClick();
		assertEquals("用户名第一位必须是字母", error(R.id.edit_uid));
		type(R.id.edit_uid, "zhangsan");
		a.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入长度不小于六位的密码", error(R.id.edit_pass));
		// The hyphen fails a later name rule, after the first-letter and password checks pass.
		type(R.id.edit_uid, "zhang-san");
		type(R.id.edit_pass, "123456");
		a.findViewById(R.id.btn_login).performClick();
		assertEquals("用户名错误", error(R.id.edit_uid));

		a.findViewById(R.id.ln_regedit).performClick();
		// The registration form puts this taken-name message on the field itself, and no toast is
		// shown.
		type(R.id.edit_uid, "zhang san");
		a.findViewById(R.id.btn_regedit).performClick();
		assertEquals("该用户名已被注册", error(R.id.edit_uid));
		type(R.id.edit_uid, "zhangsan2");
		// An address with nothing after "@" is refused.
		type(R.id.edit_mail, "zhangsan2@");
		a.findViewById(R.id.btn_regedit).performClick();
		assertEquals("请输正确的邮箱帐号", error(R.id.edit_mail));

		// None of the checks above produced a toast, which is the channel the server's answers
		// use.
		assertNull(ShadowToast.getLatestToast());
		assertFalse(a.isFinishing());
		assertFalse(MPApplication.isLogin());
	}

	@Test
	public void showsWhatTheServerRefuses() {
		open();
		type(R.id.edit_uid, "lisi");
		type(R.id.edit_pass, "654321");
		a.findViewById(R.id.btn_login).performClick();
		// Waits for the first toast, the server's refusal of the wrong password.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.ln_regedit).performClick();
		// "Lisi" differs from the existing "lisi" only in case, yet the server still refuses it as
		// taken.
		type(R.id.edit_uid, "Lisi");
		type(R.id.edit_pass, "123456");
		type(R.id.edit_mail, "lisi2@example.com");
		a.findViewById(R.id.btn_regedit).performClick();
		// Two toasts in all: the earlier password refusal and this one.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("该用户名已被注册", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertFalse(MPApplication.isLogin());
	}
}
