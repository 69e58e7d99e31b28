package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.ResultHandler;

/**
 * 删除我的收藏：fav_id 是收藏的id，结果为 ResultHandler.desc
 */
public class DelMyFavTask implements IHttpTask<String> {

	private ResultHandler handler = new ResultHandler();

	private String favId;

	@Override
	public String getLabel() {
		return "del_my_fav_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return handler;
	}

	@Override
	public String getSubUrl() {
		// A null id is sent as an empty element.
		return "<i n='del_my_fav' v='3.0'>"
				+ "<fav_id>" + (favId == null ? "" : TextUtils.htmlEncode(favId)) + "</fav_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String params) {
		favId = params;
	}

}
