package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetPromDetailHandler;

/**
 * 获取优惠详情：promotion_id 是优惠id，结果为 GetPromDetailHandler.info
 */
public class GetPromDetailTask implements IHttpTask<String> {

	private String promId;

	@Override
	public String getLabel() {
		return "get_promotion_detail_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetPromDetailHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_promotion_detail' v='3.0'>"
				+ "<promotion_id>" + (promId == null ? "" : TextUtils.htmlEncode(promId)) + "</promotion_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String params) {
		promId = params;
	}

}
