package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * A famous store or building in a list: id, name, icon, type (biz_type "1" = building, "2" =
 * store) and distance. Public String fields named like the XML children (filled by reflection).
 */
public class SimplePoiInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String poi_id = "";

	public String name = "";

	public String image_url = "";

	public String biz_type = "";

	public String distance = "";
}
