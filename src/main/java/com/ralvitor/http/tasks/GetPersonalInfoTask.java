package com.ralvitor.http.tasks;

import com.ralvitor.http.info.UserInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 查看用户信息: the user id → {@code <user_id>}. The answer's {@code <user>} element (user_id,
 * user_name, real_name, image, gender, is_friend, detail_scope, foot_print_scope ...) is the
 * UserInfo result.
 */
public class GetPersonalInfoTask extends IdTask {

	public GetPersonalInfoTask() {
		super("get_personal_info", "user_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<UserInfo>(UserInfo.class, false, "user");
	}
}
