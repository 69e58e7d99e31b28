package com.ralvitor.http.params;

/**
 * 收藏参数: what is added, by kind ({@code tab_name}, e.g. "pois", or an AddFavParams.TabName) and
 * id ({@code tab_id}).
 */
public class FavoriteParams extends AbsParams {

	private static final long serialVersionUID = 1L;

	public String tab_name;

	public String tab_id;
}
