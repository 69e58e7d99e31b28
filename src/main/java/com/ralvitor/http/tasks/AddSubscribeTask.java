package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 订阅门店: poiId → {@code <poi_id>}. The answer's {@code <desc>} is the result (DescribeParser).
 */
public class AddSubscribeTask extends IdTask {

	public AddSubscribeTask() {
		super("add_subscribe", "poi_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}
}
