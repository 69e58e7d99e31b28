package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 查看用户信息: the user id → {@code <user_id>}. The answer's {@code <user>} element (user_id,
 * user_name, real_name, image, gender, is_friend, detail_scope, foot_print_scope ...) is the
 * UserInfo result.
 */
public class GetPersonalInfoTask implements IHttpTask<String> {

	private String value;

	@Override
	public String getLabel() {
		return "get_personal_info_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<UserInfo>(UserInfo.class, false, "user");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_personal_info' v='3.0'><user_id>" + enc(value) + "</user_id></i>";
	}

	@Override
	public void setParams(String params) {
		this.value = params;
	}

	private static String enc(Object value) {
		// null is sent as an empty element; text is HTML-escaped.
		return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
	}
}
