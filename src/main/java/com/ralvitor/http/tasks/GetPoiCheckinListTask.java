package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PoiCheckinsInfo;
import com.ralvitor.http.params.GetCheckinListParam;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 门店的签到列表: GetCheckinListParam{poi_id, start, lasted_datetime} — start = offset, pages
 * of 10. One PoiCheckinsInfo per {@code <checkin>} of the answer (a BaseListInfo).
 */
public class GetPoiCheckinListTask implements IHttpTask<GetCheckinListParam> {

	private GetCheckinListParam param;

	@Override
	public String getLabel() {
		return "get_poi_checkins_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<PoiCheckinsInfo>(PoiCheckinsInfo.class, true, "checkin");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_poi_checkins' v='3.0' start='" + param.start + "' num='10'><poi_id>" + enc(param.poi_id)
				+ "</poi_id><lasted_datetime>" + enc(param.lasted_datetime) + "</lasted_datetime></i>";
	}

	@Override
	public void setParams(GetCheckinListParam params) {
		this.param = params;
	}

	private static String enc(Object value) {
		// null is sent as an empty element; text is HTML-escaped.
		return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
	}
}
