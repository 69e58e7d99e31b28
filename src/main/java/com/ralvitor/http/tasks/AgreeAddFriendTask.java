package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 同意好友申请: the asking user's id → {@code <user_id>}. The answer's {@code <desc>} is the
 * result (DescribeParser).
 */
public class AgreeAddFriendTask extends IdTask {

	public AgreeAddFriendTask() {
		super("agree_add_friend", "user_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}
}
