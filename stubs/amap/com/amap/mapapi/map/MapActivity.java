// Stand-in for the map SDK (com.amap.mapapi): a plain replacement holding only what the app calls.
package com.amap.mapapi.map;

import android.app.Activity;

/**
 * The SDK's base activity for screens holding a MapView. The map mode is chosen before
 * super.onCreate; this stand-in keeps it and draws every mode the same way.
 */
public class MapActivity extends Activity {
	public static final int MAP_MODE_BITMAP = 1;
	public static final int MAP_MODE_VECTOR = 2;

	private int mapMode = MAP_MODE_BITMAP;

	public void setMapMode(int mode) {
		mapMode = mode;
	}

	public int getMapMode() {
		return mapMode;
	}
}
