package com.ralvitor.http.tasks;

import com.ralvitor.http.info.CityListInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 城市列表: optional parent id → {@code <parent_id>} (empty = all cities). One CityListInfo per
 * {@code <city>} element (id, name).
 */
public class GetCityListTask extends IdTask {

	public GetCityListTask() {
		super("get_cities", "parent_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<CityListInfo>(CityListInfo.class, true, "city");
	}
}
