package com.ralvitor.http.params;

/**
 * 商会留言参数: the message replied to ("0" = new), the group's poi, the text and the sns names to
 * forward it to. Travels in an Intent.
 */
public class LeaveGpMsgParam extends AbsParams {

	private static final long serialVersionUID = 1L;

	public String pid = "0";

	public String poiId;

	public String info;

	public String sns = "";
}
