package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.params.UserBindParams;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.UserBindHandler;

/**
 * 手机绑定第二步: binds the phone to the logged-in user with the code sent to it. The result is
 * the UserBindHandler itself (flg "0" = bound, desc is shown).
 */
public class UserBindTask implements IHttpTask<UserBindParams> {

	private UserBindParams params;

	@Override
	public String getLabel() {
		return "bind_user_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new UserBindHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='bind_user' v='3.0'>"
				+ "<phone>" + enc(params.phone) + "</phone>"
				+ "<code>" + enc(params.code) + "</code>"
				+ "</i>";
	}

	@Override
	public void setParams(UserBindParams params) {
		this.params = params;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
