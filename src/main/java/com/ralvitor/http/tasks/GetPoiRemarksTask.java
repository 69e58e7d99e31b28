package com.ralvitor.http.tasks;

import com.ralvitor.http.info.PoiRemarkInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 查询某店的评论: the remarks users wrote on one shop, newest first. One page of 10 items from offset start; each &lt;remark&gt; of the answer becomes a
 * PoiRemarkInfo whose fields are named like its child elements.
 * Params {start offset as text, poi id}.
 */
public class GetPoiRemarksTask extends StartIdTask {

	public GetPoiRemarksTask() {
		super("get_poi_remarks", "poi_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<PoiRemarkInfo>(PoiRemarkInfo.class, true, "remark");
	}
}
