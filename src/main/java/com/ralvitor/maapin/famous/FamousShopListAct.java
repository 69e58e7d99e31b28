/*
 * Paged grid of famous shops: it gives the shared base the shop type and opens a shop's launch
 * screen on tap.
 */
package com.ralvitor.maapin.famous;

import android.content.Intent;

import com.ralvitor.http.info.SimplePoiInfo;

/**
 * 名店列表：名店（类型 "s"）的九宫格分页列表，点击进入该名店的首页。
 */
public class FamousShopListAct extends FamousListBase {

	@Override
	protected String getType() {
		return TYPE_FAMOUS_SHOP;
	}

	@Override
	protected void onItemClick(SimplePoiInfo data) {
		// A null item is ignored, so nothing is started.
		if (data == null) {
			return;
		}
		Intent it = new Intent(this, LaunchFamousStoreAct.class);
		it.putExtra("poi_id", data.poi_id);
		startActivity(it);
	}
}
