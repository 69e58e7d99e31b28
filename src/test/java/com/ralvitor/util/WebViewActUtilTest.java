/*
 * Checks the in-app browser opened with the EXTRA_URL and EXTRA_TITLE extras. The test drives the
 * WebView's client callbacks by hand to check the title, the page loaded, JavaScript, the progress
 * bar, link handling and back. Without a URL the screen shows a toast and a default title, and
 * back closes it.
 */
package com.ralvitor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ralvitor.AppTestBase;
import com.ralvitor.maapin.IntentExtras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import bradavio.com.etouch.maapin.R;

/** H19 the in-app browser (WebViewActUtil) with the url and title its callers put. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActUtilTest extends AppTestBase {

	private static final String PAGE = "http://www.example.com/news/2026/1201.html";
	private static final String LINK = "http://www.example.com/news/2026/1202.html";

	@Test
	public void showsThePageAndFollowsItsLinks() {
		Intent it = new Intent().putExtra(IntentExtras.EXTRA_URL, PAGE).putExtra(IntentExtras.EXTRA_TITLE, "双十二活动");
		WebViewActUtil a = Robolectric.buildActivity(WebViewActUtil.class, it).setup().get();
		assertEquals("双十二活动", label(a, R.id.titleBar));
		WebView web = a.findViewById(R.id.webViewId);
		ShadowWebView sw = shadowOf(web);
		assertEquals(PAGE, sw.getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		View bar = a.findViewById(R.id.myProgressBar1);
		// The bar shows on page start, follows onProgressChanged (60 here) and hides on page
		// finish.
		sw.getWebViewClient().onPageStarted(web, PAGE, null);
		assertEquals(View.VISIBLE, bar.getVisibility());
		sw.getWebChromeClient().onProgressChanged(web, 60);
		assertEquals(60, ((android.widget.ProgressBar) bar).getProgress());
		sw.getWebViewClient().onPageFinished(web, PAGE);
		assertEquals(View.GONE, bar.getVisibility());

		// a link opens in the same view, and back returns to the page before
		assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, LINK));
		assertEquals(LINK, sw.getLastLoadedUrl());
		// These two history entries give the view a page to go back to.
		sw.pushEntryToHistory(PAGE); // what the browser keeps
		sw.pushEntryToHistory(LINK);
		// With history present, back calls goBack once and the activity stays open.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, sw.getGoBackInvocations());
		assertFalse(a.isFinishing());
	}

	@Test
	public void saysSoWithoutALink() {
		// No extras: no URL is loaded, so the toast appears and the title falls back to its
		// default.
		WebViewActUtil a = Robolectric.buildActivity(WebViewActUtil.class).setup().get();
		assertEquals("没找到链接", ShadowToast.getTextOfLatestToast());
		assertEquals("网页浏览", label(a, R.id.titleBar));
		// With no page to return to, back finishes the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
