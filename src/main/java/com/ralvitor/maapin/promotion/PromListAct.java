/*
 * Pages through the promotions of the place in the EXTRA_POI extra, using AbsPageListAct.
 * requestPage asks for each page by its offset, getItemView draws the name and validity dates, and
 * a tap opens PromDetailAct. day is also used by PromDetailTwoAct to show its dates.
 */
package com.ralvitor.maapin.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.promStation.PromLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.AbsPageListAct;

import bradavio.com.etouch.maapin.R;

/**
 * 某个商家（EXTRA_POI）的优惠列表[111]，点一条优惠进入优惠详情。
 */
public class PromListAct extends AbsPageListAct<PromInfo> {

	private PromLogic logic = new PromLogic();
	private PoiInfo poi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_promotion);
		poi = (PoiInfo) getIntent().getSerializableExtra(IntentExtras.EXTRA_POI);
		if (poi == null) {
			finish();
			showToast("访问异常");
			return;
		}
		setTitle(poi.name + " 的优惠");
		initList((ListView) findViewById(R.id.list));
		loadPage(true);
	}

	@Override
	protected void requestPage(int start, IDataCallback callback) {
		// The offset from AbsPageListAct is passed on as it is.
		logic.getPromListByPoi(poi.id, callback, start);
	}

	/**
	 * 日期只取年月日
	 */
	static String day(String time) {
		// null gives an empty string, so that side of the date line is blank.
		if (time == null) {
			return "";
		}
		// Only the first 10 characters are kept: a "yyyy-MM-dd HH:mm:ss" value shows as
		// "yyyy-MM-dd". Shorter values are kept whole.
		return time.length() > 10 ? time.substring(0, 10) : time;
	}

	@Override
	protected View getItemView(int position, PromInfo info, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_prom, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(info.name);
		TextView date = (TextView) convertView.findViewById(R.id.effect_date);
		// The date line is hidden only when both ends are empty; with one end set, it shows that
		// side and leaves the other blank.
		if (TextUtils.isEmpty(info.startTime) && TextUtils.isEmpty(info.thru_date)) {
			date.setVisibility(View.GONE);
		} else {
			date.setVisibility(View.VISIBLE);
			date.setText("有效期：" + day(info.startTime) + " 至 " + day(info.thru_date));
		}
		return convertView;
	}

	@Override
	protected void onListItemClick(int position, PromInfo info) {
		// A promotion without its own place id gets this page's place, so the detail screen has
		// one.
		if (TextUtils.isEmpty(info.poi.id)) {
			info.poi = poi;
		}
		Intent i = new Intent(this, PromDetailAct.class);
		i.putExtra("prom", info);
		startActivity(i);
	}
}
