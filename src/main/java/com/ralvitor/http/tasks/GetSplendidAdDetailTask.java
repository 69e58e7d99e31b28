package com.ralvitor.http.tasks;

import com.ralvitor.http.info.AdDetailInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 精彩广告详情: one ad with its three images, text, address, position, phone and link. The answer's child elements fill the same-named public fields of one AdDetailInfo.
 */
public class GetSplendidAdDetailTask extends IdTask {

	public GetSplendidAdDetailTask() {
		super("get_splendid_ad_detail", "id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<AdDetailInfo>(AdDetailInfo.class, false, getLabel());
	}
}
