package com.ralvitor.maapin.message;

import java.io.Serializable;

/**
 * 实时消息：RtMsgTask 取回的一条消息，保存在 MPApplication.appContext.msgList 中，
 * 由消息列表页显示。
 */
public class RtMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	/** 标题 */
	public String name = "";

	/** 内容 */
	public String info = "";

	/** 发送时间 */
	public String created_at = "";
}
