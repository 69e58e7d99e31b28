package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PoiRemarkInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 查询某店评论的回复列表: the replies to one shop remark. One page of 10 items from offset start; each &lt;reply&gt; of the answer becomes a
 * PoiRemarkInfo whose fields are named like its child elements.
 */
public class GetRemarkRepliesTask implements IHttpTask<String[]> {

	private String[] p;

	@Override
	public String getLabel() {
		return "get_remark_replies_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<PoiRemarkInfo>(PoiRemarkInfo.class, true, "reply");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_remark_replies' v='3.0' start='" + enc(p[0]) + "' num='10'>"
				+ "<remark_id>" + enc(p[1]) + "</remark_id>"
				+ "</i>";
	}

	/**
	 * @param params {start offset as text, remark id}
	 */
	@Override
	public void setParams(String[] params) {
		p = params;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
