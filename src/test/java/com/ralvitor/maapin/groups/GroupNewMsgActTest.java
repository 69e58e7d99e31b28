/*
 * Tests the message editor that receives a LeaveGpMsgParam: text with a picture synced to weibo, a
 * picked picture dropped again, blank text, and a user who is not a member. editor builds the
 * screen the way the board's message box starts it, pickPicture feeds a real PNG file back through
 * the gallery result, and boardRow opens the board again to check the message as the server stored
 * it.
 */
package com.ralvitor.maapin.groups;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.GpMsgInfo;
import com.ralvitor.http.info.SynInfo;
import com.ralvitor.http.params.LeaveGpMsgParam;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.weibo.sina.net.Weibo;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import bradavio.com.etouch.maapin.R;

/** P3: posting a group message with GroupNewMsgAct (text, picture, SNS). */
@RunWith(RobolectricTestRunner.class)
public class GroupNewMsgActTest extends GpTestBase {

	/**
	 * pid "0" matches the parameter the board sends for a new top-level message.
	 */
	private static GroupNewMsgAct editor(String poiId) {
		LeaveGpMsgParam p = new LeaveGpMsgParam();
		p.pid = "0";
		p.poiId = poiId;
		Intent it = new Intent(RuntimeEnvironment.getApplication(), GroupNewMsgAct.class)
				.putExtra(IntentExtras.EXTRA_NEW_GP_MSG_PARAM, p);
		return Robolectric.buildActivity(GroupNewMsgAct.class, it).setup().get();
	}

	/** Picks a picture from the gallery as a user does; the editor previews it. */
	private static File pickPicture(GroupNewMsgAct a) throws Exception {
		// The upload button starts a gallery pick for a result, which the test answers itself.
		a.findViewById(R.id.btn_upload).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		// An 80 by 60 RGB PNG is written to the cache dir so the editor decodes a real file from
		// the returned file URI.
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// A non-null drawable means the preview shows the picked picture.
		assertNotNull(((ImageView) a.findViewById(R.id.input_img)).getDrawable());
		return png;
	}

	/** The first row of the group's board with this text, as drawn. */
	private static View boardRow(String poiId, String text) {
		GroupMsgAct board = GroupMsgActTest.open(GroupMsgAct.class, poiId);
		ListView l = board.findViewById(R.id.list);
		waitFor(() -> rows(l) > 0);
		int i = 0;
		while (!row(l, i).contains(text))
			i++;
		// A fresh row view is built so its child views can be inspected.
		return l.getAdapter().getView(i, null, l);
	}

	@Test
	public void postsTextWithPictureAndSyncsToWeibo() throws Exception {
		login("qunyou03");
		GroupNewMsgAct a = editor("2002");
		LinearLayout sync = a.findViewById(R.id.cb_sync);
		// Each child of cb_sync carries a SynInfo tag; only the one whose sns is "sina" is
		// clicked, turning on sync for that service.
		for (int i = 0; i < sync.getChildCount(); i++)
			if ("sina".equals(((SynInfo) sync.getChildAt(i).getTag()).sns))
				sync.getChildAt(i).performClick();

		File png = pickPicture(a);

		((EditText) a.findViewById(R.id.input_text)).setText("华润万家今晚有折扣");
		a.findViewById(R.id.btn_commit).performClick();
		// The editor finishes after a successful post and leaves the posted message, with its
		// server id, under "GpMsgInfo" in its result.
		waitFor(a::isFinishing);
		waitForToast("留言成功");
		GpMsgInfo posted = (GpMsgInfo) shadowOf(a).getResultIntent().getSerializableExtra("GpMsgInfo");
		assertFalse(posted.id.isEmpty());
		waitFor(() -> !Weibo.POSTED.isEmpty());
		// The latest Weibo.POSTED entry holds the text and the picture path, so the sync sent the
		// very file that was picked.
		assertArrayEquals(new String[] { "华润万家今晚有折扣", png.getPath() }, Weibo.POSTED.get(Weibo.POSTED.size() - 1));

		View row = boardRow("2002", "华润万家今晚有折扣");
		assertEquals("群友三", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		// The picture view of the row shows because the message was stored with a picture.
		assertEquals(View.VISIBLE, row.findViewById(R.id.img).getVisibility());
	}

	/** A tap on the preview offers to drop the picture; a dropped picture is not sent. */
	@Test
	public void droppedPictureIsNotSent() throws Exception {
		login("qunyou03");
		GroupNewMsgAct a = editor("2002");
		pickPicture(a);
		a.findViewById(R.id.input_img).performClick();
		AlertDialog drop = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否取消上传图片", String.valueOf(shadowOf(drop).getMessage()));
		// Confirming the dialog clears the preview; idle lets the queued work run before the
		// check.
		drop.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The drawable stays in place, but its bitmap is null once the picture is dropped.
		assertNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.input_img)).getDrawable()).getBitmap());
		((EditText) a.findViewById(R.id.input_text)).setText("图片不发了");
		a.findViewById(R.id.btn_commit).performClick();
		waitFor(a::isFinishing);
		// On the board the picture view of this message is gone, so no picture was stored with it.
		assertEquals(View.GONE, boardRow("2002", "图片不发了").findViewById(R.id.img).getVisibility());
	}

	/** Nothing is sent without text; the server takes messages from members only. */
	@Test
	public void refusesEmptyTextAndNonMembers() {
		login("qunyou03");
		GroupNewMsgAct a = editor("1001");
		EditText text = a.findViewById(R.id.input_text);
		// Text made only of spaces counts as empty: the error goes on the field and the editor
		// sends nothing.
		text.setText("   ");
		a.findViewById(R.id.btn_commit).performClick();
		assertEquals("您还没输入内容!", String.valueOf(text.getError()));

		text.setText("路过");
		a.findViewById(R.id.btn_commit).performClick();
		// The user is not a member of group 1001, so the server refuses the message and the editor
		// stays open.
		waitForToast("请先加入该群");
		assertFalse(a.isFinishing());
	}
}
