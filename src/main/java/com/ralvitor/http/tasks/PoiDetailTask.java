package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.PoiDetailParser;

/**
 * 门店详情: the poi id → {@code <poi_id>}. The answer's {@code <poi>} element is the PoiDetailInfo
 * result (PoiDetailParser).
 */
public class PoiDetailTask extends IdTask {

	public PoiDetailTask() {
		super("get_poi_detail", "poi_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new PoiDetailParser();
	}
}
