package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;

/**
 * 简单请求的共同部分: the request {@code name} (label name_v_3_0) with, at most, a start offset (a
 * page of 10) and one element per tag holding the value of the same index, e.g.
 * {@code <i n='get_friends' v='3.0' start='0' num='10'><user_id>5</user_id></i>}. Text is
 * HTML-escaped, null is sent as an empty element. A request without parameters ignores the value
 * passed to setParams. Subclasses give the parser.
 */
public abstract class SimpleTask<T> implements IHttpTask<T> {

	private final String name;

	/** The elements that carry the values, in order. */
	private final String[] tags;

	/** One value per tag. */
	protected String[] values = new String[0];

	/** 从第几条开始取（条目偏移，不是页码）; null when the request is not paged. */
	protected String start;

	protected SimpleTask(String name, String... tags) {
		this.name = name;
		this.tags = tags;
	}

	@Override
	public String getLabel() {
		return name + "_v_3_0";
	}

	@Override
	public String getSubUrl() {
		StringBuilder sb = new StringBuilder("<i n='" + name + "' v='3.0'");
		if (start != null)
			sb.append(" start='" + enc(start) + "' num='10'");
		sb.append(">");
		for (int i = 0; i < tags.length; i++)
			sb.append("<" + tags[i] + ">" + enc(values[i]) + "</" + tags[i] + ">");
		return sb.append("</i>").toString();
	}

	@Override
	public void setParams(T params) {
	}

	static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}
}
