package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.FindUsersHandler;

/**
 * 查找用户: users whose name contains the key word, 10 per page. The result is the
 * FindUsersHandler itself (its list holds the users). The param is the key word; "" finds every
 * user.
 */
public class FindUsersTask extends PageTask {

	public FindUsersTask() {
		super("find_users", "user_name");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new FindUsersHandler();
	}

	/**
	 * @param start offset of the first user of the page (SearchUserAct steps it by 10)
	 */
	public void setPage(int start) {
		setStart(start);
	}
}
