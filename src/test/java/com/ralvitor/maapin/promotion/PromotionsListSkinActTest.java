/*
 * Walks the themed client from its home menu into the promotions list and on to PromDetailTwoAct
 * for the first row, where favourite, share and 大喇叭 are exercised. Each screen is built with start
 * from the Intent the previous one fired, after next checks its target. Favourite is first tapped
 * logged out to see the LoginAct redirect and again after login, so the later share and 大喇叭 steps
 * run as a logged-in user.
 */
package com.ralvitor.maapin.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.CopyOfMaapinLauncherNew;
import com.ralvitor.maapin.base.ThemedHomeTestBase;
import com.ralvitor.maapin.freshnews.NewFreshNewsAct;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.maapin.settings.account.LoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** F11 the themed client's promotions and a promotion's detail with favourite, share and 大喇叭. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsListSkinActTest extends ThemedHomeTestBase {

	@Test
	public void promotionsListAndDetail() {
		CopyOfMaapinLauncherNew home = themedHome();
		tapMenu(home, "优惠");
		PromotionsListSkinAct a = start(next(home, PromotionsListSkinAct.class));
		ListView l = a.findViewById(R.id.list);
		// The list fills asynchronously; the check below needs both rows, in the server's order.
		waitFor(() -> l.getAdapter().getCount() > 0);
		assertEquals("[美食节满百减二十, 冬季服饰五折]", lines(l).toString());
		tapRow(l, 0);
		PromDetailTwoAct d = start(next(a, PromDetailTwoAct.class));
		// The effective date is set only once the detail has loaded, so it gates the screen-text
		// check.
		waitFor(() -> ((TextView) d.findViewById(R.id.effect_date)).length() > 0);
		assertTrue(screenText(d), screenText(d).startsWith("优惠详情\n美食节满百减二十\n有效期：2026-12-10 至 2026-12-31\n美食广场满100减20\n"));

		d.findViewById(R.id.btnFavor).performClick();
		next(d, LoginAct.class);
		login("liuer");
		d.findViewById(R.id.btnFavor).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		d.findViewById(R.id.btnFavor).performClick();
		// Favouriting the same promotion again must report that it is already kept.
		waitFor(() -> "您已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));

		d.findViewById(R.id.btnShare).performClick();
		assertEquals("微博社区 站内信", dialogItems());
		tapDialogItem("站内信");
		Intent it = next(d, ShareAct.class);
		ShareParam sp = (ShareParam) it.getSerializableExtra("share");
		// 5002 is the promotion of the first row, the one opened above.
		assertEquals("biz_base_promotions 5002", sp.tab_name + " " + sp.tab_id);
		// The themed detail also marks the share Intent with EXTRA_FROMPL.
		assertTrue(it.getBooleanExtra(IntentExtras.EXTRA_FROMPL, false));
		d.findViewById(R.id.btnSpeek).performClick();
		assertEquals("美食节满百减二十", ((PromInfo) next(d, NewFreshNewsAct.class).getSerializableExtra("prom")).name);
	}
}
