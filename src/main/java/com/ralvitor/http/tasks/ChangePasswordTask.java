package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 修改密码: changes the logged-in user's password. The answer's text is shown to the user.
 * Params {old password, new password}.
 */
public class ChangePasswordTask extends ValuesTask {

	public ChangePasswordTask() {
		super("change_password", "old_password", "password");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}
}
