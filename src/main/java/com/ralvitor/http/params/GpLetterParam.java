package com.ralvitor.http.params;

/**
 * 商会私信参数: the user written to (or the writer, on a reply), the letter replied to ("0" = new),
 * the group's poi and the text.
 */
public class GpLetterParam extends AbsParams {

	private static final long serialVersionUID = 1L;

	public String userId;

	public String recId = "0";

	public String poiId;

	public String info;
}
