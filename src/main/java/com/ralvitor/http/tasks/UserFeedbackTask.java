package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.UserFeedbackHandler;

/**
 * 意见反馈: sends the user's feedback text and mail address. The result is the
 * UserFeedbackHandler itself (desc is shown to the user).
 */
public class UserFeedbackTask implements IHttpTask<String[]> {

	private String[] p;

	@Override
	public String getLabel() {
		return "user_feedback_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new UserFeedbackHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='user_feedback' v='3.0'>"
				+ "<info>" + enc(p[0]) + "</info>"
				+ "<email>" + enc(p.length > 1 ? p[1] : null) + "</email>"
				+ "</i>";
	}

	/**
	 * @param params {feedback text, mail address of the user (may be null)}
	 */
	@Override
	public void setParams(String[] params) {
		p = params;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
