/*
 * Builds the add_friend request from a two-entry array, the target user id and a message. Both
 * values are HTML-escaped into the XML, and replies are parsed by one ResultHandler reused for
 * every call.
 */
package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.ResultHandler;

public class AddFriendTask implements IHttpTask<String[]>{

	private ResultHandler handler = new ResultHandler();
	
	@Override
	public String getLabel() {
		return "add_friend_v_3_0";
	}

	private String[] param;
	
	@Override
	public AbsHandler<?> getParser() {
		return handler;
	}

	@Override
	public String getSubUrl() {
		// setParams must have supplied at least two entries; String.valueOf turns a null entry
		// into the text "null" before escaping.
		return "<i n='add_friend' v='3.0'>"
				+ "<to_user_id>" + TextUtils.htmlEncode(String.valueOf(param[0])) + "</to_user_id>"
				+ "<info>" + TextUtils.htmlEncode(String.valueOf(param[1])) + "</info>"
				+ "</i>";
	}

	@Override
	public void setParams(String[] t) {
		param = t;
	}
	
}
