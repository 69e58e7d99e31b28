/*
 * Drives the bulletin screens against the test server. A list opens from a building's menu or from
 * the themed client by its id, and a row opens the detail. The detail's comment, remark-list,
 * share and picture-upload actions are then exercised. Comments need a logged-in user, and the
 * dialog checks their text before sending. The remark list hands its result back to the detail,
 * which the tests deliver by hand with receiveResult.
 */
package com.ralvitor.maapin.bulletin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import com.ralvitor.http.info.BulletinInfo;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.ThemedHomeTestBase;
import com.ralvitor.maapin.famous.FamousBulletinsListSkinAct;
import com.ralvitor.maapin.famous.LaunchFamousBuildingAct;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.maapin.settings.account.LoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** F8 bulletins: the lists of a building and of the themed client, a bulletin's detail, comment, share and remarks. */
@RunWith(RobolectricTestRunner.class)
public class BulletinDetailActTest extends ThemedHomeTestBase {

	/**
	 * Starts the detail and returns only once its content layout is visible, so callers can read
	 * its texts.
	 */
	private static BulletinDetailAct detail(Intent it) {
		BulletinDetailAct d = start(it);
		waitFor(() -> d.findViewById(R.id.layDetail).getVisibility() == View.VISIBLE);
		return d;
	}

	@Test
	public void buildingBulletinTakesACommentAndShares() {
		LaunchFamousBuildingAct b = home(LaunchFamousBuildingAct.class, "3002");
		tapMenu(b, "街区公告");
		FamousBulletinsListSkinAct l = start(next(b, FamousBulletinsListSkinAct.class));
		ListView lv = l.findViewById(R.id.list);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		assertEquals("[街区圣诞集市]", lines(lv).toString());
		tapRow(lv, 0);
		BulletinDetailAct d = detail(next(l, BulletinDetailAct.class));
		assertTrue(screenText(d), screenText(d).startsWith("街区圣诞集市\n12月24日至26日欢迎光临\n2026-12-12 10:00:00\n相关评论：\n"));
		// With no remarks yet, the row that previews the latest comment stays hidden.
		assertEquals(View.GONE, d.findViewById(R.id.comment_item).getVisibility());

		login("huangshan");
		d.findViewById(R.id.btnComm).performClick();
		AlertDialog c = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("街区公告留言", shadowOf(c).getTitle().toString());
		((EditText) c.findViewById(R.id.input_text)).setText("集市很热闹，推荐大家来逛逛。");
		c.findViewById(R.id.btn_commit).performClick();
		// The wait ends on the success toast, the only sign here that the server accepted the
		// comment.
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

		// The detail is opened again from the same row so it shows the new comment count and
		// preview.
		tapRow(lv, 0);
		d = detail(next(l, BulletinDetailAct.class));
		assertEquals("相关评论：1", label(d, R.id.title_comment));
		assertEquals("集市很热闹，推荐大家来逛逛。", label(d, R.id.comment_text));
		d.findViewById(R.id.title_comment).performClick();
		// Tapping the comment title starts the remark list for a result; the test starts that
		// intent itself to check the list.
		BulletinRemarkListAct r = start(shadowOf(d).getNextStartedActivityForResult().intent);
		ListView rl = r.findViewById(R.id.list);
		waitFor(() -> rl.getAdapter().getCount() > 0);
		assertEquals("[黄珊 | 集市很热闹，推荐大家来逛逛。 | 刚刚]", lines(rl).toString());

		d.findViewById(R.id.btnShare).performClick();
		tapDialogItem("站内信");
		Intent it = next(d, ShareAct.class);
		ShareParam sp = (ShareParam) it.getSerializableExtra("share");
		// The share parameter names the table and row id the message refers to, and the
		// EXTRA_FROMPL flag is set to true.
		assertEquals("bulletin 7206", sp.tab_name + " " + sp.tab_id);
		assertTrue(it.getBooleanExtra(IntentExtras.EXTRA_FROMPL, false));
	}

	/**
	 * The themed client's bulletins; a bulletin with more remarks than a page: the list pages by its
	 * footer, and the count handed back to the detail is the bulletin's count until all are read.
	 */
	@Test
	public void remarksPageAndHandBackTheirCount() {
		themedHome();
		BulletinsListSkinAct l = start(new Intent(RuntimeEnvironment.getApplication(), BulletinsListSkinAct.class)
				.putExtra("bids", "1001"));
		ListView lv = l.findViewById(R.id.list);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		assertEquals("[冬至汤圆免费品尝, 元旦营业时间调整, 停车场升级]", lines(lv).toString());
		tapRow(lv, 2);
		BulletinDetailAct d = detail(next(l, BulletinDetailAct.class));
		assertEquals("相关评论：11", label(d, R.id.title_comment));
		assertEquals("希望再多几个充电桩。", label(d, R.id.comment_text));

		// The preview row starts the remark list for a result with request code 123; the same
		// IntentForResult is reused below to hand the result back.
		d.findViewById(R.id.comment_item).performClick();
		ShadowActivity.IntentForResult it = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(123, it.requestCode);
		BulletinRemarkListAct r = start(it.intent);
		ListView rl = r.findViewById(R.id.list);
		waitFor(() -> rl.getAdapter().getCount() > 0);
		// Eleven remarks at ten a page: the first page shows ten rows plus one footer, and the
		// count handed back is already the bulletin's total.
		assertEquals(1, rl.getFooterViewsCount());
		assertEquals(10, lines(rl).size());
		assertEquals("11", shadowOf(r).getResultIntent().getStringExtra("totalCount"));
		// Index 10 is the footer, right after the ten rows; tapping it loads the eleventh remark,
		// and the footer is removed once nothing is left.
		tapRow(rl, 10);
		waitFor(() -> rl.getFooterViewsCount() == 0);
		assertTrue(lines(rl).get(10), lines(rl).get(10).startsWith("张三 | 新车位很宽敞，停车方便多了。 | "));
		assertEquals(BulletinRemarkListAct.RESULT_COUNT, shadowOf(r).getResultCode());

		// Handing the list's result to the detail leaves the title at eleven, since the count from
		// the list equals the one already shown.
		shadowOf(d).receiveResult(it.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertEquals("相关评论：11", label(d, R.id.title_comment));
	}

	/** Commenting needs a user; the text must be given and be ten characters or more. */
	@Test
	public void commentChecks() {
		BulletinInfo b = new BulletinInfo();
		b.id = "7001";
		BulletinDetailAct d = detail(new Intent(RuntimeEnvironment.getApplication(), BulletinDetailAct.class).putExtra("good", b));
		// Without a user, tapping comment shows a toast and starts the login screen instead of
		// opening the dialog.
		d.findViewById(R.id.btnCommTx).performClick();
		assertEquals("您还未登陆，请先登陆！", ShadowToast.getTextOfLatestToast());
		next(d, LoginAct.class);

		login("linsi");
		d.findViewById(R.id.btnCommTx).performClick();
		AlertDialog c = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = c.findViewById(R.id.input_text);
		// Committing an empty field sets an error on the input instead of sending.
		c.findViewById(R.id.btn_commit).performClick();
		assertEquals("您还没输入内容!", input.getError().toString());
		// Three characters is under the ten required, so the length error shows and the dialog
		// stays open.
		input.setText("元旦见");
		c.findViewById(R.id.btn_commit).performClick();
		assertEquals("至少输入10个字符!", input.getError().toString());
		assertTrue(c.isShowing());
	}

	/** A picture goes with the comment it was picked for, not with the next one. */
	@Test
	public void aPictureGoesWithItsCommentOnly() throws Exception {
		BulletinInfo b = new BulletinInfo();
		b.id = "7001";
		BulletinDetailAct d = detail(new Intent(RuntimeEnvironment.getApplication(), BulletinDetailAct.class).putExtra("good", b));
		login("linsi");
		d.findViewById(R.id.btnCommTx).performClick();
		AlertDialog c = ShadowAlertDialog.getLatestAlertDialog();
		// The upload button starts a picker for a result; the test answers it with an 80 by 60 PNG
		// written to the cache directory.
		c.findViewById(R.id.btn_upload).performClick();
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		((EditText) c.findViewById(R.id.input_text)).setText("元旦活动的现场照片一张。");
		c.findViewById(R.id.btn_commit).performClick();
		// The wait ends when the test server holds a remark with this text, and that remark's
		// image_url must be non-empty.
		waitFor(() -> server.data.find("bulletin_remark", "info", "元旦活动的现场照片一张。") != null);
		assertTrue(server.data.find("bulletin_remark", "info", "元旦活动的现场照片一张。").getAttribute("image_url").length() > 0);

		// A second dialog with no pick must not reuse the earlier picture, so its stored image_url
		// is empty.
		d.findViewById(R.id.btnCommTx).performClick();
		c = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) c.findViewById(R.id.input_text)).setText("这次只写文字，没有图片。");
		c.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> server.data.find("bulletin_remark", "info", "这次只写文字，没有图片。") != null);
		assertEquals("", server.data.find("bulletin_remark", "info", "这次只写文字，没有图片。").getAttribute("image_url"));
	}
}
