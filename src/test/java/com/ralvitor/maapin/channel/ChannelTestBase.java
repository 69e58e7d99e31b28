package com.ralvitor.maapin.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralvitor.AppTestBase;
import com.ralvitor.http.info.ChannelInfo;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.personal.PersonalMainAct;

import org.robolectric.Robolectric;

import bradavio.com.etouch.maapin.R;

/**
 * Base of the channel, RSS, personal page and line map tests: the app's personal home (client
 * 1449 of the server's seed, its channels in a grid) is where a user picks a channel.
 */
public abstract class ChannelTestBase extends AppTestBase {

	/** The personal home of the app (no extras), once its channel grid is shown. */
	protected static PersonalMainAct home() {
		PersonalMainAct a = Robolectric.buildActivity(PersonalMainAct.class).setup().get();
		waitFor(() -> a.findViewById(R.id.theme_2) != null && ((GridView) a.findViewById(R.id.theme_2)).getAdapter() != null);
		return a;
	}

	/** Taps the channel of that name in the list or grid and returns the screen it starts. */
	protected static Intent tapChannel(Activity a, AdapterView<?> v, String name) {
		for (int i = 0; i < v.getAdapter().getCount(); i++) {
			v.performItemClick(null, i, i);
			Intent it = shadowOf(a).getNextStartedActivity();
			if (it != null && name.equals(((ChannelInfo) it.getSerializableExtra(IntentExtras.EXTRA_CHANNEL)).name))
				return it;
		}
		throw new AssertionError("no channel " + name);
	}

	/** The channel of that name, opened from the app's personal home. */
	protected static <T extends Activity> T openChannel(Class<T> cls, String name) {
		PersonalMainAct h = home();
		Intent it = tapChannel(h, (GridView) h.findViewById(R.id.theme_2), name);
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}
}
