package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.CityListInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 用户所在城市 (from the position the request carries): the {@code <city>} element
 * (id, name) as a CityListInfo.
 * Takes no parameters.
 */
public class GetOwnedCityTask implements IHttpTask<Object> {

	@Override
	public String getLabel() {
		return "get_owned_city_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<CityListInfo>(CityListInfo.class, false, "city");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_owned_city' v='3.0'></i>";
	}

	@Override
	public void setParams(Object params) {
		// no parameters
	}
}
