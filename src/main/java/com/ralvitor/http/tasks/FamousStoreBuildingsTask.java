package com.ralvitor.http.tasks;

import com.ralvitor.http.info.SimplePoiInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 名店所在的名楼: the famous buildings that hold a famous store (poi). Each &lt;building&gt; of the answer becomes a SimplePoiInfo whose fields are named like its
 * child elements.
 */
public class FamousStoreBuildingsTask extends IdTask {

	public FamousStoreBuildingsTask() {
		super("famous_store_buildings", "poi_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<SimplePoiInfo>(SimplePoiInfo.class, true, "building");
	}
}
