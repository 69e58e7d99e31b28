/*
 * Opens the channel chooser for clients whose themes lay it out differently. One is a grid
 * filtered through a tag dialog. Another is a strip that hosts the chosen channel's screen below
 * it. A third has a single channel that the chooser forwards to at once, and the last case has no
 * client at all.
 */
package com.ralvitor.maapin.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.info.ChannelInfo;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.CopyOfMaapinLauncherNew;
import com.ralvitor.maapin.channel.rss.ChannelRssAct;
import com.ralvitor.maapin.famous.LaunchFamousBuildingAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/**
 * C1 the channel chooser of a client [77], its tag filter [79] and its layouts by the client's
 * theme (grid, strip, list); a chosen channel opens the screen of its type.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelActTest extends ChannelTestBase {

	/** The chooser as a client's home starts it: "poiId", with the client's theme in place. */
	static ChannelAct chooser(String poiId) {
		// Building the client's home first is what sets MPApplication.clientTemp; the chooser is
		// built only once that is non-null.
		Robolectric.buildActivity(CopyOfMaapinLauncherNew.class, new Intent().putExtra("bids", poiId)).setup();
		waitFor(() -> MPApplication.clientTemp != null);
		return Robolectric.buildActivity(ChannelAct.class, new Intent().putExtra("poiId", poiId)).setup().get();
	}

	@Test
	public void gridOfChannelsFilteredByTag() {
		ChannelAct a = chooser("1449");
		GridView grid = a.findViewById(R.id.theme_2);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(7, grid.getAdapter().getCount());
		assertTrue(screenText(a).contains("周边美食\n热门应用\n实用链接\n今日资讯\n小编推荐\n地铁出行"));

		a.findViewById(R.id.tag).performClick();
		ListView tags = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		StringBuilder sb = new StringBuilder();
		// Each tag row is built by the adapter, and its second child holds the tag's name.
		for (int i = 0; i < tags.getAdapter().getCount(); i++)
			sb.append(((TextView) ((ViewGroup) tags.getAdapter().getView(i, null, tags)).getChildAt(1)).getText()).append(' ');
		assertEquals("全部 生活 推荐 资讯 出行 ", sb.toString());
		// The old adapter is kept because a tag choice swaps in a new adapter, and the wait
		// watches for that swap.
		Object before = grid.getAdapter();
		// Position 2 is the third tag, 推荐, which three channels carry.
		tags.performItemClick(null, 2, 2);
		waitFor(() -> grid.getAdapter() != before);
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(screenText(a).contains("热门应用\n实用链接\n小编推荐"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tag).getVisibility());

		// In the filtered grid, position 1 is the link channel, so a link-channel screen opens
		// with that channel's id.
		grid.performItemClick(null, 1, 1);
		Intent it = next(a, LinkChannelAct.class);
		assertEquals("21003", ((ChannelInfo) it.getSerializableExtra(IntentExtras.EXTRA_CHANNEL)).id);

		// 全部 brings every channel back
		a.findViewById(R.id.tag).performClick();
		Object filtered = grid.getAdapter();
		// Position 0 is 全部; it swaps the adapter again, back to all seven channels.
		tags.performItemClick(null, 0, 0);
		waitFor(() -> grid.getAdapter() != filtered);
		assertEquals(7, grid.getAdapter().getCount());
	}

	@Test
	public void stripRunsTheChosenChannelBelowIt() {
		ChannelAct a = chooser("1450");
		// The strip is the first child of theme_1 and holds one text per channel; a count of two
		// means both channels are shown.
		ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.theme_1)).getChildAt(0);
		waitFor(() -> strip.getChildCount() == 2);
		assertEquals("旅行游记", ((TextView) strip.getChildAt(0)).getText().toString());
		// the first channel runs at once, without its own title bar
		ChannelCustemActTemp first = (ChannelCustemActTemp) a.getLocalActivityManager().getCurrentActivity();
		// The first channel runs hosted by the LocalActivityManager, with its top bar hidden.
		assertEquals(View.GONE, first.findViewById(R.id.top_bar).getVisibility());
		waitFor(() -> screenText(a).contains("九溪十八涧徒步"));

		strip.getChildAt(1).performClick();
		// Choosing the second channel replaces the hosted activity and destroys the first.
		assertTrue(a.getLocalActivityManager().getCurrentActivity() instanceof PositionChannelAct);
		assertTrue(first.isDestroyed());
		waitFor(() -> screenText(a).contains("九溪烟树\n龙井村"));
	}

	@Test
	public void aSingleChannelOpensAtOnce() {
		Robolectric.buildActivity(LaunchFamousBuildingAct.class, new Intent().putExtra("poi_id", "3001")).setup();
		waitFor(() -> MPApplication.clientTemp != null);
		ChannelAct a = Robolectric.buildActivity(ChannelAct.class, new Intent().putExtra("poiId", "3001")).setup().get();
		// With one channel, the chooser forwards to that channel's screen and finishes, yet its
		// list still holds the one row.
		waitFor(a::isFinishing);
		assertEquals(1, ((ListView) a.findViewById(R.id.theme_3)).getAdapter().getCount());
		Intent it = next(a, ChannelRssAct.class);
		assertEquals("楼宇动态", ((ChannelInfo) it.getSerializableExtra(IntentExtras.EXTRA_CHANNEL)).name);
	}

	@Test
	public void noClientNoChannels() {
		ChannelAct a = Robolectric.buildActivity(ChannelAct.class).setup().get();
		// Without a client id, the chooser only shows a toast and starts nothing.
		assertEquals("没有内容。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

	}
}
