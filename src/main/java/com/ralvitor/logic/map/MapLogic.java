/*
 * Resolves positions, addresses, zoom levels and routes for the map screens, and shows the dialogs
 * used when no GPS fix is available. Reverse geocoding tries the Android Geocoder, then an HTTP
 * CSV geocoding service, then the AMap geocoder, moving on only while the name is still empty.
 * Forward geocoding tries the Android Geocoder, then the same HTTP service. The GPS-failure dialog
 * leads to a province picker, then a city picker. The chosen city goes to CityManager and is saved
 * under KEY_LAST in the GPS_CONFIG preferences, so the next dialog can offer it as the first
 * entry.
 */
package com.ralvitor.logic.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.route.Route;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.CityListInfo;
import com.ralvitor.logic.CityManager;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.util.gps.GPSConstInfo;

import bradavio.com.etouch.maapin.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class MapLogic {
	/**
	 * Name of the SharedPreferences file read by showGetGpsDialog and written by both pickers in
	 * createCityDialog.
	 */
	public static final String GPS_CONFIG = "gps_init";
	public static final String KEY_LAST = "last";
	public static final String USE_TYPE = "use_type";
	public static final String KEY_LAST_LAT = "l_lat";
	public static final String KEY_LAST_LON = "l_lon";
	public static final String KEY_CITY_CODE = "city";

	/**
	 * Every member is static, so the class is never instantiated.
	 */
	private MapLogic() {
	}

	/**
	 * Each constant's value is handed unchanged to Route.calculateRoute as the route mode.
	 */
	public enum TrafficMode {
		/**
		 * 汽车行驶</br> value：10
		 */
		MODE_DRIVING(10),
		/**
		 * 公交车行驶 </br> value:0
		 */
		MODE_BUS(0);
		int value;

		public int getValue() {
			return value;
		}

		private TrafficMode(int value) {
			this.value = value;
		}

		/**
		 * These compare raw ints, so any value other than 0 or 10 makes both isBus and isDriving
		 * return false.
		 */
		public static boolean isBus(int value) {
			return MODE_BUS.value == value;
		}

		public static boolean isDriving(int value) {
			return MODE_DRIVING.value == value;
		}
	}

	/**
	 * Built from the microdegree (E6) coordinates held in GPSConstInfo.
	 */
	public static GeoPoint getMyLocation() {
		return new GeoPoint(GPSConstInfo.getLatitudeE6(), GPSConstInfo.getLongitudeE6());
	}

	/**
	 * 根据距离计算高德地图的缩放级别，距离每翻一倍级别减一
	 */
	public static int getZoom(int maxDistanceE6) {
		// Starts at 17 and drops one level per halving until the distance is at most 7500. For
		// example, 30000 becomes 15000 (16), then 7500 (15), and the loop stops at 15. Any
		// distance of 7500 or less, including zero or negative, gives 17.
		int result = 17;
		while (maxDistanceE6 > 7500) {
			maxDistanceE6 = maxDistanceE6 / 2;
			result--;
		}
		return result;
	}
	
	public static int getZoom(GeoPoint p1, GeoPoint p2) {
		// The straight-line distance in microdegrees sets the zoom. The squares are taken as long
		// so large spans do not overflow int. For example, diffs of 30000 and 40000 give 50000,
		// which halves to 25000, 12500 and 6250, giving zoom 14.
		long latDiff = Math.abs(p1.getLatitudeE6() - p2.getLatitudeE6());
		long lonDiff = Math.abs(p1.getLongitudeE6() - p2.getLongitudeE6());
		return getZoom((int) Math.sqrt(latDiff * latDiff + lonDiff * lonDiff));
	}

	/**
	 * Reverse-geocodes the current GPSConstInfo position using the degree values rather than the
	 * E6 ones.
	 */
	public static String getMyLocName(Context context) {
		return getLoctaionName(GPSConstInfo.getLatitude(), GPSConstInfo.getLongitude(), context);
	}

	/**
	 * 获取指定的经纬度位置对应的地址
	 */
	public static String getLoctaionName(double latitude, double longitude, Context context) {
		// Each stage runs only if the name is still empty, and exceptions are printed and
		// swallowed. If every stage fails, the result is the empty string, never null.
		Geocoder googleGeo = new Geocoder(context);
		String locName = "";
		try {
			List<Address> addrs = googleGeo.getFromLocation(latitude, longitude, 1);
			if (addrs != null && !addrs.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				Address adsLocation = addrs.get(0);
				for (int i = 1; i <= adsLocation.getMaxAddressLineIndex(); i++) {
					sb.append(adsLocation.getAddressLine(i)).append(" ");
				}
				locName = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(locName)) {
			String url = String.format("http://ditu.google.cn/maps/geo?output=csv&key=abcdef&q=%s,%s", latitude, longitude);
			URL myURL;
			try {
				myURL = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// A malformed URL returns the empty name at once, and the AMap stage is not tried.
				return locName;
			}
			HttpURLConnection httpsConn = null;
			try {
				httpsConn = (HttpURLConnection) myURL.openConnection();
				if (httpsConn != null) {
					InputStreamReader insr = new InputStreamReader(httpsConn.getInputStream(), "UTF-8");
					String data = new BufferedReader(insr).readLine();
					if (data != null) {
						// The reply's first line is split on commas. The status must be "200", and
						// the third field, with its quotes removed, becomes the name, so only the
						// text up to the next comma is kept.
						String[] retList = data.split(",");
						if (retList.length > 2 && "200".equals(retList[0])) {
							locName = retList[2].replace("\"", "");
						}
					}
					insr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (httpsConn != null) {
					httpsConn.disconnect();
				}
			}
			if (TextUtils.isEmpty(locName)) {
				com.amap.mapapi.geocoder.Geocoder g = new com.amap.mapapi.geocoder.Geocoder(context, context.getString(R.string.map_key));
				try {
					List<Address> addrs = g.getFromLocation(latitude, longitude, 1);
					if (addrs != null && !addrs.isEmpty()) {
						locName = addrs.get(0).getAddressLine(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return locName;
	}

	/**
	 * Returns null when both the Android Geocoder and the HTTP fallback give nothing.
	 */
	public static GeoPoint getGeoPoint(String addrName, Context context) {
		Address addr = null;
		try {
			Geocoder googleGeo = new Geocoder(context);
			addrName = addrName.replaceAll(" ", "");
			// Any exception, including the one get(0) throws on an empty result list, leaves addr
			// null and sends the space-stripped name to the HTTP fallback.
			addr = googleGeo.getFromLocationName(addrName, 1).get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (addr == null) {
			return getGeoPointViaHttp(addrName);
		}
		// Degrees are scaled by 1e6 and truncated toward zero. For example, 39.9087 becomes
		// 39908700.
		return new GeoPoint((int) (addr.getLatitude() * 1e6), (int) (addr.getLongitude() * 1e6));
	}

	/**
	 * Returns null unless the reply parses, with fields 2 and 3 read as latitude and longitude in
	 * degrees.
	 */
	private static GeoPoint getGeoPointViaHttp(String address) {
		GeoPoint gp = null;
		String url = String.format("http://ditu.google.cn/maps/geo?output=csv&key=abcdef&q=%s", URLEncoder.encode(address));
		URL myURL;
		try {
			myURL = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return gp;
		}
		HttpURLConnection httpsConn = null;
		try {
			httpsConn = (HttpURLConnection) myURL.openConnection();
			if (httpsConn != null) {
				InputStreamReader insr = new InputStreamReader(httpsConn.getInputStream(), "UTF-8");
				String data = new BufferedReader(insr).readLine();
				if (data != null) {
					String[] retList = data.split(",");
					if (retList.length > 3 && "200".equals(retList[0])) {
						double geoLatitude = Double.valueOf(retList[2]);
						double geoLongitude = Double.valueOf(retList[3]);
						gp = new GeoPoint((int) (geoLatitude * 1E6), (int) (geoLongitude * 1E6));
					}
				}
				insr.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return gp;
		} finally {
			if (httpsConn != null) {
				httpsConn.disconnect();
			}
		}
		return gp;
	}

	/**
	 * Asks for up to five matches and may return null.
	 */
	public static List<Address> getAddressList(String addrName, Context context) {
		Geocoder geocoder = new Geocoder(context);
		List<Address> retList = null;
		try {
			retList = geocoder.getFromLocationName(addrName, 5);
		} catch (IOException e) {
			e.printStackTrace();
			try {
				com.amap.mapapi.geocoder.Geocoder g = new com.amap.mapapi.geocoder.Geocoder(context, context.getString(R.string.map_key));
				retList = g.getFromLocationName(addrName, 5);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return retList;
	}

	/**
	 * Returns null if route calculation throws.
	 */
	public static List<Route> getRouteList(MapActivity mapAct, GeoPoint start, GeoPoint end, TrafficMode mode) {
		List<Route> routeList = null;
		try {
			Route.FromAndTo ft = new Route.FromAndTo(start, end);
			routeList = Route.calculateRoute(mapAct, ft, mode.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return routeList;
	}

	public static void showGetGpsDialog(final Activity act) {
		final SharedPreferences s = act.getSharedPreferences(MapLogic.GPS_CONFIG, Context.MODE_PRIVATE);
		// The last city picked by either picker, or null if none has been saved yet.
		final String top = s.getString(MapLogic.KEY_LAST, null);

		Dialog d = new AlertDialog.Builder(act).setTitle("定位失败").setMessage("无法获取到您的准确位置！请打开GPS定位，或者选择您所在城市。")
				.setPositiveButton("打开GPS定位", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent it = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							act.startActivity(it);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(act, "没有找到GPS设置程序，请手动打开。", Toast.LENGTH_SHORT).show();
						}
					}

				}).setNegativeButton("选择城市", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String[] array;
						// A non-empty saved city is put in front as a "recent" entry, so the real
						// provinces start at index 1.
						if (!TextUtils.isEmpty(top)) {
							array = new String[CityManager.PROVINCE.length + 1];
							array[0] = "最近选择：" + top;
							System.arraycopy(CityManager.PROVINCE, 0, array, 1, CityManager.PROVINCE.length);
						} else {
							array = CityManager.PROVINCE;
						}
						createCityDialog(act, array, top);
					}
				}).create();
		d.show();
	}

	/**
	 * Shows the province list. Picking index 0 while top is non-null reuses the saved city. Any
	 * other pick fetches that province's cities and opens a second list.
	 */
	private static void createCityDialog(final Activity act, String[] array, final String top) {
		// The Handler is bound to the thread that calls createCityDialog. Whatever thread
		// onGetData runs on, the message carries the city list back to that thread, where the city
		// dialog is built.
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				BaseListInfo<CityListInfo> data = (BaseListInfo<CityListInfo>) msg.obj;
				String[] str = new String[data.size()];
				int i = 0;
				for (CityListInfo info : data.list) {
					str[i++] = info.name;
				}
				try {
					new AlertDialog.Builder(act).setTitle("请选择市").setInverseBackgroundForced(true).setItems(str, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int location) {
							// Saving the city under KEY_LAST is what makes it appear as the first
							// entry the next time the GPS dialog opens.
							CityManager.setCity(str[location]);
							SharedPreferences sp = act.getSharedPreferences(MapLogic.GPS_CONFIG, Context.MODE_PRIVATE);
							SharedPreferences.Editor e = sp.edit();
							// 记录本次选择
							e.putString(MapLogic.KEY_LAST, str[location]);
							e.commit();
						}
					}).show();
				} catch (Exception e) {
				}
			}
		};
		new AlertDialog.Builder(act).setTitle("请选择省").setInverseBackgroundForced(true).setItems(array, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int location) {
				if (location == 0 && top != null) {
					CityManager.setCity(top);
					SharedPreferences sp = act.getSharedPreferences(MapLogic.GPS_CONFIG, Context.MODE_PRIVATE);
					SharedPreferences.Editor e = sp.edit();
					// 记录本次选择
					e.putString(MapLogic.KEY_LAST, top);
					e.commit();
				} else {
					// The province code is a 1-based position among the real provinces. When top
					// is non-null, index 0 is the recent entry, so the offset is -1. For example,
					// tapping index 3 sends "3" when top is non-null and "4" when it is null.
					CityManager.getCities(((top != null ? -1 : 0) + (location + 1)) + "", new IDataCallback<BaseListInfo<CityListInfo>>() {

						// An error is ignored, so no city list appears and the city stays
						// unchanged.
						@Override
						public void onError(String errString) {
						}

						@Override
						public void onGetData(BaseListInfo<CityListInfo> data) {
							h.sendMessage(h.obtainMessage(0, data));
						}
					});
				}
			}
		}).show();
	}
}
