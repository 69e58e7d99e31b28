/*
 * Robolectric tests of the fresh news screens: the main list with its bottom tabs, the posting
 * screen started for a result, a user's own and favourite lists, replies and sharing. A new post's
 * result is handed back to the main list through receiveResult, which switches it to the latest
 * list; the user's list is built from the intent that btnLaba starts. rows, row, label, loaded,
 * tapRow and choose come from GroundTestBase, while mine and shown below open a user's list and
 * join its rows.
 */
package com.ralvitor.maapin.freshnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.GroundTestBase;
import com.ralvitor.maapin.my.MyFreshNewsAct;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.maapin.weibo.sina.net.Weibo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** G7 fresh news (大喇叭): the lists, a new one, a user's own and favourite ones. */
@RunWith(RobolectricTestRunner.class)
public class FreshNewsTest extends GroundTestBase {

	@Test
	public void aNewFreshNewsShowsInTheLatestAndInMine() {
		FreshNewsMainAct a = Robolectric.buildActivity(FreshNewsMainAct.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		// The list fills asynchronously, so the test waits for the first rows.
		waitFor(() -> rows(list) > 0);
		assertEquals("热门喇叭", label(a, R.id.titleBar));
		assertTrue(row(list, 0), row(list, 0).startsWith("王五\n自己做的红烧肉，第一次就成功了！\n"));

		login("chenyi");
		a.findViewById(R.id.btn_speak).performClick();
		// The started intent is kept so it can both build NewFreshNewsAct and be matched when the
		// result is returned.
		IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
		NewFreshNewsAct post = Robolectric.buildActivity(NewFreshNewsAct.class, sent.intent).setup().get();
		((EditText) post.findViewById(R.id.input_text)).setText("断桥今天下雪了，快来看！");
		post.findViewById(R.id.btn_commit).performClick();
		waitFor(post::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

		// Returning RESULT_OK for the speak request makes the main screen switch to the latest
		// list.
		shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, null);
		assertEquals("最新喇叭", label(a, R.id.titleBar));
		loaded(a);
		assertTrue(shown(list).contains("陈一\n断桥今天下雪了，快来看！\n"));

		a.findViewById(R.id.btnLaba).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		// btnLaba passes the logged-in user, whose id is checked here.
		assertEquals("10009", ((UserInfo) it.getSerializableExtra(IntentExtras.EXTRA_USER)).userid);
		MyFreshNewsAct mine = Robolectric.buildActivity(MyFreshNewsAct.class, it).setup().get();
		ListView my = mine.findViewById(R.id.list);
		waitFor(() -> rows(my) > 0);
		assertEquals("我的喇叭", label(mine, R.id.titleBar));
		// Exactly two rows, the new post above an earlier one by the same user.
		assertEquals(2, rows(my));
		assertTrue(row(my, 0).startsWith("陈一\n断桥今天下雪了，快来看！\n"));
		assertTrue(row(my, 1).startsWith("陈一\n求推荐杭州好吃的日料店。\n"));
	}

	/** From a promotion the text is filled in; empty and too long texts are refused; a login comes first. */
	@Test
	public void newFreshNewsChecksItsText() {
		// A promotion with a shop makes the posting screen prefill its text as 发现一个优惠： followed by
		// the shop name, a space and the promotion name.
		PromInfo prom = new PromInfo();
		prom.name = "冬季服饰五折";
		prom.poi = new PoiInfo();
		prom.poi.name = "城西生活广场";
		Intent it = new Intent(RuntimeEnvironment.getApplication(), NewFreshNewsAct.class).putExtra("prom", prom);
		NewFreshNewsAct first = Robolectric.buildActivity(NewFreshNewsAct.class, it).setup().get();
		// Without a login the screen finishes at once and starts LoginAct.
		assertTrue(first.isFinishing());
		next(first, LoginAct.class);

		login("huangshan");
		NewFreshNewsAct a = Robolectric.buildActivity(NewFreshNewsAct.class, it).setup().get();
		EditText text = a.findViewById(R.id.input_text);
		assertEquals("发现一个优惠：城西生活广场 冬季服饰五折", text.getText().toString());
		// Text of spaces only is refused as empty.
		text.setText("  ");
		a.findViewById(R.id.btn_commit).performClick();
		assertEquals("请输入内容！", text.getError().toString());
		// Builds 141 copies of one character, one more than the 140 allowed.
		text.setText(new String(new char[141]).replace('\0', '好'));
		a.findViewById(R.id.btn_commit).performClick();
		assertEquals("最多输入140个字！", text.getError().toString());
		// Neither refused text closes the screen.
		assertTrue(!a.isFinishing());
	}

	/** Latest comes ten a page; a row shows its replies or its writer's list; friends' need a login. */
	@Test
	public void listsPageAndRowsOpenRepliesOrTheWriter() {
		FreshNewsMainAct a = Robolectric.buildActivity(FreshNewsMainAct.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> rows(list) > 0);
		// The friends tab needs a login: it starts LoginAct and the title stays on the hot list.
		a.findViewById(R.id.bottom_5).performClick();
		next(a, LoginAct.class);
		assertEquals("热门喇叭", label(a, R.id.titleBar));

		a.findViewById(R.id.bottom_3).performClick();
		loaded(a);
		assertEquals("最新喇叭", label(a, R.id.titleBar));
		assertEquals(10, rows(list));
		// The latest list shows ten rows a page; tapping position 10, just past them, asks for the
		// next page, and the wait ends when more than ten rows show.
		tapRow(list, 10);
		waitFor(() -> rows(list) > 10);
		assertTrue(shown(list).contains("张三\n今天的西湖雾蒙蒙的，别有一番味道。\n"));

		a.findViewById(R.id.bottom_1).performClick();
		loaded(a);
		tapRow(list, 0);
		// The first entry of the row's menu opens a dialog listing that post's three replies.
		choose(0);
		Dialog replies = ShadowDialog.getLatestDialog();
		ListView rl = replies.findViewById(R.id.list);
		waitFor(() -> rows(rl) == 3);
		// Only the writer and text part at the start of the row is compared.
		assertEquals("李思\n看起来好好吃！\n", row(rl, 0).substring(0, "李思\n看起来好好吃！\n".length()));

		tapRow(list, 0);
		// The second entry starts the writer's list, titled with the writer's name.
		choose(1);
		Intent it = shadowOf(a).getNextStartedActivity();
		MyFreshNewsAct writer = Robolectric.buildActivity(MyFreshNewsAct.class, it).setup().get();
		loaded(writer);
		assertEquals("王五的喇叭", label(writer, R.id.titleBar));

		// 赵柳's only friend is 李思
		login("zhaoliu");
		a.findViewById(R.id.bottom_5).performClick();
		loaded(a);
		assertEquals("好友喇叭", label(a, R.id.titleBar));
		assertTrue(rows(list) >= 2);
		// Every row of the friends list must come from the logged-in user's single friend.
		for (int i = 0; i < rows(list); i++)
			assertTrue(row(list, i).startsWith("李思\n"));
	}

	/** 分享到微博社区 posts the fresh news's text to the bound SNS. */
	@Test
	public void sharesToWeibo() {
		login("qunyou03");
		FreshNewsMainAct a = Robolectric.buildActivity(FreshNewsMainAct.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> rows(list) > 0);
		tapRow(list, 0);
		// The fourth entry shares to the SNS; confirm accepts it and the last posted entry's first
		// field must be the post's text.
		choose(3);
		confirm();
		waitForToast("已分享成功。");
		assertEquals("自己做的红烧肉，第一次就成功了！", Weibo.POSTED.get(Weibo.POSTED.size() - 1)[0]);
	}

	/** My favourite fresh news can be removed from my list; the server forgets it. */
	@Test
	public void myFavouriteCanBeRemoved() {
		login("sunqi");
		MyFreshNewsAct a = mine();
		ListView list = a.findViewById(R.id.list);
		// switchTab moves from the user's own list to the favourites.
		switchTab(list);
		loaded(a);
		assertEquals("我收藏的喇叭", label(a, R.id.titleBar));
		assertEquals(1, rows(list));
		assertTrue(row(list, 0).startsWith("王五\n自己做的红烧肉，第一次就成功了！\n"));
		tapRow(list, 0);
		// The menu's fifth item is checked to be the remove entry before it is chosen.
		assertEquals("删除收藏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[4]);
		choose(4);
		waitFor(() -> rows(list) == 0);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());

		// A freshly opened list reloads from the server, showing the removal was kept there.
		MyFreshNewsAct again = mine();
		ListView l2 = again.findViewById(R.id.list);
		switchTab(l2);
		loaded(again);
		assertEquals(0, rows(l2));
	}

	/**
	 * Opens the main screen, follows btnLaba to the user's list and waits for it to load.
	 */
	private static MyFreshNewsAct mine() {
		FreshNewsMainAct main = Robolectric.buildActivity(FreshNewsMainAct.class).setup().get();
		main.findViewById(R.id.btnLaba).performClick();
		MyFreshNewsAct a = Robolectric.buildActivity(MyFreshNewsAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
		loaded(a);
		return a;
	}

	/** A tap on the row above the list that switches between the own and the favourite fresh news. */
	private static void switchTab(ListView l) {
		// Builds the adapter's first row view and clicks it directly, as that row is the switch.
		l.getAdapter().getView(0, null, l).performClick();
	}

	/**
	 * Joins every row's text so a contains check finds a post wherever it sits in the list.
	 */
	private static String shown(ListView l) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(l); i++)
			sb.append(row(l, i));
		return sb.toString();
	}
}
