package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.FreshNewsInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 说说/商会消息的回复列表: the replies to one fresh-news post (also used for group message replies). One page of 10 items from offset start; each &lt;reply&gt; of the answer becomes a
 * FreshNewsInfo whose fields are named like its child elements.
 */
public class GetFreshNewsRepliesTask implements IHttpTask<String[]> {

	private String[] p;

	@Override
	public String getLabel() {
		return "get_fresh_news_replies_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<FreshNewsInfo>(FreshNewsInfo.class, true, "reply");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_fresh_news_replies' v='3.0' start='" + enc(p[0]) + "' num='10'>"
				+ "<fresh_news_id>" + enc(p[1]) + "</fresh_news_id>"
				+ "</i>";
	}

	/**
	 * @param params {start offset as text, post id}
	 */
	@Override
	public void setParams(String[] params) {
		p = params;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
