package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 取消订阅门店: poiId → {@code <poi_id>}. The answer's {@code <desc>} is the result (DescribeParser).
 */
public class DelSubscribeTask extends IdTask {

	public DelSubscribeTask() {
		super("del_subscribe", "poi_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}
}
