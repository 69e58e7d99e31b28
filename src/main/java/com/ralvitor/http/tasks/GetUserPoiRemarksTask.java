package com.ralvitor.http.tasks;

import com.ralvitor.http.info.PoiRemarkInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 用户的商家点评: the shop remarks one user wrote. One page of 10 items from offset start; each &lt;remark&gt; of the answer becomes a
 * PoiRemarkInfo whose fields are named like its child elements.
 * Params {start offset as text, user id}.
 */
public class GetUserPoiRemarksTask extends StartIdTask {

	public GetUserPoiRemarksTask() {
		super("get_user_poi_remarks", "user_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<PoiRemarkInfo>(PoiRemarkInfo.class, true, "remark");
	}
}
