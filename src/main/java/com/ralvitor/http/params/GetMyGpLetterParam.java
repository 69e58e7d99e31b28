package com.ralvitor.http.params;

/**
 * 我的商会私信参数: the user is the one of the session, so nothing has to be given.
 */
public class GetMyGpLetterParam extends AbsParams {

	private static final long serialVersionUID = 1L;
}
