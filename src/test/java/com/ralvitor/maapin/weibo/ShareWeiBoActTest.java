/*
 * Checks sharing from ShareWeiBoAct after SettingsTestBase.login. Each child of cb_sync toggles
 * one service, and btn_commit posts the typed text and the chosen photo. Each service class
 * records its posts in a POSTED list of string arrays holding the text and then the photo's file
 * path. Posting can finish later, so the tests wait on those lists rather than reading them at
 * once.
 */
package com.ralvitor.maapin.weibo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvitor.maapin.settings.SettingsTestBase;
import com.ralvitor.maapin.settings.sync.SyncAct;
import com.ralvitor.maapin.weibo.kaixin.Kaixin;
import com.ralvitor.maapin.weibo.renren.Renren;
import com.ralvitor.maapin.weibo.sina.net.Weibo;
import com.ralvitor.maapin.weibo.tencent.service.QQWeibo;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import bradavio.com.etouch.maapin.R;

/** H18 sharing to the SNS (ShareWeiBoAct): the tapped services get the text and the photo (SyncLogic, FeedWeiboUtil). */
@RunWith(RobolectricTestRunner.class)
public class ShareWeiBoActTest extends SettingsTestBase {

	private ShareWeiBoAct a;

	/**
	 * Log in before building the activity, because which icons act as bound services depends on
	 * the user.
	 */
	private void open(String user) {
		login(user);
		a = Robolectric.buildActivity(ShareWeiBoAct.class).setup().get();
	}

	private void tapIcon(int i) {
		((LinearLayout) a.findViewById(R.id.cb_sync)).getChildAt(i).performClick();
	}

	private void send(String text) {
		((EditText) a.findViewById(R.id.input_text)).setText(text);
		a.findViewById(R.id.btn_commit).performClick();
	}

	/**
	 * Waits until the list holds at least size entries and returns entry size - 1, the post that
	 * the count was taken for.
	 */
	private static String[] last(List<String[]> posted, int size) {
		waitFor(() -> posted.size() >= size);
		return posted.get(size - 1);
	}

	@Test
	public void sharesTextAndPhotoToTheTappedServices() {
		open("gaofei");
		assertEquals(4, ((LinearLayout) a.findViewById(R.id.cb_sync)).getChildCount());
		tapIcon(0); // sina
		tapIcon(3); // qq
		tapIcon(2); // kaixin on
		// Kaixin was tapped twice, so it ends unselected and must get nothing.
		tapIcon(2); // and off again

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		a.findViewById(R.id.btn_upload).performClick();
		choose(0); // 拍一张
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera's answer carries the bitmap in the "data" extra, the form
		// ACTION_IMAGE_CAPTURE returns.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// Sina and QQ are each expected to grow by one post, so their target is the current size
		// plus one. Kaixin and Renren keep their current sizes, which must not change.
		int sina = Weibo.POSTED.size() + 1, qq = QQWeibo.POSTED.size() + 1, kx = Kaixin.POSTED.size(), rr = Renren.POSTED.size();
		send("西湖边的新店开张了");
		String[] s = last(Weibo.POSTED, sina), q = last(QQWeibo.POSTED, qq);
		assertEquals("西湖边的新店开张了", s[0]);
		assertTrue(s[1], new File(s[1]).isFile());
		// QQ receives the same text and the same photo path as Sina.
		assertArrayEquals(s, q);
		assertEquals(kx, Kaixin.POSTED.size());
		assertEquals(rr, Renren.POSTED.size());
	}

	@Test
	public void checksTheTextAndCutsALongOne() {
		open("gaofei");
		// Empty text posts nothing and sets an error on the input field.
		send("");
		assertEquals("您还没输入内容!", ((EditText) a.findViewById(R.id.input_text)).getError());

		tapIcon(2); // kaixin
		int kx = Kaixin.POSTED.size() + 1;
		StringBuilder text = new StringBuilder();
		// Each sentence is 14 characters for i from 0 to 9 and 15 for 10 and 11, so the text is
		// 170 long. That is cut to its first 110 characters plus "...".
		for (int i = 0; i < 12; i++)
			text.append("第").append(i).append("句，湖滨银泰的秋季优惠。");
		send(text.toString());
		assertEquals(text.substring(0, 110) + "...", last(Kaixin.POSTED, kx)[0]);
	}

	@Test
	public void anUnboundServiceOpensTheAccountsPage() {
		// For this user, tapping icon 1 starts SyncAct instead of selecting the service.
		open("hanmei");
		tapIcon(1);
		next(a, SyncAct.class);
	}
}
