package com.ralvitor.http.tasks;

import com.ralvitor.http.info.FreshNewsInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 说说/商会消息的回复列表: the replies to one fresh-news post (also used for group message replies). One page of 10 items from offset start; each &lt;reply&gt; of the answer becomes a
 * FreshNewsInfo whose fields are named like its child elements.
 * Params {start offset as text, post id}.
 */
public class GetFreshNewsRepliesTask extends StartIdTask {

	public GetFreshNewsRepliesTask() {
		super("get_fresh_news_replies", "fresh_news_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<FreshNewsInfo>(FreshNewsInfo.class, true, "reply");
	}
}
