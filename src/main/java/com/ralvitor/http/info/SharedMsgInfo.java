package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 分享信息: something a friend shared with the user ({@code tab_name}/{@code tab_id} name the item).
 */
public class SharedMsgInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String tab_name = "";

	public String tab_id = "";

	public String name = "";

	public String additional_remark = "";

	public String created_at = "";

	public String user_id = "";

	public String user_name = "";

	public String user_image_url = "";
}
