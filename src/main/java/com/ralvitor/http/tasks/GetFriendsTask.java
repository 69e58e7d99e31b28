/*
 * Lists a user's friends one page at a time; the user id goes into the user_id element, and
 * GetFriendsHandler reads the answer.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetFriendsHandler;

/**
 * 获取好友列表（分页）：user_id 是用户id，结果为 GetFriendsHandler.list
 */
public class GetFriendsTask extends PageTask {

	public GetFriendsTask() {
		super("get_friends", "user_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetFriendsHandler();
	}
}
