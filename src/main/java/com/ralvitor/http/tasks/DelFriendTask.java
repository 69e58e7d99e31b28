package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.ResultHandler;

/**
 * 删除好友：to_user_id 是要删除的好友的用户id，结果为 ResultHandler.desc
 */
public class DelFriendTask implements IHttpTask<String> {

	private ResultHandler handler = new ResultHandler();

	private String userId;

	@Override
	public String getLabel() {
		return "del_friend_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return handler;
	}

	@Override
	public String getSubUrl() {
		// A null id is sent as an empty element.
		return "<i n='del_friend' v='3.0'>"
				+ "<to_user_id>" + (userId == null ? "" : TextUtils.htmlEncode(userId)) + "</to_user_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String params) {
		userId = params;
	}

}
