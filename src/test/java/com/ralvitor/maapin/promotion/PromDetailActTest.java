/*
 * Drives PromDetailAct under Robolectric from an Intent whose PromInfo holds only an id and a
 * name, then clicks its buttons and checks the toasts, dialog items and Intents it starts. Every
 * activity here except the unknown-promotion case is built through open, which waits for the load
 * before returning, so screen text and routing reflect the server's reply for that id. Login state
 * decides what favourite, share and 大喇叭 do, so the tests fix it first: logged in from the start,
 * or logged out and then logged in partway.
 */
package com.ralvitor.maapin.promotion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.GroundTestBase;
import com.ralvitor.maapin.famous.LaunchFamousBuildingAct;
import com.ralvitor.maapin.famous.LaunchFamousStoreAct;
import com.ralvitor.maapin.freshnews.NewFreshNewsAct;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.maapin.search.ShopDetailAct;
import com.ralvitor.maapin.settings.account.LoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** G6 promotion detail (PromDetailAct) [107]: favourite [113], share, its shop. */
@RunWith(RobolectricTestRunner.class)
public class PromDetailActTest extends GroundTestBase {

	@Test
	public void detailIsKeptSharedAndLeadsToItsShop() {
		// Logging in before open lets favourite and share act at once instead of redirecting to
		// LoginAct.
		login("zhaoliu");
		PromDetailAct a = open("5003", "银泰百货");
		// The detail shows name, date range and description as newline-joined lines; the whole
		// screen text is the failure message, so a mismatch prints what was shown.
		assertTrue(screenText(a), screenText(a).contains("周末会员日\n2026-12-05至2027-02-28\n会员双倍积分\n"));

		a.findViewById(R.id.btnFavor).performClick();
		// The favourite reply is awaited with waitFor, so the toast may come after the click
		// returns.
		waitFor(() -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		a.findViewById(R.id.btnFavor).performClick();
		// A second favourite of the same promotion must report it is already kept, so the first
		// favourite is held across clicks.
		waitFor(() -> "您已经收藏过了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		a.findViewById(R.id.btnShare).performClick();
		// Exactly two share targets in this order; choose(1) picks the second, the in-site
		// message, which opens ShareAct.
		assertArrayEquals(new CharSequence[] { "微博社区", "站内信" }, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		choose(1);
		Intent it = next(a, ShareAct.class);
		ShareParam share = (ShareParam) it.getSerializableExtra("share");
		// The share names the promotions table and the same id that open passed in.
		assertEquals("biz_base_promotions", share.tab_name);
		assertEquals("5003", share.tab_id);

		a.findViewById(R.id.btnRight).performClick();
		it = next(a, LaunchFamousStoreAct.class);
		// Promotion 5003 belongs to a famous store, poi 2001, so the shop button opens
		// LaunchFamousStoreAct.
		assertEquals("2001", it.getStringExtra("poi_id"));
	}

	/** The 商户 button by the kind of shop: a famous building, a plain shop. */
	@Test
	public void shopButtonOpensBuildingOrShopDetail() {
		// Promotion 5209 belongs to a famous building, so the same button opens
		// LaunchFamousBuildingAct instead.
		PromDetailAct a = open("5209", "国际金融大厦");
		a.findViewById(R.id.btnRight).performClick();
		Intent it = next(a, LaunchFamousBuildingAct.class);
		assertEquals("3001", it.getStringExtra("poi_id"));

		a = open("5101", "知味观(湖滨店)");
		a.findViewById(R.id.btnRight).performClick();
		it = next(a, ShopDetailAct.class);
		// A plain shop is handed over as a POI list with index 0; the default of -1 makes a
		// missing extra fail.
		assertEquals(0, it.getIntExtra(IntentExtras.EXTRA_BIDINDEX, -1));
		assertEquals("4106", ((PoiInfo) ((Object[]) it.getSerializableExtra(IntentExtras.EXTRA_POI_LIST))[0]).id);
	}

	/** Favourite, share and 大喇叭 ask for a login first; an unknown promotion says so. */
	@Test
	public void actionsNeedALogin() {
		PromDetailAct a = open("5001", "城西生活广场");
		// While logged out, each of the three buttons shows the login toast and starts LoginAct;
		// nothing between clicks changes that state.
		for (int button : new int[] { R.id.btnFavor, R.id.btnShare, R.id.btnSpeek }) {
			a.findViewById(button).performClick();
			assertEquals("您还未登陆，请先登陆！", ShadowToast.getTextOfLatestToast());
			next(a, LoginAct.class);
		}
		login("zhaoliu");
		// Once logged in, 大喇叭 opens NewFreshNewsAct carrying the promotion itself.
		a.findViewById(R.id.btnSpeek).performClick();
		Intent it = next(a, NewFreshNewsAct.class);
		assertEquals("5001", ((PromInfo) it.getSerializableExtra("prom")).id);

		// An id the server does not know: the activity is built without loaded and only the
		// not-found toast is awaited.
		Robolectric.buildActivity(PromDetailAct.class, intent("9999", "")).setup();
		waitFor(() -> "优惠不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	private static PromDetailAct open(String id, String name) {
		// setup runs the activity's lifecycle; loaded then waits for the load so callers can read
		// the screen at once.
		PromDetailAct a = Robolectric.buildActivity(PromDetailAct.class, intent(id, name)).setup().get();
		loaded(a);
		return a;
	}

	/** As the ground opens it: the promotion id and its shop's name. */
	private static Intent intent(String id, String name) {
		// Only id and name are set; everything else the screen shows has to come from the load by
		// id.
		PromInfo p = new PromInfo();
		p.id = id;
		p.name = name;
		return new Intent(RuntimeEnvironment.getApplication(), PromDetailAct.class).putExtra("prom", p);
	}
}
