package com.ralvitor.maapin.weibo.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ralvitor.AppTestBase;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** H18 the Tencent sign-in page (QQWebViewActivity): it hands back the 授权码 the page shows. */
@RunWith(RobolectricTestRunner.class)
public class QQWebViewActivityTest extends AppTestBase {

	private static final String URL = "https://qq-weibo.example/authorize?oauth_token=7f3a9c";

	/** The page finished loading and its script handed its body to the app's bridge. */
	private static void pageShows(WebView web, String body) throws Exception {
		ShadowWebView sw = shadowOf(web);
		sw.getWebViewClient().onPageFinished(web, URL);
		assertTrue(sw.getLastLoadedUrl().startsWith("javascript:window.Methods.getHTML("));
		Object bridge = sw.getJavascriptInterface("Methods");
		Method getHTML = bridge.getClass().getMethod("getHTML", String.class);
		// without the annotation a WebView of API 17 and later hides the method from the page
		assertTrue(getHTML.isAnnotationPresent(JavascriptInterface.class));
		getHTML.invoke(bridge, "<head>" + body + "</head>");
	}

	@Test
	public void returnsTheCodeThePageShows() throws Exception {
		QQWebViewActivity a = Robolectric.buildActivity(QQWebViewActivity.class, new Intent().putExtra("urlStr", URL)).setup().get();
		WebView web = find(a.getWindow().getDecorView(), WebView.class);
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());

		pageShows(web, "<div>请输入帐号和密码</div>");
		assertFalse(a.isFinishing());

		pageShows(web, "<div class=\"ok\">授权成功</div><p>授权码：482913</p><p>请返回应用</p>");
		assertTrue(a.isFinishing());
		assertEquals(QQWebViewActivity.RESULT_CODE, shadowOf(a).getResultCode());
		assertEquals("482913", shadowOf(a).getResultIntent().getStringExtra("verifier"));
	}
}
