package com.ralvitor.http.tasks;

import com.ralvitor.http.info.FreshNewsInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 创意说说: page counted from 0, 10 a page. One FreshNewsInfo per {@code <fresh_news>} element.
 */
public class GetCreativeFreshNewsTask extends PageNoTask {

	public GetCreativeFreshNewsTask() {
		super("get_creative_fresh_news");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<FreshNewsInfo>(FreshNewsInfo.class, true, "fresh_news");
	}
}
