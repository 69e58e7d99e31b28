package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.SharedMsgInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 获得分享信息: what friends shared with a user. One page of 10 items from offset start; each &lt;shared_msg&gt; of the answer becomes a
 * SharedMsgInfo whose fields are named like its child elements.
 */
public class GetSharedMsgTask implements IHttpTask<String[]> {

	private String[] p;

	@Override
	public String getLabel() {
		return "get_shared_msgs_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<SharedMsgInfo>(SharedMsgInfo.class, true, "shared_msg");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_shared_msgs' v='3.0' start='" + enc(p[0]) + "' num='10'>"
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
