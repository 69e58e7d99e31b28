package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetGoodsListByPoiidHandler;

/**
 * 商家的商品列表: the goods of one shop. Parameter order: [0] start, [1] poi_id; pages of 10.
 * The answer is read by GetGoodsListByPoiidHandler (its list holds the goods).
 */
public class GetGoodListByPoiIdTask implements IHttpTask<String[]> {

	private String[] p;

	@Override
	public String getLabel() {
		return "get_good_list_by_poi_id_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetGoodsListByPoiidHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_good_list_by_poi_id' v='3.0' start='" + enc(p[0]) + "' num='10'>"
				+ "<poi_id>" + enc(p[1]) + "</poi_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String[] params) {
		p = params;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
