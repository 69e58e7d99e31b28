package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 我的面板: the counters of the user's panel ({@code msg_counts} = new messages).
 */
public class MyPanelInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String msg_counts = "0";

	public String friend_counts = "0";

	public String fav_counts = "0";
}
