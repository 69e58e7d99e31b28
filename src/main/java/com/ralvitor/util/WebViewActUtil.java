/*
 * Shows a web page inside the app: the title and URL come from the launching intent, the URL is
 * loaded into a WebView with JavaScript enabled, and a progress bar is reset on page start,
 * updated on progress and hidden on page finish. The back key walks back through the WebView's
 * history before it closes the activity.
 */
package com.ralvitor.util;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;

import bradavio.com.etouch.maapin.R;

public class WebViewActUtil extends BaseActivity
{
	private WebView webView;
	private ProgressBar mProgressBar01;

	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview);

		findViewById(R.id.topbarId).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));

		String title = getIntent().getStringExtra(IntentExtras.EXTRA_TITLE);

		// A missing or empty title extra falls back to a fixed default title.
		title = TextUtils.isEmpty(title) ? "网页浏览" : title;

		this.setTitle(title);

		url = this.getIntent().getStringExtra(IntentExtras.EXTRA_URL);

		// With no URL only a toast is shown, so webView stays null; onKeyDown checks for that.
		if (TextUtils.isEmpty(url))
		{
			Toast.makeText(this, "没找到链接", Toast.LENGTH_SHORT).show();
		} else
		{
			webView = (WebView) findViewById(R.id.webViewId);

			webView.setWebChromeClient(new WebChromeClient()
			{
				@Override
				public void onProgressChanged(WebView view, int newProgress)
				{
					super.onProgressChanged(view, newProgress);
					// mProgressBar01 is assigned below this client, but progress callbacks only
					// arrive after loadUrl at the end of this branch, when the field is already
					// set.
					mProgressBar01.setProgress(newProgress);
				}
			});

			mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
			mProgressBar01.setIndeterminate(false);

			webView.setWebViewClient(new WebViewClient()
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// Followed links load in this same WebView, and returning true marks the
					// navigation as handled here.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url)
				{
					mProgressBar01.setVisibility(View.GONE);
					super.onPageFinished(view, url);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon)
				{
					mProgressBar01.setVisibility(View.VISIBLE);
					mProgressBar01.setMax(100);
					mProgressBar01.setProgress(0);
					super.onPageStarted(view, url, favicon);
				}
			});

			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);

			webView.requestFocus();

			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event)
	{
		// Back with history steps back, back without history finishes, and both return true to
		// consume the key; any other key goes to the superclass.
		if (webView != null && keyCoder == KeyEvent.KEYCODE_BACK && webView.canGoBack())
		{
			webView.goBack();
		}
		else if(keyCoder == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		else
		{
			return super.onKeyDown(keyCoder, event);
		}

		return true;
	}

}
