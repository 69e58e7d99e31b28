package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 提交保险信息: asks for an insurance offer for a shop. The answer's text is shown to the user.
 */
public class InsureTask implements IHttpTask<String[]> {

	private String[] p;

	@Override
	public String getLabel() {
		return "insure_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='insure' v='3.0'>"
				+ "<user_id>" + enc(p[0]) + "</user_id>"
				+ "<poi_id>" + enc(p[1]) + "</poi_id>"
				+ "<biz_type>" + enc(p[2]) + "</biz_type>"
				+ "<info>" + enc(p[3]) + "</info>"
				+ "<phone>" + enc(p[4]) + "</phone>"
				+ "</i>";
	}

	/**
	 * @param params {user id, poi id, biz type, info, phone}
	 */
	@Override
	public void setParams(String[] params) {
		p = params;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
