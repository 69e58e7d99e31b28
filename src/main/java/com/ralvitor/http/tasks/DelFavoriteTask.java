package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 删除收藏 (e.g. a favourite fresh-news): the favourite's id → {@code <id>}. The answer's
 * {@code <desc>} is the result (DescribeParser).
 */
public class DelFavoriteTask implements IHttpTask<String> {

	private String value;

	@Override
	public String getLabel() {
		return "del_favorite_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='del_favorite' v='3.0'><id>" + enc(value) + "</id></i>";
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
