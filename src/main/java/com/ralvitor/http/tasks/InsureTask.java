package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 提交保险信息: asks for an insurance offer for a shop. The answer's text is shown to the user.
 * Params {user id, poi id, biz type, info, phone}.
 */
public class InsureTask extends ValuesTask {

	public InsureTask() {
		super("insure", "user_id", "poi_id", "biz_type", "info", "phone");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}
}
