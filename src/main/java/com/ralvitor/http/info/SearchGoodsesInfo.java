package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * A goods found by the goods search, with the shop that sells it and its distance.
 */
public class SearchGoodsesInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String name = "";

	public String price = "";

	public String unit = "";

	public String image_url = "";

	public String poi_id = "";

	public String poi_name = "";

	public String distance = "";
}
