package com.ralvitor.maapin.traffic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.ralvitor.AppTestBase;
import com.ralvitor.service.MPLocationService;
import com.ralvitor.util.gps.GPSConstInfo;

import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;

@RunWith(RobolectricTestRunner.class)
public class ScratchMTest extends AppTestBase {
	@Test
	public void probe() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Geocoder g = new Geocoder(c);
		Address a = new Address(Locale.CHINA);
		a.setLatitude(39.9);
		a.setLongitude(116.4);
		a.setAddressLine(0, "x");
		ShadowGeocoder sg = Shadow.extract(g);
		sg.setFromLocation(Arrays.asList(a));
		try {
			System.out.println("name: " + g.getFromLocationName("abc", 5));
		} catch (Throwable t) { t.printStackTrace(System.out); }
		try {
			System.out.println("name new geocoder: " + new Geocoder(c).getFromLocationName("abc", 5));
		} catch (Throwable t) { t.printStackTrace(System.out); }
		System.out.println("loc: " + g.getFromLocation(39.9, 116.4, 1));
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		System.out.println("providers " + lm.getProviders(true) + " all " + lm.getAllProviders());
		Robolectric.setupService(MPLocationService.class);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(39.9); l.setLongitude(116.4); l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
		waitFor(() -> GPSConstInfo.isGPSLocAvilable());
		System.out.println("gps " + GPSConstInfo.gpsLat + "," + GPSConstInfo.gpsLon + " my " + GPSConstInfo.getLatitude());
	}
}
