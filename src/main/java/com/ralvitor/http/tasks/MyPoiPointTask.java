/*
 * Requests one page of the user's poi points: setParams stores an item offset, getSubUrl puts it
 * in the start attribute with num fixed at 10, and each getParser call makes a new list parser.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.MyPoiPointInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 我的poi点: start = offset, pages of 10. One MyPoiPointInfo per {@code <poi_point>} element.
 */
public class MyPoiPointTask implements IHttpTask<Integer> {

	private int start;

	@Override
	public String getLabel() {
		return "get_my_poi_points_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<MyPoiPointInfo>(MyPoiPointInfo.class, true, "poi_point");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_my_poi_points' v='3.0' start='" + start + "' num='10'></i>";
	}

	@Override
	public void setParams(Integer params) {
		// Null means the first page, so start becomes 0 instead of unboxing null.
		start = params == null ? 0 : params;
	}
}
