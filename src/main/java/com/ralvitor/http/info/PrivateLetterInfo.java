package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 私信: a private letter between the user and another user.
 */
public class PrivateLetterInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String info = "";

	public String created_at = "";

	public String from_user_id = "";

	public String from_user_name = "";

	public String from_user_image_url = "";

	public String to_user_id = "";
}
