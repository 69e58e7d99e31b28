package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 我的上传和积分: how much the user has contributed and the points earned.
 */
public class MySysPointInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String total_points = "0";

	public String poi_counts = "0";

	public String remark_counts = "0";

	public String checkin_counts = "0";

	public String image_counts = "0";
}
