package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 删除一条私信: deletes the private letter with the given id. The answer's text is shown to the user.
 */
public class DelPrivateLetterTask extends IdTask {

	public DelPrivateLetterTask() {
		super("del_private_letter", "id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}
}
