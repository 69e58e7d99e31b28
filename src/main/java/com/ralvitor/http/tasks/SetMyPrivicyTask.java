package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.MyPrivicyInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.ResultHandler;

/**
 * 设置我的隐私: saves who may see the logged-in user's details and footprints (the same fields
 * get_my_privicy answers). The result is a ResultHandler (desc is shown).
 */
public class SetMyPrivicyTask implements IHttpTask<MyPrivicyInfo> {

	private MyPrivicyInfo info;

	@Override
	public String getLabel() {
		return "set_my_privicy_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new ResultHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='set_my_privicy' v='3.0'>"
				+ "<detail_scope>" + enc(info.detail_scope) + "</detail_scope>"
				+ "<foot_print_scope>" + enc(info.foot_print_scope) + "</foot_print_scope>"
				+ "</i>";
	}

	@Override
	public void setParams(MyPrivicyInfo info) {
		this.info = info;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
