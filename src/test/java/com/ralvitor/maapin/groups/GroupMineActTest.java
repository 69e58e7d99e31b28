/*
 * Checks the list of groups a user belongs to. Joining from a store screen adds a row, tapping a
 * row starts the group shell with "poiId" and "fromMaapin", and the row's delete button leaves the
 * group after a confirmation dialog. One test joins a group first and expects it at the head of
 * the list ahead of an earlier membership, another leaves two groups back to back before the first
 * answer arrives and expects both rows to go, and the last checks the toast for a user with no
 * groups.
 */
package com.ralvitor.maapin.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralvitor.maapin.base.theme.MenuTheme;
import com.ralvitor.maapin.famous.LaunchFamousStoreAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import bradavio.com.etouch.maapin.R;

/** P7: the user's groups (GroupMineAct): a store's group joined, then left. */
@RunWith(RobolectricTestRunner.class)
public class GroupMineActTest extends GpTestBase {

	@Test
	public void joinedGroupIsListedAndLeft() {
		login("qunyou12");
		// The store screen reads its id from "poi_id", while the group screens read "poiId".
		Intent si = new Intent(RuntimeEnvironment.getApplication(), LaunchFamousStoreAct.class).putExtra("poi_id", "2002");
		LaunchFamousStoreAct store = Robolectric.buildActivity(LaunchFamousStoreAct.class, si).setup().get();
		waitFor(() -> screenText(store).contains("华润万家"));
		// The group menu item of a store asks whether to join; after the confirmation the store
		// moves on to the group shell, which next picks up.
		store.onMenuClicked(null, MenuTheme.MenuType.TYPE_GROUP);
		waitForDialog("是否加入该群组");
		confirm();
		waitForToast("已加入华润万家群");
		next(store, GroupsMain.class);

		GroupMineAct a = Robolectric.buildActivity(GroupMineAct.class).setup().get();
		ListView l = a.findViewById(R.id.list);
		waitFor(() -> rows(l) == 2);
		// Each row draws as the group name and the label of its leave button; the group just
		// joined comes first.
		assertEquals("华润万家\n退出\n", row(l, 0));
		assertEquals("湖滨商业街\n退出\n", row(l, 1));
		tapRow(l, 1);
		// Row 1 starts the shell for poi 3002 with fromMaapin set to true.
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals("3002", open.getStringExtra("poiId"));
		assertTrue(open.getBooleanExtra("fromMaapin", false));

		l.getAdapter().getView(0, null, l).findViewById(R.id.btnDel).performClick();
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出群华润万家?", String.valueOf(shadowOf(leave).getMessage()));
		// The positive button is pressed directly, instead of through confirm, so the dialog
		// message can be read first.
		leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("已退出华润万家群");
		assertEquals(1, rows(l));
		assertEquals("湖滨商业街\n退出\n", row(l, 0));
	}

	/** Two groups left one after the other, before the server has answered the first: both go. */
	@Test
	public void twoGroupsLeftAtOnceBothLeaveTheList() {
		login("liuer");
		for (String[] poi : new String[][] { { "2001", "银泰百货" }, { "2002", "华润万家" } }) {
			Intent si = new Intent(RuntimeEnvironment.getApplication(), LaunchFamousStoreAct.class).putExtra("poi_id", poi[0]);
			LaunchFamousStoreAct store = Robolectric.buildActivity(LaunchFamousStoreAct.class, si).setup().get();
			waitFor(() -> screenText(store).contains(poi[1]));
			store.onMenuClicked(null, MenuTheme.MenuType.TYPE_GROUP);
			waitForDialog("是否加入该群组");
			confirm();
			waitForToast("已加入" + poi[1] + "群");
		}
		GroupMineAct a = Robolectric.buildActivity(GroupMineAct.class).setup().get();
		ListView l = a.findViewById(R.id.list);
		waitFor(() -> rows(l) == 2);
		// Both row views are built while the list still holds two rows, so the second leave starts
		// from a view made before the first leave has changed the list; each leave must still
		// remove its own row, ending with zero.
		View first = l.getAdapter().getView(0, null, l), second = l.getAdapter().getView(1, null, l);
		first.findViewById(R.id.btnDel).performClick();
		confirm();
		second.findViewById(R.id.btnDel).performClick();
		confirm();
		// The toasts are awaited in the order the leaves were started.
		waitForToast("已退出银泰百货群");
		waitForToast("已退出华润万家群");
		assertEquals(0, rows(l));
	}

	@Test
	public void userWithoutGroupsIsTold() {
		login("zhengshi");
		GroupMineAct a = Robolectric.buildActivity(GroupMineAct.class).setup().get();
		// A user with no groups gets a toast and the list stays empty.
		waitForToast("您未加入任何群组");
		assertEquals(0, rows(a.findViewById(R.id.list)));
	}
}
