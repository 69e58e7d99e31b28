package com.ralvitor.http.tasks;

import com.ralvitor.http.info.MessageInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 新到的消息: one MessageInfo per {@code <message>} element.
 * Takes no parameters.
 */
public class GetRealMessageTask extends SimpleTask<Object> {

	public GetRealMessageTask() {
		super("get_real_messages");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<MessageInfo>(MessageInfo.class, true, "message");
	}
}
