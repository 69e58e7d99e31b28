/*
 * Builds the add_to_my_fav request from an AddFavParams, with tabId and tabName as child elements,
 * and reads the answer with a ResultHandler. setParams must run before getSubUrl, which
 * dereferences the stored param.
 */
package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.params.AddFavParams;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.ResultHandler;

/**
 * 添加到我的收藏：tab_name 是收藏的种类（AddFavParams.TabName：biz_base_goodses、
 * biz_base_promotions、bulletin、user_fresh_newses），tab_id 是该条目的id。结果为 ResultHandler.desc。
 */
public class AddToMyFavTask implements IHttpTask<AddFavParams> {

	private AddFavParams param;

	@Override
	public String getLabel() {
		return "add_to_my_fav_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new ResultHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='add_to_my_fav' v='3.0'>"
				+ "<tab_id>" + enc(param.tabId) + "</tab_id>"
				+ "<tab_name>" + enc(param.tabName) + "</tab_name>"
				+ "</i>";
	}

	@Override
	public void setParams(AddFavParams params) {
		param = params;
	}

	private static String enc(String s) {
		// A null field is sent as an empty element instead of the text "null", and other text is
		// HTML-escaped so a < or & cannot break the request XML.
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
