package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.params.RegParams;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.UserRegisterHandler;

/**
 * 用户注册: registers a new user, who is logged in at once. The result is the
 * UserRegisterHandler itself (status, desc, the new user and his SNS bindings).
 */
public class RegisterTask implements IHttpTask<RegParams> {

	private RegParams params;

	@Override
	public String getLabel() {
		return "register_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new UserRegisterHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='register' v='3.0'>"
				+ "<user_name>" + enc(params.user_name) + "</user_name>"
				+ "<password>" + enc(params.password) + "</password>"
				+ "<email>" + enc(params.email) + "</email>"
				+ "<intro>" + enc(params.intro) + "</intro>"
				+ "</i>";
	}

	@Override
	public void setParams(RegParams params) {
		this.params = params;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
