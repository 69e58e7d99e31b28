package com.ralvitor.http.tasks;

import com.ralvitor.http.info.BizCirclesInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 同城商圈列表: one BizCirclesInfo per {@code <biz_circle>} element.
 * Takes no parameters.
 */
public class BizCircleListTask extends SimpleTask<Object> {

	public BizCircleListTask() {
		super("get_biz_circles");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<BizCirclesInfo>(BizCirclesInfo.class, true, "biz_circle");
	}
}
