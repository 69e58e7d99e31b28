package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 拒绝好友申请: refuses the friend request of one user. The answer's text is shown to the user.
 * The param is the user who asked to become a friend.
 */
public class RefuseAddFriendTask extends IdTask {

	public RefuseAddFriendTask() {
		super("refuse_add_friend", "user_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}
}
