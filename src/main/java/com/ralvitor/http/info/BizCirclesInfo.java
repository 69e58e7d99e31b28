package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 商圈: a business area of the current city (one {@code <biz_circle>}).
 */
public class BizCirclesInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String name = "";

	public String city_id = "";
}
