package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.FindUsersHandler;

/**
 * 查找用户: users whose name contains the key word, 10 per page. The result is the
 * FindUsersHandler itself (its list holds the users).
 */
public class FindUsersTask implements IHttpTask<String> {

	private String userName;

	private int start;

	@Override
	public String getLabel() {
		return "find_users_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new FindUsersHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='find_users' v='3.0' start='" + start + "' num='10'>"
				+ "<user_name>" + (userName == null ? "" : TextUtils.htmlEncode(userName)) + "</user_name>"
				+ "</i>";
	}

	/**
	 * @param userName the key word; "" finds every user
	 */
	@Override
	public void setParams(String userName) {
		this.userName = userName;
	}

	/**
	 * @param start offset of the first user of the page (SearchUserAct steps it by 10)
	 */
	public void setPage(int start) {
		this.start = start;
	}

}
