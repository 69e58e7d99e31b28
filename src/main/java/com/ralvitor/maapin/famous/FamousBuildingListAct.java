/*
 * Paged grid of famous buildings: it gives the shared base the building type and opens a
 * building's launch screen on tap.
 */
package com.ralvitor.maapin.famous;

import android.content.Intent;

import com.ralvitor.http.info.SimplePoiInfo;

/**
 * 名楼列表：名楼（类型 "b"）的九宫格分页列表，点击进入该名楼的首页。
 */
public class FamousBuildingListAct extends FamousListBase {

	@Override
	protected String getType() {
		return TYPE_FAMOUS_BUILDING;
	}

	@Override
	protected void onItemClick(SimplePoiInfo data) {
		// A null item is ignored, so nothing is started.
		if (data == null) {
			return;
		}
		Intent it = new Intent(this, LaunchFamousBuildingAct.class);
		it.putExtra("poi_id", data.poi_id);
		startActivity(it);
	}
}
