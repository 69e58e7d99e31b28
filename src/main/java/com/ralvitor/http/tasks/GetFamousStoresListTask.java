/*
 * Describes the request for the famous stores list: a fixed request body with no variable part,
 * and a SimpleXMLHandler built for StoreSimple with the element name store.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.StoreSimple;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 用于获取名店汇列表
 */
public class GetFamousStoresListTask implements IHttpTask<String> {
	
	private String type;
	
	@Override
	public String getLabel() {
		return "get_famous_stores_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<StoreSimple>(StoreSimple.class, true, "store");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_famous_stores' v='3.0'></i>";
	}

	@Override
	public void setParams(String params) {
		this.type = params;
	}

}
