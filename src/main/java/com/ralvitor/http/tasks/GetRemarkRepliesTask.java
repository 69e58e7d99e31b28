package com.ralvitor.http.tasks;

import com.ralvitor.http.info.PoiRemarkInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 查询某店评论的回复列表: the replies to one shop remark. One page of 10 items from offset start; each &lt;reply&gt; of the answer becomes a
 * PoiRemarkInfo whose fields are named like its child elements.
 * Params {start offset as text, remark id}.
 */
public class GetRemarkRepliesTask extends StartIdTask {

	public GetRemarkRepliesTask() {
		super("get_remark_replies", "remark_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<PoiRemarkInfo>(PoiRemarkInfo.class, true, "reply");
	}
}
