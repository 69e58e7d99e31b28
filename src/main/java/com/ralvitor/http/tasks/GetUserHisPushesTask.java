/*
 * Requests a page of the user's push history starting at the given offset, ten entries per page,
 * and parses push elements into PushListInfo through SimpleXMLHandler.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PushListInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 用于获取消息推送的历史信息
 */
public class GetUserHisPushesTask implements IHttpTask<Integer> {
	
	private int start;

	@Override
	public String getLabel() {
		return "get_user_his_pushes_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<PushListInfo>(PushListInfo.class, true, "push");
	}

	@Override
	public String getSubUrl() {
		return " <i n='get_user_his_pushes' v='3.0' start='" + start + "' num='10'><poi_id>1449</poi_id></i>";
	}

	@Override
	public void setParams(Integer start) {
		// Auto-unboxing means a null argument throws NullPointerException.
		this.start = start;
	}

}
