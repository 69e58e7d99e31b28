/*
 * Shows the page named by the "urlStr" intent extra inside a fixed-size box and, after each page
 * finishes loading, reads the page body back through a JavaScript bridge to look for a fixed label
 * followed by six digits. onCreate builds the WebView, sizes the box by orientation, then installs
 * the bridge under the name "Methods" and a WebViewClient whose onPageFinished calls it. When the
 * digits are found they go back to the caller as the "verifier" extra with result code 3, and the
 * activity finishes.
 */
package com.ralvitor.maapin.weibo.tencent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralvitor.maapin.weibo.tencent.util.TextUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QQWebViewActivity extends Activity {
	private static final String TAG = "MainActivity";
	private LinearLayout content;
	private ProgressDialog progress;
	private WebView webView;

	private static final float[] DIMENSIONS_LANDSCAPE = { 460, 260 };
	private static final float[] DIMENSIONS_PORTRAIT = { 280, 420 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		progress = new ProgressDialog(this);
		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress.setMessage("Loading...");

		content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);

		// Must run before addContentView below, since window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		if (!intent.equals(null)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.containsKey("urlStr")) {
					String urlStr = bundle.getString("urlStr");
					webView = new WebView(this);
					webView.setVerticalScrollBarEnabled(true);
					webView.setHorizontalScrollBarEnabled(true);
					webView.getSettings().setJavaScriptEnabled(true);
					webView.loadUrl(urlStr);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
					webView.setLayoutParams(params);
					content.addView(webView);
				}
			}
		}

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		float density = metrics.density;
		// Portrait only when width is strictly less than height, so a square display gets the
		// landscape box.
		float[] dimensions = display.getWidth() < display.getHeight() ? DIMENSIONS_PORTRAIT
				: DIMENSIONS_LANDSCAPE;
		// Adding 0.5 before the int cast rounds to the nearest pixel: in portrait at density 1.5
		// the width is 280*1.5+0.5=420.5, giving 420, and the height is 420*1.5+0.5=630.5, giving
		// 630.
		addContentView(content, new FrameLayout.LayoutParams(
				(int) (dimensions[0] * density + 0.5f), (int) (dimensions[1]
						* density + 0.5f)));
		// Page scripts reach this object as window.Methods; only methods marked
		// @JavascriptInterface are callable from them.
		webView.addJavascriptInterface(new JavaScriptInterface(), "Methods");
		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(TAG, "WebView onPageFinished...");
				// Runs after every finished page, so each page the user navigates to is searched;
				// the body HTML is passed as one string argument to getHTML.
				view.loadUrl("javascript:window.Methods.getHTML("
						+ "'<head>'+document.getElementsByTagName('body')[0].innerHTML+'</head>'"
						+ ");");
				super.onPageFinished(view, url);
			}

		};
		webView.setWebViewClient(webViewClient);
	}

	public static final int RESULT_CODE = 3;

	class JavaScriptInterface {
		private static final String TAG = "MainActivity";

		public JavaScriptInterface() {
		}

		@JavascriptInterface
		public void getHTML(String html) {
			String verifier = getVerifier(html);
			if (!TextUtil.isEmpty(verifier)) {
				Log.i(TAG, "verifier:" + verifier);
				Intent intent = new Intent();
				intent.putExtra("verifier", verifier);
				// Uses RESULT_CODE (3) rather than RESULT_OK, so the caller must test for 3 to
				// pick up the verifier.
				QQWebViewActivity.this.setResult(RESULT_CODE, intent);
				QQWebViewActivity.this.finish();
			}
		}

		public String getVerifier(String html) {
			String verifier = "";
			// Fixed four-character label followed by exactly six digits; find() takes the first
			// match anywhere in the HTML.
			String regEx = "授权码：[0-9]{6}";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(html);
			boolean result = m.find();
			if (result) {
				// Drops the four label characters, so a match of the label plus "123456" yields
				// "123456"; no match returns "".
				verifier = m.group(0).substring(4);
			}
			return verifier;
		}
	}
}
