/*
 * Checks FamousClientResultAct, the list of a store's branches, reached by the app's own taps from
 * a product detail and from a promotion detail of store 2001. Each path waits until the ListView
 * has rows, then checks the title bar label and the branch names; the product path also checks the
 * launcher intent a row starts. The promotion test ends by rebuilding the list from a promotion
 * intent whose productionId is changed to an id the server lacks, and waits for the error toast.
 */
package com.ralvitor.maapin.famous;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.ralvitor.http.info.PromInfo;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.MaapinLauncherNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** F6 the branches of a store that sell a product [141] or take part in a promotion [142]. */
@RunWith(RobolectricTestRunner.class)
public class FamousClientResultActTest extends FamousTestBase {

	@Test
	public void branchesWithAProduct() {
		// The position is set before the home opens, so the distances 411米 and 2282米 below are
		// measured from it.
		position(30.2790, 120.1620);
		LaunchFamousStoreAct a = home(LaunchFamousStoreAct.class, "2001");
		// tapItem clicks item 0 of the block, either as a gallery item or as the view tagged 0.
		tapItem(block(a, "推荐热门商品"), 0);
		FamousStoreProductDetail d = start(next(a, FamousStoreProductDetail.class));
		d.findViewById(R.id.comment_item).performClick();
		FamousClientResultAct r = start(next(d, FamousClientResultAct.class));
		ListView l = r.findViewById(R.id.list);
		// The rows arrive after setup, so the test waits for at least one before reading the list.
		waitFor(() -> l.getCount() > 0);
		assertEquals("有该商品的商家", label(r, R.id.titleBar));
		assertEquals("[银泰百货武林店 | 延安路530号 | 411米, 银泰百货西湖店 | 延安路98号 | 2282米]",
				lines(l).toString());
		// Row 1 is the 西湖店 at 2282米, whose id is 2102.
		tapRow(l, 1);
		Intent it = next(r, MaapinLauncherNew.class);
		assertEquals("2102", it.getStringExtra("bids"));
		assertEquals("2001", it.getStringExtra(IntentExtras.EXTRA_FAMOUS_ID));
	}

	/** From a store promotion's "nearby" button; a promotion the server lacks is said so. */
	@Test
	public void branchesInAPromotion() {
		LaunchFamousStoreAct a = home(LaunchFamousStoreAct.class, "2001");
		tapItem(block(a, "最新焦点"), 0);
		Intent it = next(a, FamousPromDetailTwoAct.class);
		assertEquals("5003", ((PromInfo) it.getSerializableExtra("prom")).id);
		FamousPromDetailTwoAct p = start(it);
		p.findViewById(R.id.btnSearch).performClick();
		it = next(p, FamousClientResultAct.class);
		FamousClientResultAct r = start(it);
		ListView l = r.findViewById(R.id.list);
		waitFor(() -> l.getCount() > 0);
		assertEquals("参与该优惠的商家", label(r, R.id.titleBar));
		assertEquals("银泰百货武林店 银泰百货西湖店", names(l));

		// a branch's own promotion, first of the store's recommended ones
		position(30.2790, 120.1620);
		// Home a from the first path is reused; the position set just above applies to this second
		// list, which holds a different pair of branches.
		tapItem(block(a, "推荐优惠"), 0);
		FamousPromDetailTwoAct b = start(next(a, FamousPromDetailTwoAct.class));
		b.findViewById(R.id.btnSearch).performClick();
		FamousClientResultAct br = start(next(b, FamousClientResultAct.class));
		ListView bl = br.findViewById(R.id.list);
		waitFor(() -> bl.getCount() > 0);
		assertEquals("银泰百货武林店 银泰城西店", names(bl));

		// The first path's intent is reused with productionId replaced by 4999, which the server
		// lacks. Only the toast is checked, so setup is called without get.
		it.putExtra("productionId", "4999");
		Robolectric.buildActivity(FamousClientResultAct.class, it).setup();
		waitFor(() -> "优惠不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
