package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.ResultHandler;

/**
 * 删除商会消息：post_id 是消息的id，结果为 ResultHandler.desc
 */
public class DelGpLetterTask implements IHttpTask<String> {

	private ResultHandler handler = new ResultHandler();

	private String postId;

	@Override
	public String getLabel() {
		return "del_gp_letter_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return handler;
	}

	@Override
	public String getSubUrl() {
		// A null id is sent as an empty element.
		return "<i n='del_gp_letter' v='3.0'>"
				+ "<post_id>" + (postId == null ? "" : TextUtils.htmlEncode(postId)) + "</post_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String params) {
		postId = params;
	}

}
