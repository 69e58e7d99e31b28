package com.ralvitor.maapin.channel.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.channel.ChannelTestBase;
import com.ralvitor.util.WebViewActUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/**
 * C6 an RSS channel's feeds [134], a feed fetched from its own address, an article; feeds in
 * another charset than UTF-8, dates in other forms and a feed that is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class RssTest extends ChannelTestBase {

	private ChannelRssAct channel;

	/** The feed of that position in the channel 今日资讯, once its articles are listed. */
	private RssAct feed(int position, String title) {
		if (channel == null) {
			channel = openChannel(ChannelRssAct.class, "今日资讯");
			ListView list = channel.findViewById(R.id.list);
			waitFor(() -> list.getAdapter().getCount() == 4);
		}
		((ListView) channel.findViewById(R.id.list)).performItemClick(null, position, position);
		Intent it = next(channel, RssAct.class);
		assertEquals(title, it.getStringExtra("title"));
		return Robolectric.buildActivity(RssAct.class, it).setup().get();
	}

	@Test
	public void feedsArticlesAndAnArticle() {
		RssAct a = feed(0, "杭州新闻");
		assertTrue(screenText(channel).contains("杭州新闻\n杭州美食\n西湖晚报\n老城旧闻"));
		assertEquals(0, ((ListView) channel.findViewById(R.id.list)).getFooterViewsCount());
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertTrue(screenText(a).contains("杭州新闻\n地铁新线路年底试运行\n2026年 12月 15日 08:00:00\n西湖景区冬季开放时间调整"));

		list.performItemClick(null, 1, 1);
		RssViewAct v = start(next(a, RssViewAct.class));
		assertTrue(screenText(v).contains("西湖景区冬季开放时间调整\n2026年 12月 14日 09:30:00"));
		assertEquals("<html><body>部分景点开放至17:00。</body></html>",
				shadowOf((WebView) v.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
		v.findViewById(R.id.btnView).performClick();
		assertEquals(stubs.server.Data.base + "/rss/hz-news#2", next(v, WebViewActUtil.class).getStringExtra(IntentExtras.EXTRA_URL));
	}

	/** A feed declared in GBK is read in GBK; a date that is not RFC 822 keeps its ISO text. */
	@Test
	public void feedInItsOwnCharset() {
		RssAct a = feed(2, "西湖晚报");
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(screenText(a).contains("断桥残雪今冬首现\n2026年 12月 15日 21:00:00\n湖滨步行街灯会开幕"));
		assertTrue(screenText(a).contains("龙井村冬茶上市\n2026-12-13 08:30:00"));
		list.performItemClick(null, 0, 0);
		RssViewAct v = start(next(a, RssViewAct.class));
		assertTrue(shadowOf((WebView) v.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("<b>断桥</b>"));
	}

	@Test
	public void aFeedThatIsGone() {
		RssAct a = feed(3, "老城旧闻");
		waitFor(() -> "获取RSS出现错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) a.findViewById(R.id.list)).getAdapter().getCount());
	}
}
