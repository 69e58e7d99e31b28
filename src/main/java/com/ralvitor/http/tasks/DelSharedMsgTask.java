package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 删除一条分享消息: deletes the shared message with the given id. The answer's text is shown to the user.
 */
public class DelSharedMsgTask implements IHttpTask<String> {

	private String id;

	@Override
	public String getLabel() {
		return "del_shared_msg_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='del_shared_msg' v='3.0'>"
				+ "<id>" + (id == null ? "" : TextUtils.htmlEncode(id)) + "</id>"
				+ "</i>";
	}

	@Override
	public void setParams(String id) {
		this.id = id;
	}

}
