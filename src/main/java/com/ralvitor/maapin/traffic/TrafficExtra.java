/*
 * Serializable target place; the coordinates are degrees times 1000000 as int, so 116.397128
 * becomes 116397128.
 */
package com.ralvitor.maapin.traffic;

import java.io.Serializable;

public class TrafficExtra implements Serializable {
	private static final long serialVersionUID = 4472120947065388961L;
	public String poi_id;
	public String name;
	public String addr;
	public String biz_type; // 酒店：1，团购2，电影3
	public String distance;
	public int targetLon; // 小数点6位,乘以1000000
	public int targetLat; // 小数点6位,乘以1000000
}
