package com.ralvitor.http.parsers;

import com.ralvitor.http.info.UserInfo;

/**
 * 好友列表: one UserInfo per {@code <user>} element. Children are copied into the same-named public
 * fields (SimpleXMLHandler).
 */
public class GetFriendsHandler extends SimpleTaskHandler<UserInfo> {

	public GetFriendsHandler() {
		super(UserInfo.class, true, "user");
	}
}
