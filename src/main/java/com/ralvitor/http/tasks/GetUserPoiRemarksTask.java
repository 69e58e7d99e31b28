package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PoiRemarkInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 用户的商家点评: the shop remarks one user wrote. One page of 10 items from offset start; each &lt;remark&gt; of the answer becomes a
 * PoiRemarkInfo whose fields are named like its child elements.
 */
public class GetUserPoiRemarksTask implements IHttpTask<String[]> {

	private String[] p;

	@Override
	public String getLabel() {
		return "get_user_poi_remarks_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<PoiRemarkInfo>(PoiRemarkInfo.class, true, "remark");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_user_poi_remarks' v='3.0' start='" + enc(p[0]) + "' num='10'>"
				+ "<user_id>" + enc(p[1]) + "</user_id>"
				+ "</i>";
	}

	/**
	 * @param params {start offset as text, user id}
	 */
	@Override
	public void setParams(String[] params) {
		p = params;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
