package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetMyPrivicyHandler;

/**
 * 获取我的隐私设置: the logged-in user's privacy settings. The result is the
 * GetMyPrivicyHandler itself (privicyInfo holds the settings).
 */
public class GetMyPrivicyTask extends SimpleTask<String> {

	public GetMyPrivicyTask() {
		super("get_my_privicy");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetMyPrivicyHandler();
	}
}
