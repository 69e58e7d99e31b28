package com.ralvitor.maapin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.ralvitor.AppTestBase;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.About;
import com.ralvitor.maapin.base.MaapinLauncherNew;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import bradavio.com.etouch.maapin.R;

/**
 * H6: the update check of the more menu [122] opens UpdateAct, which downloads the file the
 * server names; the head of any answer forces the update when the app is below the server's
 * minimum version.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateActTest extends AppTestBase {

	@After
	public void serverBackToItsVersions() {
		serverVersions("3.0", "2.0");
	}

	@Test
	public void checkForUpdateDownloadsTheNewVersion() throws Exception {
		MaapinLauncherNew home = Robolectric.buildActivity(MaapinLauncherNew.class, new Intent()).setup().get();
		waitFor(() -> home.findViewById(R.id.line_setting_id) != null);
		// the app's 3.0 is the newest: the check shows nothing
		checkUpdate(home);
		assertNull(next());

		serverVersions("3.1", "2.0");
		checkUpdate(home);
		Intent it = opens(UpdateAct.class, next());
		assertFalse(it.getBooleanExtra(IntentExtras.EXTRA_FORCE_UPDATE, false));
		assertEquals("新版本：修正了若干问题", it.getStringExtra("updInfo"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UpdateAct upd = Robolectric.buildActivity(UpdateAct.class, it).setup().get();
		assertEquals("新版本：修正了若干问题", label(upd, R.id.msgText));
		upd.findViewById(R.id.btnUpdate).performClick();
		// the install screen (past a second UpdateAct when the answer's head offered it too)
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = next()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		Uri file = install[0].getData();
		assertEquals("maapin-3.0.apk", file.getLastPathSegment());
		assertEquals("update maapin-3.0.apk 3.1", new String(Files.readAllBytes(new File(file.getPath()).toPath()), StandardCharsets.UTF_8));
		assertTrue(upd.isFinishing());
	}

	/**
	 * Below the minimum version every answer's head (code "10") forces the update; with no SD card
	 * to take it, or on Cancel, the app quits.
	 */
	@Test
	public void answerHeadForcesTheUpdate() {
		serverVersions("3.1", "3.1");
		MaapinLauncherNew home = Robolectric.buildActivity(MaapinLauncherNew.class, new Intent()).setup().get();
		Intent[] it = new Intent[1];
		waitFor(() -> (it[0] = next()) != null);
		opens(UpdateAct.class, it[0]);
		assertTrue(it[0].getBooleanExtra(IntentExtras.EXTRA_FORCE_UPDATE, false));
		assertTrue(it[0].getStringExtra("dldUrl").endsWith("/apk/maapin-3.0.apk"));
		// the answer goes no further: the home stays on its splash
		assertNull(home.findViewById(R.id.line_setting_id));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Robolectric.buildActivity(UpdateAct.class, it[0]).setup();
		AlertDialog noSd = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未找到SD卡,无法升级", shadowOf(noSd).getTitle());
		click(noSd.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(home.isFinishing());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		About other = Robolectric.buildActivity(About.class).setup().get();
		click(Robolectric.buildActivity(UpdateAct.class, it[0]).setup().get().findViewById(R.id.btnCancel));
		assertTrue(other.isFinishing());
	}

	/** A file the server cannot serve: "网络出现异常", and 立即更新 can be tapped again. */
	@Test
	public void failedDownloadCanBeRetried() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), UpdateAct.class).putExtra("updInfo", "新版本")
				.putExtra("dldUrl", System.getProperty("maapin.server").replace("/maapin", "/missing/maapin-3.1.apk"));
		UpdateAct upd = Robolectric.buildActivity(UpdateAct.class, it).setup().get();
		View ok = upd.findViewById(R.id.btnUpdate);
		ok.performClick();
		assertFalse(ok.isEnabled());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog err = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络出现异常", shadowOf(err).getTitle());
		click(err.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(ok.isEnabled());
		assertFalse(upd.isFinishing());
	}

	private static void click(View v) {
		v.performClick();
		idle();
	}

	private static void checkUpdate(MaapinLauncherNew home) {
		home.findViewById(R.id.line_setting_id).performClick();
		choose(7);
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
	}
}
