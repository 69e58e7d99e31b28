/*
 * Shows one feed item from the "RssItem" extra. Its title and pubDate go into text views, and its
 * description is rendered as HTML in a WebView. The progress indicator is shown before loading and
 * hidden in onPageFinished. The themed button opens the item's link in WebViewActUtil, and does
 * nothing when the link is empty.
 */
package com.ralvitor.maapin.channel.rss;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.util.WebViewActUtil;

import bradavio.com.etouch.maapin.R;

public class RssViewAct extends BaseActivity {

	@Override
	protected void initContext() {
		final RssItemInfo info = (RssItemInfo) getIntent().getSerializableExtra(
				"RssItem");
		setContentView(R.layout.rss_detail);
		findViewById(R.id.titleBar).setBackgroundColor(
				ThemeManager.getColorByTag("top_bar"));
		((TextView) findViewById(R.id.title)).setText(info.title);
		((TextView) findViewById(R.id.time)).setText(info.pubDate);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				hidePs();
				super.onPageFinished(view, url);
			}

		});
		// The description is inserted unchanged, so any markup it contains is rendered rather than
		// shown as text.
		String html = "<html><body>" + info.description + "</body></html>";
		// SINGLE_COLUMN reflows the content to the screen width, so the item reads without
		// scrolling sideways.
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		showPs();
		// With a null base URL, relative links in the description have no base to resolve against.
		// The content is declared as UTF-8 HTML.
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

		((ImageButton) findViewById(R.id.btnView))
				.setColorFilter(new LightingColorFilter(ThemeManager
						.getColorByTag("top_bar"), 0));
		findViewById(R.id.btnView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Items without a link leave the button inert instead of opening an empty page.
				if (!TextUtils.isEmpty(info.link)) {
					Intent i = new Intent(RssViewAct.this, WebViewActUtil.class);
					i.putExtra(IntentExtras.EXTRA_URL, info.link);
					startActivity(i);
				}
			}

		});
		super.initContext();
	}

}
