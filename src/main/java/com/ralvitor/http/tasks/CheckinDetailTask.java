package com.ralvitor.http.tasks;

import com.ralvitor.http.info.CheckinRelayInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 签到的回复列表: {start, checkinId} — start = offset, pages of 10; the check-in id →
 * {@code <checkin_id>}. One CheckinRelayInfo per {@code <reply>} element.
 */
public class CheckinDetailTask extends StartIdTask {

	public CheckinDetailTask() {
		super("get_checkin_replies", "checkin_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<CheckinRelayInfo>(CheckinRelayInfo.class, true, "reply");
	}
}
