package com.ralvitor.http.info;

/**
 * 名楼 in the list of famous buildings (one {@code <building>}); a building unless the answer says
 * otherwise.
 */
public class BuildingSimple extends SimplePoiInfo {

	private static final long serialVersionUID = 1L;

	public BuildingSimple() {
		biz_type = "1";
	}
}
