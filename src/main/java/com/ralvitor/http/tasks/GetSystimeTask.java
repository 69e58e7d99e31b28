package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 服务器时间: takes no parameters; the result is the text of the answer's {@code <sys_time>}
 * element ("yyyy-MM-dd HH:mm:ss"), "" when missing.
 */
public class GetSystimeTask extends SimpleTask<Object> {

	public GetSystimeTask() {
		super("get_sys_time");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser("sys_time");
	}
}
