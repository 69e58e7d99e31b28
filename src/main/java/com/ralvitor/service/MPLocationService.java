/*
 * Keeps a shared position in GPSConstInfo up to date from the platform GPS and network providers,
 * falling back to the AMap "lbs" provider when no usable fix exists. Fixes arrive through the
 * listener ll and addToTask, which under LOCK replaces the single pending Task and wakes the
 * worker thread. WorkThread takes that task, subtracts the offset from GPSCorrect when correction
 * is wanted and a network is up, stores the result, then waits again. Only the newest pending fix
 * is kept; onDestroy sets stop and notifies LOCK to end the loop.
 */
package com.ralvitor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.amap.mapapi.location.LocationManagerProxy;
import com.ralvitor.util.gps.GPSConstInfo;
import com.ralvitor.util.gps.GPSCorrect;
import com.ralvitor.util.gps.GPSData;

import java.util.List;

public class MPLocationService extends Service {
	private static final String TAG = "MPLocationService";
	/**
	 * Guards the currentTask handoff and stop; addToTask, onDestroy and the worker all wait or
	 * notify on this one monitor.
	 */
	private static final Object LOCK = new Object();
	private Task currentTask;
	/**
	 * Volatile so the loop condition in run sees onDestroy's write without taking LOCK.
	 */
	private volatile boolean stop;
	private Thread workThread;
	private LocationManagerProxy mLocationManager;
	/**
	 * Cleared once the lbs provider is registered and never set back, so afterwards only fixes
	 * from the GPS provider are corrected.
	 */
	private boolean isOffset = true;
	@Override
	public void onCreate() {
		super.onCreate();
		workThread = new WorkThread();
		LocationManager lm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Each provider is registered in its own try, so an exception from one does not stop the
		// other; errors are dropped. Both use at least 2000 ms and 10 m between updates.
		try {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, ll);
		} catch (Exception e) {
		}
		try {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000,
					10, ll);
		} catch (Exception e) {
		}
		// Seeds a task before the thread starts; a null result sends addToTask down the lbs
		// fallback instead.
		Location location = getLocationPrivider(lm);
		addToTask(location);
		workThread.setName("ListenLocation");
		workThread.start();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (!isGpsAvailable()) {
			Log.d(TAG, "no gps");
		}
	}

	private boolean isGpsAvailable() {
		LocationManager lm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled("gps");
	}

	private final LocationListener ll = new LocationListener() {
		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
			Location location = null;
			// A GPS provider coming on always supplies its last fix; other providers are consulted
			// only while the stored latitude is still 0.
			if ("gps".equals(provider)) {
				LocationManager lm = (LocationManager) MPLocationService.this
						.getSystemService(Context.LOCATION_SERVICE);
				location = lm.getLastKnownLocation(provider);
			} else if (GPSConstInfo.getLatitudeE6() == 0) {
				LocationManager lm = (LocationManager) MPLocationService.this
						.getSystemService(Context.LOCATION_SERVICE);
				location = lm.getLastKnownLocation(provider);
			}

			if (location != null) {
				addToTask(location);
			}
		}

		public void onLocationChanged(Location location) {
			if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
			}
			addToTask(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	};

	/**
	 * A null fix, or one with either coordinate exactly 0, creates no task and instead registers
	 * ll with the lbs provider; any other fix replaces currentTask and wakes the worker.
	 */
	private void addToTask(Location location) {
		if (location == null) {
			mLocationManager = LocationManagerProxy.getInstance(this);
			List<String> providerList = mLocationManager.getProviders(true);
			for (String provider : providerList) {
				if ("lbs".equals(provider)) {
					mLocationManager.requestLocationUpdates(provider, 2000, 10,
							ll);
					isOffset = false;
				}
			}
		} else {
			if (location.getLatitude() == 0 || location.getLongitude() == 0) {
				mLocationManager = LocationManagerProxy.getInstance(this);
				List<String> providerList = mLocationManager
						.getProviders(true);
				for (String provider : providerList) {
					if ("lbs".equals(provider)) {
						mLocationManager.requestLocationUpdates(provider, 2000,
								10, ll);
						isOffset = false;
					}
				}
			} else {
				synchronized (LOCK) {
					currentTask = new Task(location.getLatitude(),
							location.getLongitude(), isOffset
									|| LocationManager.GPS_PROVIDER.equals(location.getProvider()));
					LOCK.notifyAll();
				}
			}
		}
	}

	/**
	 * Prefers the last GPS fix and falls back to the network one; an exception is printed and
	 * whatever was found so far, possibly null, is returned.
	 */
	private Location getLocationPrivider(LocationManager lm) {
		Location retLocation = null;
		try {
			retLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (retLocation == null) {
				retLocation = lm
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retLocation;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private class Task {
		public double lat;
		public double lng;
		/**
		 * True means the coordinates are corrected before they are stored.
		 */
		public boolean isTOffSet = true;

		public Task(double latitude, double longitude, boolean isChanges) {
			lat = latitude;
			lng = longitude;
			isTOffSet = isChanges;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocationManager lm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Unregisters ll from both the platform manager and the proxy, so no new tasks arrive
		// after shutdown.
		lm.removeUpdates(ll);
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(ll);
		}
		Log.d(TAG, "service on destory");
		// Set under LOCK and followed by notifyAll so a worker blocked in LOCK.wait() wakes and
		// sees stop.
		synchronized (LOCK) {
			stop = true;
			LOCK.notifyAll();
		}
	}

	private class WorkThread extends Thread {
		@Override
		public void run() {
			while (!stop) {
				try {
					if (currentTask == null) {
						doWait();
						continue;
					} else {
						Task t = currentTask;
						if(!currentTask.isTOffSet){
						GPSConstInfo.setLoction(t.lat,
								t.lng);
						}else {
							if (isNetworkAvailable()) {
								GPSData gpsData = GPSCorrect
										.getGPSData(
												getApplicationContext(), t.lat,
												t.lng);
								// The deltas are subtracted from the raw fix: lat 39.9 with
								// deltalat 0.0013 is stored as 39.8987.
								GPSConstInfo.setLoction(t.lat
										- gpsData.getDeltalat(), t.lng
										- gpsData.getDeltalong());
								Log.d(TAG, "set loc ok!");
							} else {//网络未连接的情况下需要将偏移数据设置为原经纬度
								GPSConstInfo.setLoction(t.lat,	t.lng);
								Log.d(TAG, "no network!");
							}
						}
						boolean done;
						synchronized (LOCK) {
							// If a newer task arrived during processing it is kept rather than
							// cleared, and the loop picks it up after the 10-second sleep.
							done = currentTask == t;
							if (done) {
								currentTask = null;
							}
						}
						if (done) {
							doWait();
						} else {
							Thread.sleep(10000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// After an exception the same task stays set, so doWait returns within 10
					// seconds and the task is tried again.
					doWait();
				}
			}
		}

		private void doWait() {
			synchronized (LOCK) {
				try {
					// Checked while holding LOCK, so a stop set just before this point is not
					// missed by an indefinite wait.
					if (stop) {
						return;
					}
					if (currentTask == null) {
						// Waits without a timeout until addToTask or onDestroy calls notifyAll.
						LOCK.wait();
					} else {
						LOCK.wait(10000);
					}
				} catch (InterruptedException e) {
					// The interrupt is swallowed; the loop then re-checks stop and currentTask.
					Thread.interrupted();
				}
			}
		}
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE); 
		// getActiveNetworkInfo returns null when there is no default network, so the null test
		// must come first.
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable();
	}

}
