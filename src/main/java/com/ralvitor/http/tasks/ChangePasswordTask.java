package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 修改密码: changes the logged-in user's password. The answer's text is shown to the user.
 */
public class ChangePasswordTask implements IHttpTask<String[]> {

	private String[] p;

	@Override
	public String getLabel() {
		return "change_password_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='change_password' v='3.0'>"
				+ "<old_password>" + enc(p[0]) + "</old_password>"
				+ "<password>" + enc(p[1]) + "</password>"
				+ "</i>";
	}

	/**
	 * @param params {old password, new password}
	 */
	@Override
	public void setParams(String[] params) {
		p = params;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
