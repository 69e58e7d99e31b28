package com.ralvitor.http.params;

/**
 * 我的商会私信参数: the user is the one of the session; poiId names the group whose letters are
 * wanted (empty: the letters of every group).
 */
public class GetMyGpLetterParam extends AbsParams {

	private static final long serialVersionUID = 1L;

	public String poiId;
}
