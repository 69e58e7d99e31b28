package com.ralvitor.http.params;

import com.ralvitor.logic.fam.Page;

/**
 * 商会私信回复列表参数: the letter whose replies are wanted and the page.
 */
public class GetGpLetterDetailParam extends AbsParams {

	private static final long serialVersionUID = 1L;

	public String pid;

	public transient Page page = new Page();
}
