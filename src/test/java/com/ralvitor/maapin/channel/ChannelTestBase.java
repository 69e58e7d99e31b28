package com.ralvitor.maapin.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.ralvitor.AppTestBase;
import com.ralvitor.application.MPApplication;
import com.ralvitor.http.info.ChannelInfo;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.personal.PersonalMainAct;
import com.ralvitor.maapin.settings.account.LoginAct;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import bradavio.com.etouch.maapin.R;

/**
 * Base of the channel, RSS, personal page and line map tests: the app's personal home (client
 * 1449 of the server's seed, its channels in a grid) is where a user picks a channel; users log in
 * through the app's own login screen (password 123456).
 */
public abstract class ChannelTestBase extends AppTestBase {

	/**
	 * ChannelAct and PersonalMainAct are ActivityGroups: LocalActivityManager starts the embedded
	 * channel through ActivityThread.startActivityNow, whose check for SDK-sandbox activities needs
	 * a system context Robolectric's ActivityThread lacks. That check is behind the platform flag
	 * sandbox_activity_sdk_based_context, turned off here.
	 */
	@Before
	public void noSandboxActivityCheck() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> ff = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		Object real = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
		if (Proxy.isProxyClass(real.getClass()))
			return;
		ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", Proxy.newProxyInstance(ff.getClassLoader(), new Class<?>[] { ff },
				(p, m, args) -> "sandboxActivitySdkBasedContext".equals(m.getName()) ? Boolean.FALSE : m.invoke(real, args)));
	}

	protected static void login(String userName) {
		LoginAct a = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) a.findViewById(R.id.edit_uid)).setText(userName);
		((EditText) a.findViewById(R.id.edit_pass)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		waitFor(a::isFinishing);
		assertTrue(MPApplication.isLogin());
	}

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

	/** The next screen the activity started, of the expected class. */
	protected static Intent next(Activity a, Class<?> expected) {
		Intent it = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", it);
		assertEquals(expected.getName(), it.getComponent().getClassName());
		return it;
	}
}
