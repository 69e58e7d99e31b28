/*
 * Opens MyFriendsAct for the logged-in user and checks that it pages friends by ten. Tapping the
 * footer adds the next page, and a tapped row opens that user's page marked as a friend.
 */
package com.ralvitor.maapin.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.maapin.groups.GpTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bradavio.com.etouch.maapin.R;

/** P9: a user's friends (MyFriendsAct), paged by 10. */
@RunWith(RobolectricTestRunner.class)
public class MyFriendsActTest extends GpTestBase {

	@Test
	public void ownFriendsPageByTenAndOpenAsFriends() {
		login("qunyou01");
		// Passing the logged-in user makes the screen show it as 我的好友.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MyFriendsAct.class).putExtra("user", MPApplication.user);
		MyFriendsAct a = Robolectric.buildActivity(MyFriendsAct.class, it).setup().get();
		assertEquals("我的好友", label(a, R.id.titleBar));
		ListView l = a.findViewById(R.id.list);
		// Ten rows and a footer; the next page brings a single row, after which the footer is
		// gone.
		waitFor(() -> rows(l) == 10);
		assertTrue(hasMore(l));
		tapFooter(l);
		waitFor(() -> rows(l) == 11);
		assertEquals(0, l.getFooterViewsCount());

		// Row 10 is the row from the second page, and its UserInfo reaches MyFriendMainAct with
		// isFriend set.
		tapRow(l, 10);
		Intent profile = shadowOf(a).getNextStartedActivity();
		UserInfo u = (UserInfo) profile.getSerializableExtra("user");
		opens(MyFriendMainAct.class, profile);
		assertTrue(u.isFriend);
	}
}
