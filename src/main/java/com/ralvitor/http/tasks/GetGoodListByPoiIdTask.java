package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetGoodsListByPoiidHandler;

/**
 * 商家的商品列表: the goods of one shop. Parameter order: [0] start, [1] poi_id; pages of 10.
 * The answer is read by GetGoodsListByPoiidHandler (its list holds the goods).
 */
public class GetGoodListByPoiIdTask extends StartIdTask {

	public GetGoodListByPoiIdTask() {
		super("get_good_list_by_poi_id", "poi_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetGoodsListByPoiidHandler();
	}
}
