package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 同意/拒绝报价: answers an insurance offer. The answer's text is shown to the user.
 */
public class InsureConfirmTask implements IHttpTask<String[]> {

	private String[] p;

	@Override
	public String getLabel() {
		return "insure_confirm_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='insure_confirm' v='3.0'>"
				+ "<offer_id>" + enc(p[0]) + "</offer_id>"
				+ "<refuse>" + enc(p[1]) + "</refuse>"
				+ "</i>";
	}

	/**
	 * @param params {offer id, "0" to agree or "1" to refuse}
	 */
	@Override
	public void setParams(String[] params) {
		p = params;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
