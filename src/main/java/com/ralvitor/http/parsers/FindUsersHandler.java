package com.ralvitor.http.parsers;

import com.ralvitor.http.info.UserInfo;

/**
 * 查找用户: one UserInfo per {@code <user>} element, a page of at most 10. Children are copied into
 * the same-named public fields (SimpleXMLHandler).
 */
public class FindUsersHandler extends SimpleTaskHandler<UserInfo> {

	public FindUsersHandler() {
		super(UserInfo.class, true, "user");
	}
}
