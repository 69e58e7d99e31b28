/*
 * Lists one merchant's promotions in the themed client, using the themed list base with the
 * "promotions" page and the promotions-by-poi request. Tapping a row opens PromDetailTwoAct with
 * the row's PromInfo under "prom".
 */
package com.ralvitor.maapin.promotion;

import android.content.Intent;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.maapin.base.AbsSkinListAct;

/**
 * 主题客户端中某商家（"bids"）的优惠列表[136]，行的样式随主题页面 "promotions"（9 只有名称，其他带图片），
 * 点一条进入 PromDetailTwoAct。
 */
public class PromotionsListSkinAct extends AbsSkinListAct<PromInfo> {

	public PromotionsListSkinAct() {
		super("promotions", HttpTaskFactory.REQUEST_GET_PROM_LIST_BY_POI_BY_ARRAY);
	}

	@Override
	protected String getListTitle() {
		return themeText("promotion", "优惠") + "列表";
	}

	@Override
	protected void onListItemClick(int position, PromInfo info) {
		Intent i = new Intent(this, PromDetailTwoAct.class);
		i.putExtra("prom", info);
		startActivity(i);
	}
}
