/*
 * Sends the caller's comma-joined credit card ids as one <ids> element of edit_my_credit_cards and
 * parses the answer with a ResultHandler.
 */
package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.ResultHandler;

/**
 * 打折站-信用卡提交修改：params[0] 是用户选中的全部信用卡id（调用方拼成一个字符串，逗号分隔），
 * 服务器以它替换"我的信用卡"。结果为 ResultHandler.desc。
 */
public class EditCreditCardTask implements IHttpTask<String[]> {

	private String[] param;

	@Override
	public String getLabel() {
		return "edit_my_credit_cards_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new ResultHandler();
	}

	@Override
	public String getSubUrl() {
		// Only the first entry is read: {"3,7"} sends 3,7, while a null array, an empty array or a
		// null first entry sends an empty <ids>.
		String ids = param == null || param.length == 0 || param[0] == null ? "" : param[0];
		return "<i n='edit_my_credit_cards' v='3.0'>"
				+ "<ids>" + TextUtils.htmlEncode(ids) + "</ids>"
				+ "</i>";
	}

	@Override
	public void setParams(String[] params) {
		param = params;
	}

}
