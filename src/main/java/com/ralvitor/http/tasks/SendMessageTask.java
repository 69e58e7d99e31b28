/*
 * Builds the request that sends one private letter to a user. setParams keeps the
 * PrivateLetterParams and getSubUrl writes the receiver and text into one <i> element. getSubUrl
 * needs setParams to have run.
 */
package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.params.PrivateLetterParams;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.ResultHandler;

/**
 * 发私信：to_user_id 收信人，info 私信内容。结果为 ResultHandler.desc。
 */
public class SendMessageTask implements IHttpTask<PrivateLetterParams> {

	private PrivateLetterParams param;

	@Override
	public String getLabel() {
		return "send_msg_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new ResultHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='send_msg' v='3.0'>"
				+ "<to_user_id>" + enc(param.to_user_id) + "</to_user_id>"
				+ "<info>" + enc(param.info) + "</info>"
				+ "</i>";
	}

	@Override
	public void setParams(PrivateLetterParams params) {
		param = params;
	}

	/**
	 * Null turns into an empty element, and htmlEncode escapes markup characters in the letter
	 * text.
	 */
	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
