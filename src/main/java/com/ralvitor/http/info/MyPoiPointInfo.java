package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 我的poi点: a poi the user added, with the points it earned.
 */
public class MyPoiPointInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String poi_id = "";

	public String name = "";

	public String addr = "";

	public String points = "0";

	public String created_at = "";
}
