package com.ralvitor.maapin.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.UserInfo;
import com.ralvitor.maapin.groups.GpTestBase;
import com.ralvitor.maapin.settings.account.LoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import bradavio.com.etouch.maapin.R;

/** P9: another user's page (MyFriendMainAct) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyFriendMainActTest extends GpTestBase {

	/** The page of a user known by id, as the group members list opens it. */
	static MyFriendMainAct profile(String userId) {
		UserInfo u = new UserInfo();
		u.userid = userId;
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MyFriendMainAct.class).putExtra("user", u);
		return Robolectric.buildActivity(MyFriendMainAct.class, it).setup().get();
	}

	private static TextView add(MyFriendMainAct a) {
		return a.findViewById(R.id.btn_add);
	}

	/** The next screen the page starts, with its extras. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(screen, it).setup().get();
	}

	@Test
	public void showsAFriendWithDetailFriendsAndFootprints() {
		login("zhangsan");
		MyFriendMainAct a = profile("10002");
		waitFor(() -> a.findViewById(R.id.btnDetail).isEnabled());
		assertEquals("李思", ((TextView) a.findViewById(R.id.my_name)).getText().toString());
		assertEquals("删除好友", add(a).getText().toString());

		a.findViewById(R.id.btnDetail).performClick();
		String detail = screenText(next(a, UserDetailAct.class));
		assertTrue(detail, detail.contains("昵称：\n李思\n性别：\n女") && detail.contains("电话：\n13800000002\n邮箱：\nlisi@example.com"));

		a.findViewById(R.id.btnFriends).performClick();
		MyFriendsAct friends = next(a, MyFriendsAct.class);
		assertEquals("Ta的好友", ((TextView) friends.findViewById(R.id.titleBar)).getText().toString());
		ListView l = friends.findViewById(R.id.list);
		waitFor(() -> rows(l) > 0);
		int me = 0;
		while (!row(l, me).startsWith("张三"))
			me++;
		tapRow(l, me);
		assertEquals(MyMapingAct.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.btnFootPrint).performClick();
		MyFeetAct feet = next(a, MyFeetAct.class);
		ListView fl = feet.findViewById(R.id.list);
		waitFor(() -> rows(fl) > 0);
		assertTrue(screenText(feet).contains("人好多"));
	}

	/** Delete and add follow the friend state the server gives; letters need text. */
	@Test
	public void friendStateDecidesDeleteOrAddAndLettersNeedText() {
		login("qunyou09");
		MyFriendMainAct a = profile("10110");
		waitFor(() -> "删除好友".equals(add(a).getText().toString()) && a.findViewById(R.id.btnDetail).isEnabled());
		add(a).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("已删除好友群友十");

		MyFriendMainAct again = profile("10110");
		waitFor(() -> "加为好友".equals(add(again).getText().toString()));
		add(again).performClick();
		answer("我们还是朋友");
		waitForToast("已向群友十发送好友申请，等待对方确认");

		again.findViewById(R.id.btn_sendmsg).performClick();
		answer(" ");
		waitForToast("输入消息内容为空，消息发送失败");
		again.findViewById(R.id.btn_sendmsg).performClick();
		answer("在吗");
		waitForToast("私信已发送给群友十");
	}

	/** The page needs a login and a user; what a stranger shows follows the user's scopes. */
	@Test
	public void needsLoginAndUserAndKeepsToTheScopes() {
		MyFriendMainAct guest = profile("10002");
		waitForToast("您还未登陆，请先登陆！");
		assertEquals(LoginAct.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guest.isFinishing());

		login("zhangsan");
		MyFriendMainAct nobody = profile("");
		waitForToast("数据访问异常");
		assertTrue(nobody.isFinishing());

		MyFriendMainAct stranger = profile("10004");
		waitFor(() -> "加为好友".equals(add(stranger).getText().toString()));
		assertFalse(stranger.findViewById(R.id.btnDetail).isEnabled());
		assertFalse(stranger.findViewById(R.id.btnFootPrint).isEnabled());
		assertEquals("赵柳", ((TextView) stranger.findViewById(R.id.my_name)).getText().toString());
	}
}
