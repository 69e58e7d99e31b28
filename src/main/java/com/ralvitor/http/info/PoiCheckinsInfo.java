package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 签到: one checkin at a poi, with the user who made it.
 */
public class PoiCheckinsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String info = "";

	public String image_url = "";

	public String created_at = "";

	public String reply_counts = "0";

	public String user_id = "";

	public String user_name = "";

	public String user_image_url = "";
}
