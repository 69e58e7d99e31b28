package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 促销信息: a promotion message of the user's city.
 */
public class PromMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String promotion_id = "";

	public String name = "";

	public String info = "";

	public String poi_id = "";

	public String poi_name = "";

	public String created_at = "";
}
