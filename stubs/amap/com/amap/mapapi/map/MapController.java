// Stand-in for the map SDK (com.amap.mapapi): a plain replacement holding only what the app calls.
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

/**
 * Moves and zooms its MapView. animateTo has no animation here: the centre is set at once.
 * A null point is ignored.
 */
public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	public int setZoom(int zoomLevel) {
		return view.setZoomLevel(zoomLevel);
	}

	public boolean zoomIn() {
		int z = view.getZoomLevel();
		return view.setZoomLevel(z + 1) != z;
	}

	public boolean zoomOut() {
		int z = view.getZoomLevel();
		return view.setZoomLevel(z - 1) != z;
	}

	public void setCenter(GeoPoint point) {
		if (point != null) {
			view.setMapCenter(point);
		}
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
