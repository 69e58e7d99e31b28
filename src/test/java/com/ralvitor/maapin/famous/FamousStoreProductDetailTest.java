/*
 * Checks the store product detail in two forms: FamousStoreProductDetail is given the product in
 * its intent, and FamousStoreProductDetailRequest is given only productId. Both must raise the
 * product's visit_counts in the test server's data by one, which visits reads before and after.
 * Both also lead to FamousClientResultAct with the product's id. The by-id form is also built with
 * an id the server lacks, which must end in a toast.
 */
package com.ralvitor.maapin.famous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ralvitor.maapin.IntentExtras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** F5 a store's product: passed in (visit [143]) or fetched by id [147]; both lead to its shops. */
@RunWith(RobolectricTestRunner.class)
public class FamousStoreProductDetailTest extends FamousTestBase {

	@Test
	public void passedProductShowsAndCountsTheVisit() {
		LaunchFamousStoreAct a = home(LaunchFamousStoreAct.class, "2001");
		tapItem(block(a, "推荐热门商品"), 0);
		// The count is read before the detail starts, and the later waitFor allows the increment
		// to land after setup.
		int before = visits("18001");
		FamousStoreProductDetail d = start(next(a, FamousStoreProductDetail.class));
		// The passed product shows its price with the unit 件; the fetched one below shows ￥1899元
		// without it.
		assertEquals("羊绒大衣\n￥1899元/件\n100%山羊绒，双面呢", shown(d));
		waitFor(() -> visits("18001") == before + 1);

		d.findViewById(R.id.comment_item).performClick();
		Intent it = next(d, FamousClientResultAct.class);
		assertTrue(it.getBooleanExtra("isFromProduct", false));
		assertEquals("18001", it.getStringExtra("productionId"));
		assertTrue(it.getBooleanExtra(IntentExtras.EXTRA_ISSTORE, false));
	}

	/** The store's focus on a product opens it by id; an id the server lacks is said so. */
	@Test
	public void productByIdFromTheStoreFocus() {
		LaunchFamousStoreAct a = home(LaunchFamousStoreAct.class, "2001");
		tapItem(block(a, "最新焦点"), 1);
		Intent it = next(a, FamousStoreProductDetailRequest.class);
		assertEquals("18001", it.getStringExtra("productId"));
		int before = visits("18001");
		FamousStoreProductDetailRequest d = start(it);
		waitFor(() -> shown(d).startsWith("羊绒大衣"));
		assertEquals("羊绒大衣\n￥1899元\n100%山羊绒，双面呢", shown(d));
		waitFor(() -> visits("18001") == before + 1);
		d.findViewById(R.id.title_comment).performClick();
		assertEquals("18001", next(d, FamousClientResultAct.class).getStringExtra("productionId"));

		// Only the toast is checked for the unknown id 17999, so setup is called without get.
		Robolectric.buildActivity(FamousStoreProductDetailRequest.class, new Intent().putExtra("productId", "17999")).setup();
		waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Joins name, price and description with newlines, in the order the asserts expect.
	 */
	private static String shown(Activity d) {
		return ((TextView) d.findViewById(R.id.nameId)).getText() + "\n" + ((TextView) d.findViewById(R.id.goods_price)).getText()
				+ "\n" + ((TextView) d.findViewById(R.id.goods_info)).getText();
	}

	/**
	 * Looks up the production record by id in the server's data and parses its visit_counts; a
	 * missing or non-numeric value makes parseInt throw.
	 */
	private static int visits(String id) {
		return Integer.parseInt(server.data.find("production", "id", id).getAttribute("visit_counts"));
	}
}
