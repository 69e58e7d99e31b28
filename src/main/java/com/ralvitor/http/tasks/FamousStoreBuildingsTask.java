package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.SimplePoiInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 名店所在的名楼: the famous buildings that hold a famous store (poi). Each &lt;building&gt; of the answer becomes a SimplePoiInfo whose fields are named like its
 * child elements.
 */
public class FamousStoreBuildingsTask implements IHttpTask<String> {

	private String poiId;

	@Override
	public String getLabel() {
		return "famous_store_buildings_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<SimplePoiInfo>(SimplePoiInfo.class, true, "building");
	}

	@Override
	public String getSubUrl() {
		return "<i n='famous_store_buildings' v='3.0'>"
				+ "<poi_id>" + (poiId == null ? "" : TextUtils.htmlEncode(poiId)) + "</poi_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String poiId) {
		this.poiId = poiId;
	}

}
