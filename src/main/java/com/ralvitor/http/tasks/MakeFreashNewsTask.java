package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 发表说说: the text → {@code <info>}; an image may go along as the request's upload. The
 * answer's {@code <desc>} is the result (DescribeParser).
 */
public class MakeFreashNewsTask implements IHttpTask<String> {

	private String value;

	@Override
	public String getLabel() {
		return "make_fresh_news_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='make_fresh_news' v='3.0'><info>" + enc(value) + "</info></i>";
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
