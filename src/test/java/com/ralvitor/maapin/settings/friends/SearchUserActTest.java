/*
 * Robolectric tests of the user search list, which loads users in pages of ten and adds a footer
 * row when more can be loaded. Each search and each page is asynchronous, so the helpers wait on
 * the list content or on the progress view going away. Tapping a row opens MyFriendMainAct for one
 * user and MyMapingAct for the single "LIN" match. The add button sends a friend request with a
 * message, and the server refuses a repeat request.
 */
package com.ralvitor.maapin.settings.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvitor.http.info.UserInfo;
import com.ralvitor.maapin.my.MyFriendMainAct;
import com.ralvitor.maapin.my.MyMapingAct;
import com.ralvitor.maapin.settings.SettingsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bradavio.com.etouch.maapin.R;

/** H16 finding users (SearchUserAct [87]) and asking one to be a friend [91]. */
@RunWith(RobolectricTestRunner.class)
public class SearchUserActTest extends SettingsTestBase {

	private SearchUserAct a;
	private ListView list;

	private void open(String user) {
		login(user);
		a = Robolectric.buildActivity(SearchUserAct.class).setup().get();
		list = a.findViewById(R.id.list);
		// The list is ready once the adapter holds more than one row, not just the footer.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
	}

	private void search(String kw) {
		((EditText) a.findViewById(R.id.edit_search)).setText(kw);
		a.findViewById(R.id.btn_search).performClick();
		// The answer has arrived once the progress view ps is gone.
		waitFor(() -> a.findViewById(R.id.ps).getVisibility() == View.GONE);
	}

	private int users() {
		// The footer sits in the adapter's count, so it is subtracted to count users.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private UserInfo user(int row) {
		return (UserInfo) list.getAdapter().getItem(row);
	}

	/** Taps "add" on the row and sends the request with the message; returns the toast shown. */
	private String addFriend(int row, String message) {
		// Builds a row view straight from the adapter instead of finding one on screen.
		View v = list.getAdapter().getView(row, null, list);
		v.findViewById(R.id.btnAdd).performClick();
		// The add button is disabled right after the tap.
		assertFalse(v.findViewById(R.id.btnAdd).isEnabled());
		// Answers the message prompt with the text and waits for the toast that follows.
		return toastAfter(() -> answer(message));
	}

	@Test
	public void findsAUserAndAsksHimToBeAFriend() {
		open("linsi");
		search("wu");
		assertEquals("wangwu", user(0).username);
		assertEquals("王五", rowText(list, 0, R.id.label));

		list.performItemClick(null, 0, 0);
		Intent it = next(a, MyFriendMainAct.class);
		assertEquals("10003", ((UserInfo) it.getSerializableExtra("user")).userid);

		assertEquals("已向王五发送好友申请，等待对方确认", addFriend(0, "一起逛街吧"));
		assertEquals("您已经向王五发送过好友申请，请等待对方确认", addFriend(0, ""));
	}

	@Test
	public void pagesThroughTheUsersAndChecksTheKeyword() {
		open("linsi");
		assertEquals(10, users());
		// Position 10 is the footer after ten users, and tapping it loads the next page.
		list.performItemClick(null, 10, 10);
		waitFor(() -> users() > 10);
		// Row 0 is unchanged, so the new page is appended after the first.
		assertEquals("zhangsan", user(0).username);

		((EditText) a.findViewById(R.id.edit_search)).setText(" ");
		a.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入要查找的用户名关键字，然后进进搜索", ((EditText) a.findViewById(R.id.edit_search)).getError());

		search("LIN");
		// One result is less than a page, so the footer is removed.
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(1, users());
		list.performItemClick(null, 0, 0);
		next(a, MyMapingAct.class);
	}

	/** After a search of one page, a search with more users shows the footer again and pages on. */
	@Test
	public void aLaterSearchPagesAgain() {
		open("linsi");
		search("LIN");
		assertEquals(0, list.getFooterViewsCount());
		search("qunyou");
		assertEquals(10, users());
		// A full page of results brings the footer back.
		assertEquals(1, list.getFooterViewsCount());
		list.performItemClick(null, 10, 10);
		// The next page of "qunyou" adds two users, twelve in all.
		waitFor(() -> users() == 12);
	}
}
