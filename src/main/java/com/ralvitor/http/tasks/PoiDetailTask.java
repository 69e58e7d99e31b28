package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.PoiDetailParser;

/**
 * 门店详情: the poi id → {@code <poi_id>}. The answer's {@code <poi>} element is the PoiDetailInfo
 * result (PoiDetailParser).
 */
public class PoiDetailTask implements IHttpTask<String> {

	private String value;

	@Override
	public String getLabel() {
		return "get_poi_detail_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new PoiDetailParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_poi_detail' v='3.0'><poi_id>" + enc(value) + "</poi_id></i>";
	}

	@Override
	public void setParams(String params) {
		this.value = params;
	}

	private static String enc(Object value) {
		// null is sent as an empty element; text is HTML-escaped.
		return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
	}
}
