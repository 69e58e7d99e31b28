/*
 * Checks the promotions of a famous store and of a building's shops, and the detail screen
 * FamousPromDetailTwoAct that both open. The store test goes from the promotion grid to the
 * detail, then to the detail's nearby search intent and to sharing. Sharing first requires a
 * login, then offers a share dialog. The building test reads FamousPromListSkinAct, whose header
 * gallery holds the building's own promotions and whose rows group the shops' promotions. It taps
 * a header picture and shop rows, then runs a keyword search on that screen.
 */
package com.ralvitor.maapin.famous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.MaapinLauncherNew;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.maapin.settings.account.LoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** F7 the promotions of a famous store and of a building's shops, and the promotion detail. */
@RunWith(RobolectricTestRunner.class)
public class FamousPromotionsListActTest extends FamousTestBase {

	@Test
	public void storePromotionsOpenTheDetail() {
		LaunchFamousStoreAct s = home(LaunchFamousStoreAct.class, "2001");
		tapMenu(s, "优惠");
		FamousPromotionsListAct a = start(next(s, FamousPromotionsListAct.class));
		loaded(a);
		GridView g = a.findViewById(R.id.t1_goods_c);
		assertEquals("冬装新品八折\n周末会员日", text(g).trim());
		// Item 1 of the grid is 周末会员日, the second of the two promotions.
		g.performItemClick(null, 1, 1);
		FamousPromDetailTwoAct d = start(next(a, FamousPromDetailTwoAct.class));
		// The detail fills effect_date after it loads, so the test waits for it before reading the
		// screen.
		waitFor(() -> ((TextView) d.findViewById(R.id.effect_date)).length() > 0);
		// The full screen text is the assert message, so a failure shows what was on screen.
		assertTrue(screenText(d), screenText(d).startsWith("优惠详情\n周末会员日\n有效期：2026-12-05 至 2027-02-28\n会员双倍积分\n"));

		d.findViewById(R.id.btnSearch).performClick();
		Intent it = next(d, FamousClientResultAct.class);
		// The nearby search from a promotion sets isFromProm and passes the promotion id 5003
		// under productionId.
		assertTrue(it.getBooleanExtra("isFromProm", false));
		assertEquals("5003", it.getStringExtra("productionId"));

		d.findViewById(R.id.btnShare).performClick();
		// Sharing before a login only toasts and opens LoginAct. After logging in as linsi, the
		// same button offers the share dialog.
		assertEquals("您还未登陆，请先登陆！", ShadowToast.getTextOfLatestToast());
		next(d, LoginAct.class);
		login("linsi");
		d.findViewById(R.id.btnShare).performClick();
		tapDialogItem("站内信");
		// The share names the promotions table and the promotion's id.
		ShareParam sp = (ShareParam) next(d, ShareAct.class).getSerializableExtra("share");
		assertEquals("biz_base_promotions", sp.tab_name);
		assertEquals("5003", sp.tab_id);
	}

	/** A building's promotions: its own in the header pictures, its shops' below; a shop with one opens it. */
	@Test
	public void buildingPromotionsGoByShop() {
		LaunchFamousBuildingAct b = home(LaunchFamousBuildingAct.class, "3001");
		tapMenu(b, "优惠");
		FamousPromListSkinAct a = start(next(b, FamousPromListSkinAct.class));
		loaded(a);
		ListView l = a.findViewById(R.id.list);
		// Row 0 is the header with the building's own promotions. Each shop row shows the shop's
		// first promotion and how many it has.
		assertEquals("[大厦美食节 | 白领午餐卡, 川味小馆 | 工作日午市八八折 | 2条优惠, 禾风日料 | 寿司买一送一 | 1条优惠, "
				+ "云裳服饰 | 职业装满千减百 | 1条优惠, 晨光咖啡 | 咖啡第二杯半价 | 1条优惠]", lines(l).toString());

		// the header's pictures: the one under the finger opens
		Gallery g = l.findViewById(R.id.famous_prom);
		// A touch-up is dispatched at the centre of item_2 of the selected page before the gallery
		// item click. The detail that opens must carry 5210, the promotion of the picture under
		// that point.
		View page = g.getSelectedView();
		Rect r = new Rect();
		page.findViewById(R.id.item_2).getGlobalVisibleRect(r);
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
		g.performItemClick(page, 0, 0);
		assertEquals("5210", ((PromInfo) next(a, FamousPromDetailTwoAct.class).getSerializableExtra("prom")).id);

		// This row's shop has one promotion, so its detail 5203 opens directly. Its nearby button
		// then opens shop 3102 in the launcher, within building 3001.
		tapRow(l, 1);
		Intent it = next(a, FamousPromDetailTwoAct.class);
		assertEquals("5203", ((PromInfo) it.getSerializableExtra("prom")).id);
		FamousPromDetailTwoAct d = start(it);
		d.findViewById(R.id.btnSearch).performClick();
		it = next(d, MaapinLauncherNew.class);
		assertEquals("3102", it.getStringExtra("bids"));
		assertEquals("3001", it.getStringExtra(IntentExtras.EXTRA_FAMOUS_ID));

		// This tap reaches 川味小馆, which has two promotions, so a list of them opens instead of a
		// detail.
		tapRow(l, 0);
		FamousPromotionsListAct shop = start(next(a, FamousPromotionsListAct.class));
		loaded(shop);
		assertEquals("[工作日午市八八折, 川菜双人套餐]", lines((ListView) shop.findViewById(R.id.list)).toString());

		((EditText) a.findViewById(R.id.input_text)).setText("咖啡");
		// Searching 咖啡 keeps the header row and only the shops that match.
		a.findViewById(R.id.search_btn).performClick();
		loaded(a);
		assertEquals("[大厦美食节 | 白领午餐卡, 晨光咖啡 | 咖啡第二杯半价 | 1条优惠]", lines(l).toString());
	}
}
