package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetMyPrivicyHandler;

/**
 * 获取我的隐私设置: the logged-in user's privacy settings. The result is the
 * GetMyPrivicyHandler itself (privicyInfo holds the settings).
 */
public class GetMyPrivicyTask implements IHttpTask<String> {

	@Override
	public String getLabel() {
		return "get_my_privicy_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetMyPrivicyHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_my_privicy' v='3.0'></i>";
	}

	/**
	 * The request takes no parameters, so any value passed is ignored.
	 */
	@Override
	public void setParams(String params) {
	}

}
