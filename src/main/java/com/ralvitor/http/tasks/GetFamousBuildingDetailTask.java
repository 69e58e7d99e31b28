package com.ralvitor.http.tasks;

import com.ralvitor.http.info.ClientDetailInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 名楼/名店的基本信息: the plain fields (name, images, position, counts...) of a famous building or store, without its skin and lists (requests 52 and 53). The answer's child elements fill the same-named public fields of one ClientDetailInfo.
 */
public class GetFamousBuildingDetailTask extends IdTask {

	public GetFamousBuildingDetailTask() {
		super("get_famous_building", "poi_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<ClientDetailInfo>(ClientDetailInfo.class, false, getLabel());
	}
}
