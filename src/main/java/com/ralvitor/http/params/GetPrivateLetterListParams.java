package com.ralvitor.http.params;

/**
 * 私信列表参数: from offset {@code start}; with {@code user_id} only the letters exchanged with that
 * user (null = all).
 */
public class GetPrivateLetterListParams extends AbsParams {

	private static final long serialVersionUID = 1L;

	public int start;

	public String user_id;
}
