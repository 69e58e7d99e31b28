package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 广告详情: up to three pictures, the text, and where it leads (address and position in decimal
 * degrees, phone, web page).
 */
public class AdDetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String name = "";

	public String ad1_image_url = "";

	public String ad2_image_url = "";

	public String ad3_image_url = "";

	public String info = "";

	public String addr = "";

	public String lat = "";

	public String lon = "";

	public String phone = "";

	public String url = "";
}
