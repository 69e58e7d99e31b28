package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PushInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 消息推送轮询: asks for the newest push of a client since the last poll. The answer's child
 * elements fill one PushInfo: created_at (the time the next poll starts from), name (the message)
 * and app_name (the hours of the day to poll at, e.g. "9,12,20").
 */
public class GetPushesTask implements IHttpTask<String[]> {

	private String[] p;

	@Override
	public String getLabel() {
		return "get_pushes_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<PushInfo>(PushInfo.class, false, getLabel());
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_pushes' v='3.0'>"
				+ "<poi_id>" + enc(p[0]) + "</poi_id>"
				+ "<last_time>" + enc(p[1]) + "</last_time>"
				+ "</i>";
	}

	/**
	 * @param params {poi id, time of the last push received ("yyyy-MM-dd HH:mm:ss" or "")}
	 */
	@Override
	public void setParams(String[] params) {
		p = params;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
