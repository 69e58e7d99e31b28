/*
 * Shows nearby promotions as a paged list on the discount-station home page. Each page comes from
 * PromLogic.searchProms using one shared PromSerarchConditions object, and only its start offset
 * is rewritten per request. Each row shows the merchant name, promotion count, distance and
 * promotion name. Tapping a row opens the promotion detail when the merchant has a single
 * promotion, and the merchant's promotion list otherwise. Two buttons open the promotion search
 * and the credit-card pages.
 */
package com.ralvitor.maapin.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.PromInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.promStation.PromLogic;
import com.ralvitor.logic.promStation.PromSerarchConditions;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.AbsPageListAct;

import bradavio.com.etouch.maapin.R;

/**
 * 打折站首页：附近的热门优惠[116]，入口“优惠搜索”（StationPromSearchAct）和“我的信用卡”（CreditCardAct）。
 * 点一家商家的优惠：只有一条时进入优惠详情，否则进入该商家的优惠列表。
 */
public class StationMain extends AbsPageListAct<PromInfo> implements View.OnClickListener {

	private PromLogic logic = new PromLogic();
	/**
	 * Kept for the life of the page, so the sort set in onCreate applies to every page and only
	 * start changes between requests.
	 */
	private PromSerarchConditions conditions = new PromSerarchConditions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prom_station_main);
		setTitle("打折站");
		// 热门优先
		conditions.sortId = PromSerarchConditions.CONDITION_SORT[1][1];
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btnCoupon).setOnClickListener(this);
		initList((ListView) findViewById(R.id.list));
		loadPage(true);
	}

	@Override
	protected void requestPage(int start, IDataCallback callback) {
		conditions.start = start;
		logic.searchProms(conditions, callback);
	}

	/**
	 * Parses the server's count string. A missing or non-numeric value counts as 1, so such a row
	 * is treated as a single promotion and opens its detail directly. For example, "3" gives 3,
	 * while "" or null gives 1.
	 */
	private static int countOf(PromInfo info) {
		try {
			return Integer.parseInt(info.count);
		} catch (Exception e) {
			return 1;
		}
	}

	@Override
	protected View getItemView(int position, PromInfo info, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_station_prom, parent, false);
		}
		((TextView) convertView.findViewById(R.id.shopName)).setText(info.poi.name);
		((TextView) convertView.findViewById(R.id.count)).setText(countOf(info) + "条优惠信息");
		((TextView) convertView.findViewById(R.id.dist)).setText(info.poi.distance + "米");
		((TextView) convertView.findViewById(R.id.promName)).setText(info.name);
		return convertView;
	}

	@Override
	protected void onListItemClick(int position, PromInfo info) {
		Intent i;
		if (countOf(info) == 1) {
			i = new Intent(this, PromDetailAct.class);
			i.putExtra("prom", info);
		} else {
			i = new Intent(this, PromListAct.class);
			i.putExtra(IntentExtras.EXTRA_POI, info.poi);
		}
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_search) {
			startActivity(StationPromSearchAct.class);
		} else if (v.getId() == R.id.btnCoupon) {
			startActivity(CreditCardAct.class);
		}
	}
}
