package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 删除一条系统消息: deletes the system (normal) message with the given id. The answer's text is shown to the user.
 */
public class DelNormalMsgTask extends IdTask {

	public DelNormalMsgTask() {
		super("del_normal_msg", "id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}
}
