package com.ralvitor.util.gps;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvitor.application.MPApplication;

/**
 * 当前位置: the position the app works with. MPLocationService keeps the GPS/network fix here
 * (setLoction); SetMyLocAct can fix a point chosen by the user instead (setLoctionByUser), which
 * is kept in the preferences "gps_info" with the mode under "use_type":
 * 1 = use the GPS fix, 2 = a point picked on the map, 3 = the shop's own position.
 * 0 means no position.
 */
public final class GPSConstInfo {

	public static final int USE_GPS = 1;

	public static final int USE_USER = 2;

	public static final int USE_SHOP = 3;

	private static final String CFG_NAME = "gps_info";

	private static final String KEY_USE_TYPE = "use_type";

	private static final String KEY_LAT = "lat";

	private static final String KEY_LON = "lon";

	/** 位置设置 (key "use_type", and the user's point). */
	public static SharedPreferences sp;

	/** The last fix from the location service (0 when there is none). */
	public static double gpsLat = 0;

	public static double gpsLon = 0;

	/** The position in use. */
	private static double latitude = 0;

	private static double longitude = 0;

	static {
		if (MPApplication.appContext != null) {
			init(MPApplication.appContext);
		}
	}

	private GPSConstInfo() {
	}

	/**
	 * Reads the saved mode: a saved point of the user is used at once; in GPS mode the position
	 * waits for the service's first fix.
	 */
	public static synchronized void init(Context ctx) {
		sp = ctx.getSharedPreferences(CFG_NAME, Context.MODE_PRIVATE);
		gpsLat = 0;
		gpsLon = 0;
		if (getUseType() == USE_GPS) {
			latitude = 0;
			longitude = 0;
		} else {
			latitude = Double.longBitsToDouble(sp.getLong(KEY_LAT, 0));
			longitude = Double.longBitsToDouble(sp.getLong(KEY_LON, 0));
		}
	}

	private static int getUseType() {
		return sp == null ? USE_GPS : sp.getInt(KEY_USE_TYPE, USE_GPS);
	}

	/**
	 * 定位结果 from the location service: kept as the GPS fix, and used as the position in GPS
	 * mode.
	 */
	public static synchronized void setLoction(double lat, double lon) {
		gpsLat = lat;
		gpsLon = lon;
		if (getUseType() == USE_GPS) {
			latitude = lat;
			longitude = lon;
		}
	}

	/**
	 * 用户设置的位置: the point becomes the position and is saved; fromShop tells that it is the
	 * shop's own position (mode 3) rather than a point picked on the map (mode 2).
	 */
	public static synchronized void setLoctionByUser(double lat, double lon, boolean fromShop) {
		latitude = lat;
		longitude = lon;
		if (sp != null) {
			sp.edit().putInt(KEY_USE_TYPE, fromShop ? USE_SHOP : USE_USER)
					.putLong(KEY_LAT, Double.doubleToLongBits(lat))
					.putLong(KEY_LON, Double.doubleToLongBits(lon)).commit();
		}
	}

	/**
	 * 使用GPS定位: back to GPS mode; the last fix becomes the position.
	 */
	public static synchronized void resetToUseGPS() {
		latitude = gpsLat;
		longitude = gpsLon;
		if (sp != null) {
			sp.edit().putInt(KEY_USE_TYPE, USE_GPS).remove(KEY_LAT).remove(KEY_LON).commit();
		}
	}

	/** Whether the location service has a fix. */
	public static boolean isGPSLocAvilable() {
		return gpsLat != 0 && gpsLon != 0;
	}

	/** Whether there is a position (a fix or a point of the user). */
	public static boolean isMyLocAvilable() {
		return latitude != 0 && longitude != 0;
	}

	public static double getLatitude() {
		return latitude;
	}

	public static double getLongitude() {
		return longitude;
	}

	/** The latitude in micro-degrees (0 when there is no position). */
	public static int getLatitudeE6() {
		return (int) Math.round(latitude * 1e6);
	}

	public static int getLongitudeE6() {
		return (int) Math.round(longitude * 1e6);
	}
}
