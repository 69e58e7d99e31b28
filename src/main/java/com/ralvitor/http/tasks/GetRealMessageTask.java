package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.MessageInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 新到的消息: one MessageInfo per {@code <message>} element.
 * Takes no parameters.
 */
public class GetRealMessageTask implements IHttpTask<Object> {

	@Override
	public String getLabel() {
		return "get_real_messages_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<MessageInfo>(MessageInfo.class, true, "message");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_real_messages' v='3.0'></i>";
	}

	@Override
	public void setParams(Object params) {
		// no parameters
	}
}
