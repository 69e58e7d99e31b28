package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 取消订阅门店: poiId → {@code <poi_id>}. The answer's {@code <desc>} is the result (DescribeParser).
 */
public class DelSubscribeTask implements IHttpTask<String> {

	private String value;

	@Override
	public String getLabel() {
		return "del_subscribe_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='del_subscribe' v='3.0'><poi_id>" + enc(value) + "</poi_id></i>";
	}

	@Override
	public void setParams(String params) {
		this.value = params;
	}

	private static String enc(Object value) {
		// null is sent as an empty element; text is HTML-escaped.
		return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
	}
}
