package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.AdDetailInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 精彩广告详情: one ad with its three images, text, address, position, phone and link. The answer's child elements fill the same-named public fields of one AdDetailInfo.
 */
public class GetSplendidAdDetailTask implements IHttpTask<String> {

	private String id;

	@Override
	public String getLabel() {
		return "get_splendid_ad_detail_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<AdDetailInfo>(AdDetailInfo.class, false, getLabel());
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_splendid_ad_detail' v='3.0'>"
				+ "<id>" + (id == null ? "" : TextUtils.htmlEncode(id)) + "</id>"
				+ "</i>";
	}

	@Override
	public void setParams(String id) {
		this.id = id;
	}

}
