/*
 * Removes a friend given as to_user_id through IdTask. getParser returns the one ResultHandler
 * this task instance holds.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.ResultHandler;

/**
 * 删除好友：to_user_id 是要删除的好友的用户id，结果为 ResultHandler.desc
 */
public class DelFriendTask extends IdTask {

	private ResultHandler handler = new ResultHandler();

	public DelFriendTask() {
		super("del_friend", "to_user_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return handler;
	}
}
