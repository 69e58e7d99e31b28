/*
 * Robolectric test of the feedback form for a logged-in user: blank text is refused with a field
 * error and the screen stays open, while real text is sent and the screen finishes with a
 * thank-you toast.
 */
package com.ralvitor.maapin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** H13 feedback (FeedBackAct [89]): the text goes to the server, whose answer is shown. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActTest extends SettingsTestBase {

	@Test
	public void sendsTheFeedback() {
		login("zhaoliu");
		FeedBackAct a = Robolectric.buildActivity(FeedBackAct.class).setup().get();
		EditText msg = a.findViewById(R.id.editMsg);
		// The text is only spaces, so the check must treat whitespace-only input as empty.
		msg.setText("   ");
		a.findViewById(R.id.btnSub).performClick();
		assertEquals("请输入反馈信息", msg.getError());
		assertFalse(a.isFinishing());

		msg.setText("搜索结果能按距离排序就更好了");
		a.findViewById(R.id.btnSub).performClick();
		// The screen finishes only after the server answers, so the test polls instead of
		// asserting at once.
		waitFor(a::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("感谢您的反馈"));
	}
}
