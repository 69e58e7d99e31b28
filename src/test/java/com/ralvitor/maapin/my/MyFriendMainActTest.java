package com.ralvitor.maapin.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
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

	/**
	 * Waits for the server's profile: the rows of buttons show only then (the add button and its
	 * layout label "加为好友" show at once, so the label alone does not tell the profile came).
	 */
	private static MyFriendMainAct fetched(MyFriendMainAct a) {
		waitFor(() -> a.findViewById(R.id.layRow1).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void showsAFriendWithDetailFriendsAndFootprints() {
		login("zhangsan");
		MyFriendMainAct a = fetched(profile("10002"));
		assertTrue(a.findViewById(R.id.btnDetail).isEnabled());
		assertEquals("李思", label(a, R.id.my_name));
		assertEquals("删除好友", add(a).getText().toString());

		a.findViewById(R.id.btnDetail).performClick();
		String detail = screenText(start(next(a, UserDetailAct.class)));
		assertTrue(detail, detail.contains("昵称：\n李思\n性别：\n女") && detail.contains("电话：\n13800000002\n邮箱：\nlisi@example.com"));

		a.findViewById(R.id.btnFriends).performClick();
		MyFriendsAct friends = start(next(a, MyFriendsAct.class));
		assertEquals("Ta的好友", label(friends, R.id.titleBar));
		ListView l = friends.findViewById(R.id.list);
		waitFor(() -> rows(l) > 0);
		int me = 0;
		while (!row(l, me).startsWith("张三"))
			me++;
		tapRow(l, me);
		next(friends, MyMapingAct.class);

		a.findViewById(R.id.btnFootPrint).performClick();
		MyFeetAct feet = start(next(a, MyFeetAct.class));
		ListView fl = feet.findViewById(R.id.list);
		waitFor(() -> rows(fl) > 0);
		assertTrue(screenText(feet).contains("人好多"));
	}

	/** Delete and add follow the friend state the server gives; letters need text. */
	@Test
	public void friendStateDecidesDeleteOrAddAndLettersNeedText() {
		login("qunyou09");
		MyFriendMainAct a = fetched(profile("10110"));
		assertEquals("删除好友", add(a).getText().toString());
		assertTrue(a.findViewById(R.id.btnDetail).isEnabled());
		add(a).performClick();
		confirm();
		waitForToast("已删除好友群友十");

		MyFriendMainAct again = fetched(profile("10110"));
		assertEquals("加为好友", add(again).getText().toString());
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
		next(guest, LoginAct.class);
		assertTrue(guest.isFinishing());

		login("zhangsan");
		MyFriendMainAct nobody = profile("");
		waitForToast("数据访问异常");
		assertTrue(nobody.isFinishing());

		MyFriendMainAct stranger = fetched(profile("10004"));
		assertEquals("加为好友", add(stranger).getText().toString());
		assertFalse(stranger.findViewById(R.id.btnDetail).isEnabled());
		assertFalse(stranger.findViewById(R.id.btnFootPrint).isEnabled());
		assertEquals("赵柳", label(stranger, R.id.my_name));
	}
}
