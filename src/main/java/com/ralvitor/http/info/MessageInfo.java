package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 系统消息: a message to the user from the system or another user.
 */
public class MessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String type = "";

	public String info = "";

	public String created_at = "";

	public String user_id = "";

	public String user_name = "";

	public String user_image_url = "";
}
