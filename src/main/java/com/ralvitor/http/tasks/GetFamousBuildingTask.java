/*
 * Pages through the famous building list. setParams stores a Page, getSubUrl copies its start and
 * pageSize into the start and num attributes, and FamousBuildingHandler collects one BuildingInfo
 * per <building> element.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleTaskHandler;
import com.ralvitor.logic.fam.Page;

import java.util.ArrayList;

/**
 * 获取名流大楼的列表（分页，start/num 取自 Page）。结果为 FamousBuildingHandler.infoList。
 */
public class GetFamousBuildingTask implements IHttpTask<Page> {

	private Page page;

	@Override
	public String getLabel() {
		return "get_famous_building_list_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new FamousBuildingHandler();
	}

	@Override
	public String getSubUrl() {
		// With no Page set, a fresh Page supplies whatever start and pageSize its constructor
		// gives.
		Page p = page == null ? new Page() : page;
		return "<i n='get_famous_building_list' v='3.0' start='" + p.start + "' num='" + p.pageSize + "'></i>";
	}

	@Override
	public void setParams(Page params) {
		page = params;
	}

	/**
	 * 列表中的一项
	 */
	public static class BuildingInfo {
		public String poi_id;
		public String name;
		public String image_url;
		public String distance;
	}

	/**
	 * One BuildingInfo per {@code <building>}; its children fill the same-named public fields
	 * (SimpleXMLHandler): poi_id, name, image_url, distance.
	 */
	public static class FamousBuildingHandler extends SimpleTaskHandler<BuildingInfo> {

		/**
		 * This alias is taken after the super constructor runs, so it points at the same list
		 * object that parsing fills.
		 */
		public ArrayList<BuildingInfo> infoList = list;

		public FamousBuildingHandler() {
			super(BuildingInfo.class, true, "building");
		}
	}

}
