/*
 * Fetches the detail of one goods item: the superclass gets the request name and the goods_id
 * element, and GetGoodsDetailHandler parses the answer.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetGoodsDetailHandler;

/**
 * 获取商品详细信息：goods_id 是商品id，结果为 GetGoodsDetailHandler.info
 */
public class GetGoodDetailTask extends IdTask {

	public GetGoodDetailTask() {
		super("get_goods_detail", "goods_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetGoodsDetailHandler();
	}
}
