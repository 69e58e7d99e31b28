package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 群组留言: a message left in a group, with its author. Travels as the extra "GpMsgInfo".
 */
public class GpMsgInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	/** 图片地址 */
	public String img = "";

	public String info = "";

	/** 发表时间 */
	public String createdAt = "";

	/** 回复数 (integer text) */
	public String replyNum = "0";

	public UserInfo user = new UserInfo();
}
