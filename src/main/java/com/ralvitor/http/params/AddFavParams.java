package com.ralvitor.http.params;

/**
 * 添加到我的收藏: the kind ({@code tabName}, one of TabName) and the id of the thing.
 */
public class AddFavParams extends AbsParams {

	private static final long serialVersionUID = 1L;

	/**
	 * The kinds of things that can be collected or shared, named as the server names them.
	 */
	public enum TabName {
		pois, biz_base_goodses, biz_base_promotions, bulletin, user_fresh_newses
	}

	public String tabId;

	public String tabName;
}
