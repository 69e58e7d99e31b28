package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 删除一条分享消息: deletes the shared message with the given id. The answer's text is shown to the user.
 */
public class DelSharedMsgTask extends IdTask {

	public DelSharedMsgTask() {
		super("del_shared_msg", "id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}
}
