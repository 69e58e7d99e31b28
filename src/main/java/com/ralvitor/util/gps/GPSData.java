package com.ralvitor.util.gps;

/**
 * 偏移数据: how far a raw GPS fix lies from the map's coordinates. The corrected position is
 * (lat - deltalat, lon - deltalong).
 */
public class GPSData {

	private final double deltalat;

	private final double deltalong;

	public GPSData(double deltalat, double deltalong) {
		this.deltalat = deltalat;
		this.deltalong = deltalong;
	}

	public double getDeltalat() {
		return deltalat;
	}

	public double getDeltalong() {
		return deltalong;
	}
}
