package com.ralvitor.http.tasks;

import com.ralvitor.http.info.SharedMsgInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 获得分享信息: what friends shared with a user. One page of 10 items from offset start; each &lt;shared_msg&gt; of the answer becomes a
 * SharedMsgInfo whose fields are named like its child elements.
 * Params {start offset as text, user id}.
 */
public class GetSharedMsgTask extends StartIdTask {

	public GetSharedMsgTask() {
		super("get_shared_msgs", "user_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<SharedMsgInfo>(SharedMsgInfo.class, true, "shared_msg");
	}
}
