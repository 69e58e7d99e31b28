package com.ralvitor.http;

import android.text.TextUtils;

import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 评价指标名称: the names of the three rating criteria (kpi1_name..kpi3_name) a shop is remarked
 * on. HttpTaskFactory names this class without an import, so it lives in com.ralvitor.http. The
 * answer's child elements fill one PoiInfo (id, kpi1_name, kpi2_name, kpi3_name).
 */
public class GetKpiNameTask implements IHttpTask<String> {

	private String poiId;

	@Override
	public String getLabel() {
		return "get_kpi_names_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<PoiInfo>(PoiInfo.class, false, getLabel());
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_kpi_names' v='3.0'>"
				+ "<poi_id>" + (poiId == null ? "" : TextUtils.htmlEncode(poiId)) + "</poi_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String poiId) {
		this.poiId = poiId;
	}

}
