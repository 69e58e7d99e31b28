package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.FreshNewsInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 一条说说: one fresh-news post by its id. The answer's child elements fill the same-named public fields of one FreshNewsInfo.
 */
public class GetFreshNewsTask implements IHttpTask<String> {

	private String id;

	@Override
	public String getLabel() {
		return "get_fresh_news_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<FreshNewsInfo>(FreshNewsInfo.class, false, getLabel());
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_fresh_news' v='3.0'>"
				+ "<id>" + (id == null ? "" : TextUtils.htmlEncode(id)) + "</id>"
				+ "</i>";
	}

	@Override
	public void setParams(String id) {
		this.id = id;
	}

}
