package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.params.UserBindParams;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.UserBindHandler;

/**
 * 手机绑定第一步: asks the server to send a check code to the phone. The result is the
 * UserBindHandler itself (flg "0" = the code was sent, desc is shown).
 */
public class SendCodeTask implements IHttpTask<UserBindParams> {

	private UserBindParams params;

	@Override
	public String getLabel() {
		return "send_code_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new UserBindHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='send_code' v='3.0'>"
				+ "<phone>" + (params.phone == null ? "" : TextUtils.htmlEncode(params.phone)) + "</phone>"
				+ "</i>";
	}

	@Override
	public void setParams(UserBindParams params) {
		this.params = params;
	}

}
