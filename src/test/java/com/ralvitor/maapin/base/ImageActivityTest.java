/*
 * Builds ImageActivity with an image URL on the test server and waits until the URLImageView holds
 * a decoded bitmap. It then checks that the view's layout size equals the display's pixel size and
 * that a click on it finishes the activity.
 */
package com.ralvitor.maapin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.ralvitor.AppTestBase;
import com.ralvitor.http.HttpConfig;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.widget.URLImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bradavio.com.etouch.maapin.R;

/** H19 the full-screen picture (ImageActivity): the server's image fills the screen, a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest extends AppTestBase {

	@Test
	public void showsTheImageUntilTapped() {
		String url = HttpConfig.getFullUrl("/img/c1001_banner.png");
		ImageActivity a = Robolectric.buildActivity(ImageActivity.class, new Intent().putExtra(IntentExtras.EXTRA_URL, url)).setup().get();
		URLImageView iv = a.findViewById(R.id.image);
		// The drawable becomes a BitmapDrawable only once the image has been decoded, so the test
		// polls for that type.
		waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
		assertTrue(((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() > 0);
		assertEquals(a.getResources().getDisplayMetrics().widthPixels, iv.getLayoutParams().width);
		assertEquals(a.getResources().getDisplayMetrics().heightPixels, iv.getLayoutParams().height);

		iv.performClick();
		assertTrue(a.isFinishing());
	}
}
