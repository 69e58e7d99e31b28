/*
 * Opens CheckinListAct for a shop, as the shop's page would, and checks its paged list of
 * check-ins and the check-in dialog. open() waits until the progress bar is gone, which marks the
 * first page as loaded. The first test adds a check-in and sees it on top. The second loads the
 * older page through the footer, and the third checks the login and text requirements.
 */
package com.ralvitor.maapin.my;

import com.ralvitor.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.settings.account.LoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** G12 check-ins of a shop (CheckinListAct): the list page by page, and checking in. */
@RunWith(RobolectricTestRunner.class)
public class CheckinListActTest extends AppTestBase {

	/** As ShopDetailAct opens it, with the shop under EXTRA_POI. */
	private static CheckinListAct open(String id, String name) {
		// Only id and name are set; the id picks the server's check-ins and the name appears in
		// the success toast.
		PoiInfo poi = new PoiInfo();
		poi.id = id;
		poi.name = name;
		CheckinListAct a = Robolectric.buildActivity(CheckinListAct.class, new Intent().putExtra(IntentExtras.EXTRA_POI, poi))
				.setup().get();
		// Tests rely on the first page being in the adapter once pb is GONE.
		waitFor(() -> a.findViewById(R.id.pb).getVisibility() == View.GONE);
		return a;
	}

	@Test
	public void checkInAtAShop() {
		login("wangwu");
		CheckinListAct a = open("4907", "鼓楼站");
		ListView list = a.findViewById(R.id.list);
		assertEquals("去天一广场", rowText(list, 0, R.id.text));
		// The count is read before checking in, so the new row shows as exactly one more.
		int before = list.getAdapter().getCount();

		a.findViewById(R.id.new_checkin).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.input_text)).setText("鼓楼夜景不错");
		d.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> list.getAdapter().getCount() == before + 1);
		// Only the start of the toast is fixed, since the rest varies.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("在鼓楼站签到成功"));
		assertTrue(!d.isShowing());
		assertEquals("鼓楼夜景不错", rowText(list, 0, R.id.text));
		// The new check-in becomes row 0 with the logged-in user's display name.
		assertEquals("王五", rowText(list, 0, R.id.name));
	}

	/** Ten a page: the footer row loads the older check-ins and goes. */
	@Test
	public void footerLoadsOlderCheckins() {
		// Shop 4101 has more than ten check-ins, so after a full first page the footer sits at
		// position 10.
		CheckinListAct a = open("4101", "龙翔桥站");
		ListView list = a.findViewById(R.id.list);
		assertEquals(1, list.getFooterViewsCount());
		list.performItemClick(null, 10, 10);
		// The footer is removed once the older page has loaded, and the last row is then the
		// oldest check-in.
		waitFor(() -> list.getFooterViewsCount() == 0);
		int n = list.getAdapter().getCount();
		assertEquals("周末出发去湖滨！", rowText(list, n - 1, R.id.text));
	}

	/** Checking in needs a user and a text. */
	@Test
	public void checkinChecks() {
		CheckinListAct a = open("4907", "鼓楼站");
		// Without a login the button starts LoginAct instead of the dialog.
		a.findViewById(R.id.new_checkin).performClick();
		next(a, LoginAct.class);

		login("wangwu");
		a.findViewById(R.id.new_checkin).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_commit).performClick();
		// An empty text sets the error on the field and keeps the dialog open.
		assertEquals("您还没输入内容!", ((EditText) d.findViewById(R.id.input_text)).getError().toString());
		assertTrue(d.isShowing());
	}
}
