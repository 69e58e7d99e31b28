package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.params.UserInviteParams;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.ResultHandler;

/**
 * 邀请好友: invites friends by mail, either one address (channel "email") or the contacts of a
 * mailbox (channel = mail service, with the mailbox password). The result is a ResultHandler
 * (desc is shown).
 */
public class UserInviteTask implements IHttpTask<UserInviteParams> {

	private UserInviteParams params;

	@Override
	public String getLabel() {
		return "user_invite_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new ResultHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='user_invite' v='3.0'>"
				+ "<channel>" + enc(params.channel) + "</channel>"
				+ "<email>" + enc(params.email) + "</email>"
				+ "<password>" + enc(params.password) + "</password>"
				+ "</i>";
	}

	@Override
	public void setParams(UserInviteParams params) {
		this.params = params;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
