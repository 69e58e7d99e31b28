package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 广告: one advert of the advert list (name and picture). Only an advert with {@code has_link} "1"
 * has a detail page, opened by its id.
 */
public class AdInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String name = "";

	public String image_url = "";

	/** "1" = the advert has a detail page */
	public String has_link = "0";
}
