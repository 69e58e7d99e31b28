package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.params.LoginParams;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.LoginHander;

/**
 * 用户登录: logs in with user name and password. The result is the LoginHander itself (status,
 * desc, the user and his SNS bindings).
 */
public class LoginTask implements IHttpTask<LoginParams> {

	private LoginParams params;

	@Override
	public String getLabel() {
		return "login_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new LoginHander();
	}

	@Override
	public String getSubUrl() {
		return "<i n='login' v='3.0'>"
				+ "<user_name>" + enc(params.user_name) + "</user_name>"
				+ "<password>" + enc(params.password) + "</password>"
				+ "</i>";
	}

	@Override
	public void setParams(LoginParams params) {
		this.params = params;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
