/*
 * Lists a user's favourite shops one page at a time; the user id goes into the user_id element,
 * and GetFavPoisHandler reads the answer.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetFavPoisHandler;

/**
 * 获取收藏的商铺列表（分页）：user_id 是用户id，结果为 GetFavPoisHandler.list
 */
public class GetFavPoisTask extends PageTask {

	public GetFavPoisTask() {
		super("get_fav_pois", "user_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetFavPoisHandler();
	}
}
