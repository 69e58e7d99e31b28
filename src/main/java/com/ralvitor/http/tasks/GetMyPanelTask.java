package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.MyPanelInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 我的主面板: the answer's children (msg_counts = new messages) fill one MyPanelInfo.
 * Takes no parameters.
 */
public class GetMyPanelTask implements IHttpTask<Object> {

	@Override
	public String getLabel() {
		return "get_my_panel_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<MyPanelInfo>(MyPanelInfo.class, false, getLabel());
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_my_panel' v='3.0'></i>";
	}

	@Override
	public void setParams(Object params) {
		// no parameters
	}
}
