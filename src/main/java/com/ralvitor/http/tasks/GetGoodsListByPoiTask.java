package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetGoodsListByPoiidHandler;

/**
 * 获取商家的商品列表（分页）：poi_id 是商家id，结果为 GetGoodsListByPoiidHandler.list
 */
public class GetGoodsListByPoiTask implements IHttpTask<String> {

	/**
	 * 每页条数
	 */
	private static final int PAGE_SIZE = 10;

	private String poiId;

	/**
	 * 从第几条开始取（条目偏移，不是页码）
	 */
	private int start;

	@Override
	public String getLabel() {
		return "get_goodses_by_poi_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetGoodsListByPoiidHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_goodses_by_poi' v='3.0' start='" + start + "' num='" + PAGE_SIZE + "'>"
				+ "<poi_id>" + (poiId == null ? "" : TextUtils.htmlEncode(poiId)) + "</poi_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String params) {
		poiId = params;
	}

	public void setStart(int start) {
		this.start = start;
	}

}
