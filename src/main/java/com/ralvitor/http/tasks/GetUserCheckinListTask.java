package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.UserCheckinsInfo;
import com.ralvitor.http.params.GetCheckinListParam;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 用户的签到列表: GetCheckinListParam{user_id, start, lasted_datetime} — start = offset, pages
 * of 10. One UserCheckinsInfo per {@code <checkin>} of the answer (a BaseListInfo).
 */
public class GetUserCheckinListTask implements IHttpTask<GetCheckinListParam> {

	private GetCheckinListParam param;

	@Override
	public String getLabel() {
		return "get_user_checkins_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<UserCheckinsInfo>(UserCheckinsInfo.class, true, "checkin");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_user_checkins' v='3.0' start='" + param.start + "' num='10'><user_id>" + enc(param.user_id)
				+ "</user_id><lasted_datetime>" + enc(param.lasted_datetime) + "</lasted_datetime></i>";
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
