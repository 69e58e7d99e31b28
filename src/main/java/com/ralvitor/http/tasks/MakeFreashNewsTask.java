package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 发表说说: the text → {@code <info>}; an image may go along as the request's upload. The
 * answer's {@code <desc>} is the result (DescribeParser).
 */
public class MakeFreashNewsTask extends IdTask {

	public MakeFreashNewsTask() {
		super("make_fresh_news", "info");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}
}
