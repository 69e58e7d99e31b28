package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * A poi with the points the user earned there (my poi scores).
 */
public class PoiWithPointsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String poi_id = "";

	public String name = "";

	public String addr = "";

	public String points = "0";
}
