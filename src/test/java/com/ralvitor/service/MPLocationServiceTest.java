package com.ralvitor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ralvitor.AppTestBase;
import com.ralvitor.util.gps.GPSConstInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * H9: MPLocationService keeps GPSConstInfo current: the last known fix when it starts (moved to
 * the maps' datum), then every GPS or network fix, until it is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class MPLocationServiceTest extends AppTestBase {

	@Test
	public void fixesKeepThePositionCurrentWhileTheServiceRuns() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 30.2759, 120.1640));
		assertFalse(GPSConstInfo.isMyLocAvilable());

		ServiceController<MPLocationService> s = Robolectric.buildService(MPLocationService.class).create().startCommand(0, 1);
		waitFor(GPSConstInfo::isGPSLocAvilable);
		// the datum offset is a few hundred metres
		double dLat = GPSConstInfo.gpsLat - 30.2759, dLon = GPSConstInfo.gpsLon - 120.1640;
		assertTrue(dLat + "," + dLon, Math.abs(dLat) + Math.abs(dLon) > 0.002 && Math.abs(dLat) + Math.abs(dLon) < 0.01);
		assertEquals(Math.round(GPSConstInfo.gpsLat * 1e6), GPSConstInfo.getLatitudeE6());

		move(lm, LocationManager.GPS_PROVIDER, 30.2635, 120.1652);
		move(lm, LocationManager.NETWORK_PROVIDER, 30.2450, 120.2110);

		s.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 30.2000, 120.1000));
		idle();
		assertEquals(30.2450, GPSConstInfo.getLatitude(), 0.01);
	}

	/** With no fix at the start the map SDK's positioning is asked as well; a GPS fix is still moved to the maps' datum. */
	@Test
	public void aGpsFixAfterAStartWithoutAFixIsMovedToTheMapsDatum() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ServiceController<MPLocationService> s = Robolectric.buildService(MPLocationService.class).create().startCommand(0, 1);
		move(lm, LocationManager.GPS_PROVIDER, 30.2759, 120.1640);
		double dLat = GPSConstInfo.gpsLat - 30.2759, dLon = GPSConstInfo.gpsLon - 120.1640;
		assertTrue(dLat + "," + dLon, Math.abs(dLat) + Math.abs(dLon) > 0.002);
		s.destroy();
	}

	/** A fix more than 2 s after the last one reaches the position (within the datum offset). */
	private static void move(LocationManager lm, String provider, double lat, double lon) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		shadowOf(lm).simulateLocation(fix(provider, lat, lon));
		waitFor(() -> Math.abs(GPSConstInfo.getLatitude() - lat) < 0.01 && Math.abs(GPSConstInfo.getLongitude() - lon) < 0.01);
	}

	private static Location fix(String provider, double lat, double lon) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		return l;
	}
}
