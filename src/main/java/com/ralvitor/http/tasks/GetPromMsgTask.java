package com.ralvitor.http.tasks;

import com.ralvitor.http.info.PromMessage;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 获取促销信息: promotion messages of a city. One page of 10 items from offset start; each &lt;prom_msg&gt; of the answer becomes a
 * PromMessage whose fields are named like its child elements.
 * Params {start offset as text, city id}.
 */
public class GetPromMsgTask extends StartIdTask {

	public GetPromMsgTask() {
		super("get_prom_msgs", "city_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<PromMessage>(PromMessage.class, true, "prom_msg");
	}
}
