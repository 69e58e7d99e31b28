/*
 * Drives the shop remark screens: ShopCommentAct lists a shop's remarks and opens CommentReplyAct
 * and NewCommentAct for result. The tests hand those results back with receiveResult and check
 * that the list updates. open builds the list for shop 4907 with three KPI names and waits until
 * the adapter is set. The tests cover a reply and a new remark, a fresh read from the server,
 * older pages from the footer, a failing first page, the input checks, and the themed list opened
 * with fromVip.
 */
package com.ralvitor.maapin.search;

import com.ralvitor.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.info.PoiRemarkInfo;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.settings.account.LoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import bradavio.com.etouch.maapin.R;

/** G11 shop remarks: the list, a remark's replies and a reply, a new remark; their checks. */
@RunWith(RobolectricTestRunner.class)
public class ShopCommentActTest extends AppTestBase {

	/** As ShopDetailAct opens it: the shop 鼓楼站 of the seed. */
	private static ShopCommentAct open() {
		PoiInfo poi = new PoiInfo();
		poi.id = "4907";
		poi.name = "鼓楼站";
		poi.kpi1_name = "便捷";
		poi.kpi2_name = "环境";
		// The three KPI names become the rating labels in NewCommentAct, where 便捷 reappears as
		// text0.
		poi.kpi3_name = "服务";
		Intent it = new Intent().putExtra(IntentExtras.EXTRA_POI, poi).putExtra("fromVip", false);
		ShopCommentAct a = Robolectric.buildActivity(ShopCommentAct.class, it).setup().get();
		ListView list = a.findViewById(R.id.list);
		// The adapter appears once the first page has arrived.
		waitFor(() -> list.getAdapter() != null);
		return a;
	}

	@Test
	public void replyToARemarkAndWriteANewOne() {
		login("lisi");
		ShopCommentAct a = open();
		ListView list = a.findViewById(R.id.list);
		assertEquals("新开的出口离公交站更近了。", rowText(list, 0, R.id.comment_text));

		list.performItemClick(null, 0, 0);
		// Tapping remark 0 starts CommentReplyAct for result; its Intent is taken from the shadow
		// to build the reply screen.
		IntentForResult toReply = shadowOf(a).getNextStartedActivityForResult();
		CommentReplyAct r = Robolectric.buildActivity(CommentReplyAct.class, toReply.intent).setup().get();
		ListView replies = r.findViewById(R.id.list);
		waitFor(() -> replies.getAdapter().getCount() >= 2);
		// The reply count is read as it stands, and the checks below are relative to it.
		int before = replies.getAdapter().getCount();
		((EditText) r.findViewById(R.id.input_text)).setText("早上八点前最挤。");
		r.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> replies.getAdapter().getCount() == before + 1);
		// The new reply is listed first.
		assertEquals("早上八点前最挤。", rowText(replies, 0, R.id.comment_text));
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		Intent count = shadowOf(r).getResultIntent();
		// The result carries the new reply count as a string, which the remark row shows after
		// receiveResult.
		assertEquals(before + 1 + "", count.getStringExtra("count"));
		shadowOf(a).receiveResult(toReply.intent, Activity.RESULT_OK, count);
		assertEquals("回复  " + (before + 1), rowText(list, 0, R.id.comment_relay_count));

		a.findViewById(R.id.new_remark).performClick();
		IntentForResult toNew = shadowOf(a).getNextStartedActivityForResult();
		// NewCommentAct is started with request code 10000.
		assertEquals(10000, toNew.requestCode);
		NewCommentAct n = Robolectric.buildActivity(NewCommentAct.class, toNew.intent).setup().get();
		assertEquals("便捷", label(n, R.id.text0));
		((RatingBar) n.findViewById(R.id.grade_1)).setRating(4);
		((EditText) n.findViewById(R.id.input_text)).setText("出站口新装了雨棚，雨天方便多了。");
		n.findViewById(R.id.btn_commit).performClick();
		waitFor(n::isFinishing);
		Intent remark = shadowOf(n).getResultIntent();
		// A rating of 4 is sent as kpi_level 40.
		assertEquals("40", ((PoiRemarkInfo) remark.getSerializableExtra("remark")).kpi_level);
		shadowOf(a).receiveResult(toNew.intent, Activity.RESULT_OK, remark);
		// The returned remark goes to the top without a reload.
		assertEquals("出站口新装了雨棚，雨天方便多了。", rowText(list, 0, R.id.comment_text));

		// the server has both: a fresh list shows the new remark first, then the one replied to
		ShopCommentAct again = open();
		ListView l2 = again.findViewById(R.id.list);
		assertEquals("出站口新装了雨棚，雨天方便多了。", rowText(l2, 0, R.id.comment_text));
		assertEquals("回复  " + (before + 1), rowText(l2, 1, R.id.comment_relay_count));
	}

	/** Ten remarks a page: the footer row loads the older ones and goes. */
	@Test
	public void footerLoadsOlderRemarks() {
		ShopCommentAct a = open();
		ListView list = a.findViewById(R.id.list);
		// One footer row follows the first ten remarks; position 10 is that footer.
		assertEquals(1, list.getFooterViewsCount());
		list.performItemClick(null, 10, 10);
		// The footer goes once the older page is in, and the oldest remark ends the list.
		waitFor(() -> list.getFooterViewsCount() == 0);
		int n = list.getAdapter().getCount();
		assertTrue(n >= 12);
		assertEquals("早高峰人很多，换乘要预留时间。", rowText(list, n - 1, R.id.comment_text));
	}

	/** A shop whose remarks cannot be read: the error is told, the progress goes, and a remark written then does no harm. */
	@Test
	public void firstPageFails() {
		login("lisi");
		PoiInfo poi = new PoiInfo();
		poi.id = "4999";
		poi.name = "已关闭的店";
		Intent it = new Intent().putExtra(IntentExtras.EXTRA_POI, poi).putExtra("fromVip", false);
		ShopCommentAct a = Robolectric.buildActivity(ShopCommentAct.class, it).setup().get();
		// Shop 4999 fails to load: the error toast shows and the progress bar pb is hidden.
		waitForToast("商户不存在");
		assertEquals(View.GONE, a.findViewById(R.id.pb).getVisibility());

		a.findViewById(R.id.new_remark).performClick();
		IntentForResult toNew = shadowOf(a).getNextStartedActivityForResult();
		PoiRemarkInfo remark = new PoiRemarkInfo();
		remark.info = "出站口新装了雨棚，雨天方便多了。";
		shadowOf(a).receiveResult(toNew.intent, Activity.RESULT_OK, new Intent().putExtra("remark", remark));
		// A remark returned after the failed load still leaves the empty view showing.
		assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());
	}

	/** A remark needs ten characters; a reply needs a text and a user. */
	@Test
	public void remarkChecks() {
		// Built directly with a shop id and KPI names; the blank second and third names hide their
		// rating bars.
		Intent it = new Intent().putExtra("bids", "4907").putExtra(IntentExtras.EXTRA_KPI_NAMES, new String[] { "便捷", "", "" });
		NewCommentAct n = Robolectric.buildActivity(NewCommentAct.class, it).setup().get();
		assertEquals(View.GONE, n.findViewById(R.id.grade_2).getVisibility());
		EditText text = n.findViewById(R.id.input_text);
		n.findViewById(R.id.btn_commit).performClick();
		assertEquals("您还没输入内容!", text.getError().toString());
		text.setText("还不错");
		n.findViewById(R.id.btn_commit).performClick();
		// Empty text and under ten characters give different errors, and the activity stays open.
		assertEquals("至少输入10个字符!", text.getError().toString());
		assertTrue(!n.isFinishing());

		ShopCommentAct a = open();
		((ListView) a.findViewById(R.id.list)).performItemClick(null, 1, 1);
		CommentReplyAct r = Robolectric.buildActivity(CommentReplyAct.class, shadowOf(a).getNextStartedActivityForResult().intent)
				.setup().get();
		EditText input = r.findViewById(R.id.input_text);
		r.findViewById(R.id.btn_commit).performClick();
		assertEquals("您还没输入内容!", input.getError().toString());
		input.setText("同感");
		r.findViewById(R.id.btn_commit).performClick();
		// A valid reply while logged out leads to LoginAct instead of posting.
		next(r, LoginAct.class);
	}

	/** As the client home opens it (fromVip, its own client): the themed list through the client's channel. */
	@Test
	public void asTheClientHomeOpensIt() {
		PoiInfo poi = new PoiInfo();
		poi.id = "1001";
		poi.name = "城西生活广场";
		poi.isSpecial = true;
		// fromVip with a special shop gives the themed title and rows of user@shop with the text.
		Intent it = new Intent().putExtra(IntentExtras.EXTRA_POI, poi).putExtra("fromVip", true);
		ShopCommentAct a = Robolectric.buildActivity(ShopCommentAct.class, it).setup().get();
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("点评签到列表", label(a, R.id.title));
		String rows = "";
		// Rows are read only up to the footer.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			rows += rowText(list, i, R.id.name) + ":" + rowText(list, i, R.id.text) + "\n";
		assertTrue(rows, rows.contains("吴玖@城西生活广场:圣诞装饰很漂亮，适合拍照。\n"));
	}
}
