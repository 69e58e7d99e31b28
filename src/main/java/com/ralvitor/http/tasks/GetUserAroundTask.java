package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 附近的用户: page counted from 0, 10 users a page. One UserInfo per {@code <user>} element.
 */
public class GetUserAroundTask implements IHttpTask<Integer> {

	private int page;

	@Override
	public String getLabel() {
		return "get_users_around_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<UserInfo>(UserInfo.class, true, "user");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_users_around' v='3.0' start='" + page * 10 + "' num='10'></i>";
	}

	@Override
	public void setParams(Integer params) {
		page = params == null ? 0 : params;
	}
}
