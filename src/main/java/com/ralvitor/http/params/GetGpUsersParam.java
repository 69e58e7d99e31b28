package com.ralvitor.http.params;

import com.ralvitor.logic.fam.Page;

/**
 * 商会成员列表参数: the group's poi and the page wanted.
 */
public class GetGpUsersParam extends AbsParams {

	private static final long serialVersionUID = 1L;

	public String poiId;

	public transient Page page = new Page();
}
