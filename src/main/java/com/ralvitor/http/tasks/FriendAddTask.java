package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.ResultHandler;

/**
 * 批量添加好友: asks several users at once to become friends (to_user_ids = "id1,id2"). The
 * result is a ResultHandler (desc is shown to the user).
 */
public class FriendAddTask implements IHttpTask<String[]> {

	private String[] userIds;

	@Override
	public String getLabel() {
		return "add_friends_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new ResultHandler();
	}

	@Override
	public String getSubUrl() {
		StringBuilder ids = new StringBuilder();
		if (userIds != null) {
			for (String id : userIds) {
				if (TextUtils.isEmpty(id))
					continue;
				if (ids.length() > 0)
					ids.append(',');
				ids.append(id);
			}
		}
		return "<i n='add_friends' v='3.0'>"
				+ "<to_user_ids>" + TextUtils.htmlEncode(ids.toString()) + "</to_user_ids>"
				+ "</i>";
	}

	@Override
	public void setParams(String[] userIds) {
		this.userIds = userIds;
	}

}
