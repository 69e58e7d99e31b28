package com.ralvitor.http.params;

/**
 * 私信参数: the user written to and the text.
 */
public class PrivateLetterParams extends AbsParams {

	private static final long serialVersionUID = 1L;

	public String to_user_id;

	public String info;
}
