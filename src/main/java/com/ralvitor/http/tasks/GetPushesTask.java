package com.ralvitor.http.tasks;

import com.ralvitor.http.info.PushInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 消息推送轮询: asks for the newest push of a client since the last poll. The answer's child
 * elements fill one PushInfo: created_at (the time the next poll starts from), name (the message)
 * and app_name (the hours of the day to poll at, e.g. "9,12,20").
 * Params {poi id, time of the last push received ("yyyy-MM-dd HH:mm:ss" or "")}.
 */
public class GetPushesTask extends ValuesTask {

	public GetPushesTask() {
		super("get_pushes", "poi_id", "last_time");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<PushInfo>(PushInfo.class, false, getLabel());
	}
}
