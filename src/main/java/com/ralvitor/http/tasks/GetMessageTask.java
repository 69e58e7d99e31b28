package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.MessageInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 系统消息: start = offset of the first message, pages of 10. One MessageInfo per
 * {@code <message>} element.
 */
public class GetMessageTask implements IHttpTask<Integer> {

	private int start;

	@Override
	public String getLabel() {
		return "get_messages_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<MessageInfo>(MessageInfo.class, true, "message");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_messages' v='3.0' start='" + start + "' num='10'></i>";
	}

	@Override
	public void setParams(Integer params) {
		start = params == null ? 0 : params;
	}
}
