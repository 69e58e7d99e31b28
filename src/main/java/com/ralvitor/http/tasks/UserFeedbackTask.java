package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.UserFeedbackHandler;

/**
 * 意见反馈: sends the user's feedback text and mail address. The result is the
 * UserFeedbackHandler itself (desc is shown to the user).
 */
public class UserFeedbackTask extends ValuesTask {

	public UserFeedbackTask() {
		super("user_feedback", "info", "email");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new UserFeedbackHandler();
	}

	/**
	 * @param params {feedback text, mail address of the user (may be left out)}
	 */
	@Override
	public void setParams(String[] params) {
		values = new String[] { params[0], params.length > 1 ? params[1] : null };
	}
}
