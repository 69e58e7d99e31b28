package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 拒绝好友申请: refuses the friend request of one user. The answer's text is shown to the user.
 */
public class RefuseAddFriendTask implements IHttpTask<String> {

	private String userId;

	@Override
	public String getLabel() {
		return "refuse_add_friend_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='refuse_add_friend' v='3.0'>"
				+ "<user_id>" + (userId == null ? "" : TextUtils.htmlEncode(userId)) + "</user_id>"
				+ "</i>";
	}

	/**
	 * @param userId the user who asked to become a friend
	 */
	@Override
	public void setParams(String userId) {
		this.userId = userId;
	}

}
