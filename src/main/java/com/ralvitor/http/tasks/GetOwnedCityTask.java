package com.ralvitor.http.tasks;

import com.ralvitor.http.info.CityListInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 用户所在城市 (from the position the request carries): the {@code <city>} element
 * (id, name) as a CityListInfo.
 * Takes no parameters.
 */
public class GetOwnedCityTask extends SimpleTask<Object> {

	public GetOwnedCityTask() {
		super("get_owned_city");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<CityListInfo>(CityListInfo.class, false, "city");
	}
}
