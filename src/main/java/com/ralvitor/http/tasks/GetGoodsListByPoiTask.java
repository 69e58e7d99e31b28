/*
 * Lists a shop's goods one page at a time; the shop id goes into the poi_id element, and
 * GetGoodsListByPoiidHandler parses the answer.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetGoodsListByPoiidHandler;

/**
 * 获取商家的商品列表（分页）：poi_id 是商家id，结果为 GetGoodsListByPoiidHandler.list
 */
public class GetGoodsListByPoiTask extends PageTask {

	public GetGoodsListByPoiTask() {
		super("get_goodses_by_poi", "poi_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetGoodsListByPoiidHandler();
	}
}
