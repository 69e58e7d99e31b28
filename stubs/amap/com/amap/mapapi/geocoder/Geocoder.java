// Stand-in for the map SDK (com.amap.mapapi): a plain replacement holding only what the app calls.
package com.amap.mapapi.geocoder;

import android.content.Context;
import android.location.Address;

import java.io.IOException;
import java.util.List;

/**
 * The SDK's geocoder. This stand-in has no map service of its own; it asks the platform
 * geocoder and reports IOException when there is none, as the SDK does when its service is
 * unreachable.
 */
public class Geocoder {
	private final Context context;
	private final String key;

	public Geocoder(Context context, String key) {
		this.context = context;
		this.key = key;
	}

	public List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		return platform().getFromLocation(latitude, longitude, maxResults);
	}

	public List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		if (locationName == null) {
			throw new IllegalArgumentException("locationName == null");
		}
		return platform().getFromLocationName(locationName, maxResults);
	}

	private android.location.Geocoder platform() throws IOException {
		if (key == null || !android.location.Geocoder.isPresent()) {
			throw new IOException("geocoder service not available");
		}
		return new android.location.Geocoder(context);
	}
}
