package com.ralvitor.maapin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralvitor.AppTestBase;
import com.ralvitor.application.MPApplication;
import com.ralvitor.maapin.message.RtMessageService;
import com.ralvitor.service.MPLocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import bradavio.com.etouch.maapin.R;

/**
 * S1, the start: Launcher starts the services, runs the first push poll, opens the client home and
 * finishes; the home shows the client the server returns. Run alone, it is the README's start
 * command and prints the screen the user lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTestBase {

	@Test
	public void launcherOpensTheClientHome() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

		ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
		assertEquals(RtMessageService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertEquals(MPLocationService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MaapinLauncherNew.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());

		MaapinLauncherNew home = Robolectric.buildActivity(MaapinLauncherNew.class, next).setup().get();
		waitFor(() -> home.findViewById(R.id.line_me_id) != null);
		assertNotNull(MPApplication.clientDetail);
		assertEquals("城西生活广场", MPApplication.clientDetail.name);

		System.out.println("== " + home.getClass().getSimpleName() + " (client " + MPApplication.clientDetail.name + ")");
		System.out.print(screenText(home));
	}
}
