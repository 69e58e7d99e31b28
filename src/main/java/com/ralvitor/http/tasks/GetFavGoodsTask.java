/*
 * Lists a user's favourite goods one page at a time; the user id goes into the user_id element,
 * and GetFavGoodsHandler reads the answer.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetFavGoodsHandler;

/**
 * 获取收藏的商品列表（分页）：user_id 是用户id，结果为 GetFavGoodsHandler.list
 */
public class GetFavGoodsTask extends PageTask {

	public GetFavGoodsTask() {
		super("get_fav_goodses", "user_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetFavGoodsHandler();
	}
}
