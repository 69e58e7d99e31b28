/*
 * Requests one page of famous stores and turns each store element of the answer into a
 * FamStoreInfo. setParams keeps the Page, getSubUrl reads its start and pageSize into the request
 * attributes, and each getParser call builds a new FamousStoreHandler whose infoList collects the
 * items.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleTaskHandler;
import com.ralvitor.logic.fam.Page;

import java.util.ArrayList;

/**
 * 获取名流商铺的列表（分页，start/num 取自 Page）。结果为 FamousStoreHandler.infoList。
 */
public class GetFamousStoresTask implements IHttpTask<Page> {

	private Page page;

	@Override
	public String getLabel() {
		return "get_famous_store_list_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new FamousStoreHandler();
	}

	@Override
	public String getSubUrl() {
		// A null Page means setParams was never called or was given null; a new Page is used
		// instead, so its own start and pageSize are sent.
		Page p = page == null ? new Page() : page;
		return "<i n='get_famous_store_list' v='3.0' start='" + p.start + "' num='" + p.pageSize + "'></i>";
	}

	@Override
	public void setParams(Page params) {
		page = params;
	}

	/**
	 * 列表中的一项
	 */
	public static class FamStoreInfo {
		public String poi_id;
		public String name;
		public String image_url;
		public String distance;
	}

	/**
	 * One FamStoreInfo per {@code <store>}; its children fill the same-named public fields
	 * (SimpleXMLHandler): poi_id, name, image_url, distance.
	 */
	public static class FamousStoreHandler extends SimpleTaskHandler<FamStoreInfo> {

		/**
		 * Takes the inherited list reference when the handler is built, so it matches list only
		 * while the superclass keeps that same list object.
		 */
		public ArrayList<FamStoreInfo> infoList = list;

		public FamousStoreHandler() {
			super(FamStoreInfo.class, true, "store");
		}
	}

}
