package com.ralvitor.logic.map;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The platform geocoder of the map tests: a small gazetteer the tests fill with play(). Robolectric's
 * own ShadowGeocoder keeps its answers per Geocoder object (the app makes a new one for every
 * lookup) and, on SDK 33+, leaves the synchronous getFromLocationName the app calls to the
 * framework, which waits for a location service that is not there and fails after a timeout.
 */
@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {

	private static final Map<String, List<Address>> places = new LinkedHashMap<String, List<Address>>();

	/** What a search for name answers (in this order). */
	public static void play(String name, Address... found) {
		List<Address> l = new ArrayList<Address>();
		for (Address a : found)
			l.add(a);
		places.put(name, l);
	}

	/** An address at (lat, lon) with the given address lines (line 0 first). */
	public static Address place(double lat, double lon, String... lines) {
		Address a = new Address(Locale.CHINA);
		a.setLatitude(lat);
		a.setLongitude(lon);
		for (int i = 0; i < lines.length; i++)
			a.setAddressLine(i, lines[i]);
		return a;
	}

	@Resetter
	public static void reset() {
		places.clear();
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int maxResults) {
		if (name == null)
			throw new IllegalArgumentException("locationName == null");
		List<Address> l = places.get(name);
		return l == null ? new ArrayList<Address>() : new ArrayList<Address>(l.subList(0, Math.min(maxResults, l.size())));
	}

	/** The played addresses within 100 m of the point. */
	@Implementation
	protected List<Address> getFromLocation(double lat, double lon, int maxResults) {
		List<Address> near = new ArrayList<Address>();
		for (List<Address> l : places.values())
			for (Address a : l) {
				double dy = (a.getLatitude() - lat) * 111320, dx = (a.getLongitude() - lon) * 111320 * Math.cos(Math.toRadians(lat));
				if (near.size() < maxResults && Math.sqrt(dx * dx + dy * dy) <= 100)
					near.add(a);
			}
		return near;
	}
}
