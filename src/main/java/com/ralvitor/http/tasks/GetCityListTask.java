package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.CityListInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 城市列表: optional parent id → {@code <parent_id>} (empty = all cities). One CityListInfo per
 * {@code <city>} element (id, name).
 */
public class GetCityListTask implements IHttpTask<String> {

	private String value;

	@Override
	public String getLabel() {
		return "get_cities_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<CityListInfo>(CityListInfo.class, true, "city");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_cities' v='3.0'><parent_id>" + enc(value) + "</parent_id></i>";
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
