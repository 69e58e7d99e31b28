package com.ralvitor.http.tasks;

import com.ralvitor.http.info.PoiWithPointsInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 我的门店积分: {start, userId, cityId} — start = offset, pages of 10; {@code <user_id>},
 * {@code <city_id>}. One PoiWithPointsInfo per {@code <poi>} element.
 */
public class MyPoisWithPointsTask extends StartIdTask {

	public MyPoisWithPointsTask() {
		super("get_my_pois_with_points", "user_id", "city_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<PoiWithPointsInfo>(PoiWithPointsInfo.class, true, "poi");
	}
}
