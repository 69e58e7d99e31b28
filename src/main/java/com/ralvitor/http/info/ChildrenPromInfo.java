package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * A child shop of a famous building with its promotions: how many it has and the first one
 * ({@code promotion_id}/{@code promotion_name}).
 */
public class ChildrenPromInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String poi_id = "";

	public String name = "";

	public String image_url = "";

	public String promotion_num = "0";

	public String promotion_id = "";

	public String promotion_name = "";
}
