package com.ralvitor.logic.map;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.ralvitor.AppTestBase;
import com.ralvitor.service.MPLocationService;
import com.ralvitor.util.gps.GPSConstInfo;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Base of the map, route and location tests: places come from ShadowPlacesGeocoder, GPS fixes
 * from Robolectric's location manager through the app's MPLocationService.
 */
@Config(shadows = ShadowPlacesGeocoder.class)
public abstract class MapTestBase extends AppTestBase {

	private static MPLocationService service;

	/** A GPS fix (WGS-84) reaches the device; returns once MPLocationService has stored it. */
	protected static void gpsFix(double lat, double lon) {
		Context app = RuntimeEnvironment.getApplication();
		if (service == null || service.getApplication() != app)
			service = Robolectric.setupService(MPLocationService.class);
		// the service asks for at most one fix each 2 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// stored with the map datum offset (a few hundred metres)
		waitFor(() -> Math.abs(GPSConstInfo.gpsLat - lat) < 0.01 && Math.abs(GPSConstInfo.gpsLon - lon) < 0.01);
	}

	/** A finger tap dyDp above (negative) or below the point on the map. */
	protected static void tap(MapView map, GeoPoint p, int dyDp) {
		Point px = map.getProjection().toPixels(p, null);
		float y = px.y + dyDp * map.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px.x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, px.x, y, 0));
	}
}
