package com.ralvitor.http.tasks;

import com.ralvitor.http.info.FreshNewsInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 一条说说: one fresh-news post by its id. The answer's child elements fill the same-named public fields of one FreshNewsInfo.
 */
public class GetFreshNewsTask extends IdTask {

	public GetFreshNewsTask() {
		super("get_fresh_news", "id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<FreshNewsInfo>(FreshNewsInfo.class, false, getLabel());
	}
}
