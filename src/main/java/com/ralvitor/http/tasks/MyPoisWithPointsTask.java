package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PoiWithPointsInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 我的门店积分: {start, userId, cityId} — start = offset, pages of 10; {@code <user_id>},
 * {@code <city_id>}. One PoiWithPointsInfo per {@code <poi>} element.
 */
public class MyPoisWithPointsTask implements IHttpTask<String[]> {

	private String start = "0", userId, cityId;

	@Override
	public String getLabel() {
		return "get_my_pois_with_points_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<PoiWithPointsInfo>(PoiWithPointsInfo.class, true, "poi");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_my_pois_with_points' v='3.0' start='" + enc(start) + "' num='10'><user_id>" + enc(userId)
				+ "</user_id><city_id>" + enc(cityId) + "</city_id></i>";
	}

	@Override
	public void setParams(String[] params) {
		start = params[0];
		userId = params[1];
		cityId = params[2];
	}

	private static String enc(Object value) {
		// null is sent as an empty element; text is HTML-escaped.
		return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
	}
}
