/*
 * Lists one shop's promotions page by page; the shop id goes into poi_id, and
 * GetPromListByPoiHandler reads the answer.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetPromListByPoiHandler;

/**
 * 获取某个门店的优惠（分页）：poi_id 是门店id，结果为 GetPromListByPoiHandler.list
 */
public class GetPromListByPoiTask extends PageTask {

	public GetPromListByPoiTask() {
		super("get_promotions_by_poi", "poi_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetPromListByPoiHandler();
	}
}
