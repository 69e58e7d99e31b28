package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 签到的回复: one reply to a checkin, with its author.
 */
public class CheckinRelayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String info = "";

	public String created_at = "";

	public String user_id = "";

	public String user_name = "";

	public String user_image_url = "";
}
