package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 用户签到: one checkin of a user, with the poi where it was made.
 */
public class UserCheckinsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String info = "";

	public String image_url = "";

	public String created_at = "";

	public String reply_counts = "0";

	public String poi_id = "";

	public String poi_name = "";
}
