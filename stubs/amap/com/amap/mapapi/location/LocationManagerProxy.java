// Stand-in for the map SDK (com.amap.mapapi): a plain replacement holding only what the app calls.
package com.amap.mapapi.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's location manager. Besides the platform providers it offers "lbs", the SDK's
 * network positioning; here "lbs" is answered by the platform network provider.
 */
public class LocationManagerProxy {
	public static final String LBS_PROVIDER = "lbs";

	private final LocationManager lm;

	private LocationManagerProxy(Context context) {
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	public List<String> getProviders(boolean enabledOnly) {
		List<String> list = new ArrayList<String>();
		if (lm != null) {
			list.addAll(lm.getProviders(enabledOnly));
			if (!enabledOnly || list.contains(LocationManager.NETWORK_PROVIDER)) {
				list.add(LBS_PROVIDER);
			}
		}
		return list;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
		if (lm == null) {
			return;
		}
		String p = LBS_PROVIDER.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		try {
			lm.requestLocationUpdates(p, minTime, minDistance, listener);
		} catch (IllegalArgumentException e) {
			// provider unknown on this device: no fixes will come
		} catch (SecurityException e) {
			// no location permission: no fixes will come
		}
	}

	public void removeUpdates(LocationListener listener) {
		if (lm != null) {
			lm.removeUpdates(listener);
		}
	}
}
