package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.ClientDetailInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 名楼/名店的基本信息: the plain fields (name, images, position, counts...) of a famous building or store, without its skin and lists (requests 52 and 53). The answer's child elements fill the same-named public fields of one ClientDetailInfo.
 */
public class GetFamousBuildingDetailTask implements IHttpTask<String> {

	private String id;

	@Override
	public String getLabel() {
		return "get_famous_building_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<ClientDetailInfo>(ClientDetailInfo.class, false, getLabel());
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_famous_building' v='3.0'>"
				+ "<poi_id>" + (id == null ? "" : TextUtils.htmlEncode(id)) + "</poi_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String id) {
		this.id = id;
	}

}
