package com.ralvitor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ralvitor.http.info.ChannelInfo;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.MaapinLauncherNew;
import com.ralvitor.maapin.channel.ChannelTestBase;
import com.ralvitor.maapin.channel.CustomChannelAct;
import com.ralvitor.maapin.channel.PositionChannelAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bradavio.com.etouch.maapin.R;

/** C8 the subway-line map of the metro home: a tapped line opens the home client's channel of that line. */
@RunWith(RobolectricTestRunner.class)
public class LaunchViewTest extends ChannelTestBase {

	/** A finger down and up at a point of the map given in its design units (dp). */
	private static void tap(LaunchView map, int x, int y) {
		float d = map.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * d, y * d, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x * d, y * d, 0));
	}

	@Test
	public void aTappedLineOpensItsChannel() {
		MaapinLauncherNew home = Robolectric.buildActivity(MaapinLauncherNew.class).setup().get();
		waitFor(() -> home.findViewById(R.id.line_me_id) != null);
		LaunchView map = find(home.getWindow().getDecorView(), LaunchView.class);

		tap(map, 160, 30); // line 1
		android.content.Intent it = next(home, PositionChannelAct.class);
		assertEquals("轨交1号线", ((ChannelInfo) it.getSerializableExtra(IntentExtras.EXTRA_CHANNEL)).name);
		PositionChannelAct line = Robolectric.buildActivity(PositionChannelAct.class, it).setup().get();
		ListView stations = line.findViewById(R.id.theme_3);
		waitFor(() -> stations.getAdapter().getCount() == 3);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < 3; i++)
			names.append(rowText(stations, i, R.id.name)).append(' ');
		assertEquals("龙翔桥站 凤起路站 武林广场站 ", names.toString());

		tap(map, 225, 310); // 出站换乘
		assertEquals("出站换乘", ((ChannelInfo) next(home, CustomChannelAct.class).getSerializableExtra(IntentExtras.EXTRA_CHANNEL)).name);

		tap(map, 150, 210); // between the lines
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** A line tapped before the client's channels have come opens nothing. */
	@Test
	public void aLineTappedBeforeTheChannelsOpensNothing() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LaunchView map = new LaunchView(a, null);
		tap(map, 160, 30); // line 1
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
