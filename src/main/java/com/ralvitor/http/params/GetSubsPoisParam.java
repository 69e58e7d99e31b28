package com.ralvitor.http.params;

/**
 * 关注的门店列表参数: the user and the offset.
 */
public class GetSubsPoisParam extends AbsParams {

	private static final long serialVersionUID = 1L;

	public int start;

	public String uid;
}
