package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.ResultHandler;

/**
 * 创建/加入商会：poi_id 是商会所属商家的id，结果为 ResultHandler.desc
 */
public class JoinGroupTask implements IHttpTask<String> {

	private ResultHandler handler = new ResultHandler();

	private String poiId;

	@Override
	public String getLabel() {
		return "join_group_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return handler;
	}

	@Override
	public String getSubUrl() {
		// A null id is sent as an empty element.
		return "<i n='join_group' v='3.0'>"
				+ "<poi_id>" + (poiId == null ? "" : TextUtils.htmlEncode(poiId)) + "</poi_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String params) {
		poiId = params;
	}

}
