package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 同意好友申请: the asking user's id → {@code <user_id>}. The answer's {@code <desc>} is the
 * result (DescribeParser).
 */
public class AgreeAddFriendTask implements IHttpTask<String> {

	private String value;

	@Override
	public String getLabel() {
		return "agree_add_friend_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='agree_add_friend' v='3.0'><user_id>" + enc(value) + "</user_id></i>";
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
