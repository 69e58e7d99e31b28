package com.ralvitor.http.tasks;

import com.ralvitor.http.info.UserInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 附近的用户: page counted from 0, 10 users a page. One UserInfo per {@code <user>} element.
 */
public class GetUserAroundTask extends PageNoTask {

	public GetUserAroundTask() {
		super("get_users_around");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<UserInfo>(UserInfo.class, true, "user");
	}
}
