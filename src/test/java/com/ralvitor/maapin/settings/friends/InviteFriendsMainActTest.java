/*
 * Robolectric tests of invitations by mail. Each row opens a dialog with a mailbox field and a
 * password field, and the password field is hidden on row 0. The positive button sends the
 * invitation. In these tests every outcome, success or a failed check, comes back as a toast. Row
 * 3 accepts only qq.com or foxmail.com mailboxes.
 */
package com.ralvitor.maapin.settings.friends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvitor.maapin.settings.SettingsTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import bradavio.com.etouch.maapin.R;

/** H14 inviting friends by mail (InviteFriendsMainAct [97]) and the checks before sending. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsMainActTest extends SettingsTestBase {

	private InviteFriendsMainAct a;

	/**
	 * Runs before each test, so each test starts logged in as hanmei on a new screen.
	 */
	@Before
	public void open() {
		login("hanmei");
		a = Robolectric.buildActivity(InviteFriendsMainAct.class).setup().get();
	}

	/** Taps the row, fills its dialog and sends; returns the toast shown. */
	private String invite(int row, String mail, String pass) {
		shadowOf((ListView) a.findViewById(R.id.list)).performItemClick(row);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.uname)).setText(mail);
		EditText p = d.findViewById(R.id.pass);
		// the plain mail invitation asks for no password
		assertEquals(row == 0 ? View.GONE : View.VISIBLE, p.getVisibility());
		// Row 0 is given null, so setting text on its hidden field sends no password.
		p.setText(pass);
		return toastAfter(d.getButton(DialogInterface.BUTTON_POSITIVE)::performClick);
	}

	@Test
	public void invitesAFriendByMail() {
		assertEquals(7, ((ListView) a.findViewById(R.id.list)).getAdapter().getCount());
		// The spaces around the address do not appear in the toast, so the address is trimmed.
		assertEquals("邀请邮件已发送到xiaoming@example.com", invite(0, " xiaoming@example.com ", null));
		assertEquals("已向hanmei@sina.com的联系人发送邀请", invite(1, "hanmei@sina.com", "mailpass"));
	}

	@Test
	public void checksTheMailboxAndPassword() {
		assertEquals("请输入正确的邮箱帐号", invite(0, "xiaoming", null));
		// A domain with no dot is refused before the password is looked at.
		assertEquals("请输入正确的邮箱帐号", invite(3, "hanmei@qq", "mailpass"));
		assertEquals("请输入正确的登陆密码", invite(3, "hanmei@qq.com", ""));
		assertEquals("请输入qq.com或foxmail.com的邮箱帐号", invite(3, "hanmei@sina.com", "mailpass"));
		// A mailbox that belongs to a registered user gives a hint to add that user instead of
		// sending an invitation.
		assertEquals("zhangsan@example.com已经注册，用户名是zhangsan，可以直接加为好友", invite(0, "zhangsan@example.com", null));
	}
}
