package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.FreshNewsInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 最新说说: page counted from 0, 10 a page. One FreshNewsInfo per {@code <fresh_news>} element.
 */
public class GetLastedFreshNewsTask implements IHttpTask<Integer> {

	private int page;

	@Override
	public String getLabel() {
		return "get_lasted_fresh_news_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<FreshNewsInfo>(FreshNewsInfo.class, true, "fresh_news");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_lasted_fresh_news' v='3.0' start='" + page * 10 + "' num='10'></i>";
	}

	@Override
	public void setParams(Integer params) {
		page = params == null ? 0 : params;
	}
}
