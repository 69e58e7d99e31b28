/*
 * Requests one promotion's detail from an Object array whose first entry is the id, and parses the
 * answer with GetPromDetailHandler.
 */
package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetPromDetailHandler;

/**
 * 获取优惠详情（商圈页直接构造，不经 HttpTaskFactory）：params[0] 是优惠id。
 * 请求和回答与 GetPromDetailTask 相同，结果为 GetPromDetailHandler。
 */
public class GetPromTask implements IHttpTask<Object[]> {

	private Object[] params;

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
		// A null or empty array, or a null first entry, sends an empty promotion_id. Otherwise
		// String.valueOf turns the entry into text (42 becomes "42"), and that text is escaped
		// into the element.
		String id = params == null || params.length == 0 || params[0] == null ? "" : String.valueOf(params[0]);
		return "<i n='get_promotion_detail' v='3.0'>"
				+ "<promotion_id>" + TextUtils.htmlEncode(id) + "</promotion_id>"
				+ "</i>";
	}

	@Override
	public void setParams(Object[] params) {
		this.params = params;
	}

}
