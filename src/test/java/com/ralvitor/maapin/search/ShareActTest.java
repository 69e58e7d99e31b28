/*
 * Logs in, opens ShareAct with a ShareParam for shop 4907, and checks three things: sharing needs
 * a friend ticked, a tap toggles a row's tick, and committing with one friend finishes with a
 * toast naming that friend. The friend is found by name rather than position, as the list can hold
 * friends added since.
 */
package com.ralvitor.maapin.search;

import com.ralvitor.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ralvitor.http.params.ShareParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** G13 share with friends (ShareAct): tick friends from the user's list and share a shop. */
@RunWith(RobolectricTestRunner.class)
public class ShareActTest extends AppTestBase {

	/** Taps row i the way the list does, with the row's own view. */
	private static View tap(ListView list, int i) {
		// The click gets a fresh row view so the listener can toggle its checkbox; the view is
		// returned for the caller to check.
		View row = list.getAdapter().getView(i, null, list);
		list.performItemClick(row, i, i);
		return row;
	}

	@Test
	public void shareAShopWithAFriend() {
		login("zhangsan");
		ShareParam p = new ShareParam();
		p.tab_name = "pois";
		p.tab_id = "4907";
		ShareAct a = Robolectric.buildActivity(ShareAct.class, new Intent().putExtra("share", p)).setup().get();
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		int zheng = -1, n = list.getAdapter().getCount();
		for (int i = 0; i < n; i++)
			if ("郑实".equals(rowText(list, i, R.id.name)))
				zheng = i;
		assertTrue(n >= 4 && zheng >= 0); // 郑实, 吴玖, 王五, 李思 and any friend made since

		a.findViewById(R.id.btn_commit).performClick();
		// Committing with nobody ticked only shows a warning.
		assertEquals("请选择分享的好友。", ShadowToast.getTextOfLatestToast());

		// Any row other than 郑实 is ticked and then unticked, so 郑实 is the only friend ticked at
		// commit.
		int other = zheng == 0 ? 1 : 0;
		assertTrue(((CheckBox) tap(list, other).findViewById(R.id.cb)).isChecked());
		assertFalse(((CheckBox) tap(list, other).findViewById(R.id.cb)).isChecked());
		tap(list, zheng);
		// A newly built view still shows the tick, so it is held in the adapter's data.
		assertTrue(((CheckBox) list.getAdapter().getView(zheng, null, list).findViewById(R.id.cb)).isChecked());
		a.findViewById(R.id.btn_commit).performClick();
		waitFor(a::isFinishing);
		assertEquals("已分享给郑实", ShadowToast.getTextOfLatestToast());
	}
}
