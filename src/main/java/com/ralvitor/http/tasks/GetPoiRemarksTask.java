package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PoiRemarkInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 查询某店的评论: the remarks users wrote on one shop, newest first. One page of 10 items from offset start; each &lt;remark&gt; of the answer becomes a
 * PoiRemarkInfo whose fields are named like its child elements.
 */
public class GetPoiRemarksTask implements IHttpTask<String[]> {

	private String[] p;

	@Override
	public String getLabel() {
		return "get_poi_remarks_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<PoiRemarkInfo>(PoiRemarkInfo.class, true, "remark");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_poi_remarks' v='3.0' start='" + enc(p[0]) + "' num='10'>"
				+ "<poi_id>" + enc(p[1]) + "</poi_id>"
				+ "</i>";
	}

	/**
	 * @param params {start offset as text, poi id}
	 */
	@Override
	public void setParams(String[] params) {
		p = params;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
