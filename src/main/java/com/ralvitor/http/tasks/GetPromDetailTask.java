/*
 * Fetches the detail of one promotion: the superclass gets the request name and the promotion_id
 * element, and GetPromDetailHandler parses the answer.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetPromDetailHandler;

/**
 * 获取优惠详情：promotion_id 是优惠id，结果为 GetPromDetailHandler.info
 */
public class GetPromDetailTask extends IdTask {

	public GetPromDetailTask() {
		super("get_promotion_detail", "promotion_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetPromDetailHandler();
	}
}
