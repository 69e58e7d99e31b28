package com.ralvitor.http.tasks;

import com.ralvitor.http.info.MyPanelInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 我的主面板: the answer's children (msg_counts = new messages) fill one MyPanelInfo.
 * Takes no parameters.
 */
public class GetMyPanelTask extends SimpleTask<Object> {

	public GetMyPanelTask() {
		super("get_my_panel");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<MyPanelInfo>(MyPanelInfo.class, false, getLabel());
	}
}
