package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.CheckinRelayInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 签到的回复列表: {start, checkinId} — start = offset, pages of 10; the check-in id →
 * {@code <checkin_id>}. One CheckinRelayInfo per {@code <reply>} element.
 */
public class CheckinDetailTask implements IHttpTask<String[]> {

	private String start = "0", checkinId;

	@Override
	public String getLabel() {
		return "get_checkin_replies_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<CheckinRelayInfo>(CheckinRelayInfo.class, true, "reply");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_checkin_replies' v='3.0' start='" + enc(start) + "' num='10'><checkin_id>" + enc(checkinId) + "</checkin_id></i>";
	}

	@Override
	public void setParams(String[] params) {
		start = params[0];
		checkinId = params[1];
	}

	private static String enc(Object value) {
		// null is sent as an empty element; text is HTML-escaped.
		return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
	}
}
