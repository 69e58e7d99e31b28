/*
 * Shows a paged list of merchants that sell one product or take part in one promotion, chosen by
 * the "productionId" extra. onCreate reads the extras and leaves at once if the id is empty.
 * Otherwise it sets up the list and starts loading through the base class, which hands requestPage
 * a start offset. getItemView binds each merchant row, and a tap opens that merchant's home
 * screen.
 */
package com.ralvitor.maapin.famous;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.search.FamousSearchLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.AbsPageListAct;
import com.ralvitor.maapin.base.MaapinLauncherNew;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.StarGradeView;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

/**
 * 品牌街区-客户查询：销售某个商品（"isFromProduct"）或参加某个优惠（"isFromProm"）的商家列表，
 * "productionId" 为商品或优惠的id。点击一个商家进入该商家的首页。
 */
public class FamousClientResultAct extends AbsPageListAct<PoiInfo> {

	private FamousSearchLogic logic = new FamousSearchLogic();
	/**
	 * Read from EXTRA_ISSTORE with a default of true. It only picks the biz_type value sent in the
	 * promotion query.
	 */
	private boolean isStore;
	/**
	 * Selects which query requestPage sends and which title is shown.
	 */
	private boolean isFromProm;
	private String productionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.famous_client_result);
		isStore = getIntent().getBooleanExtra(IntentExtras.EXTRA_ISSTORE, true);
		isFromProm = getIntent().getBooleanExtra("isFromProm", false);
		productionId = getIntent().getStringExtra("productionId");
		// Without an id neither query can be built, so the screen finishes with a toast and
		// returns before any list setup.
		if (TextUtils.isEmpty(productionId)) {
			finish();
			showToast("访问异常");
			return;
		}
		findViewById(R.id.topbar).setBackgroundColor(
				ThemeManager.getColorByTag("top_bar"));
		// The promotion title uses the themed word for "promotion", with "优惠" as the fallback.
		setTitle(isFromProm ? "参与该" + themeText("promotion", "优惠") + "的商家"
				: "有该商品的商家");
		initList((ListView) findViewById(R.id.list));
		// Starts the list load through the base class.
		loadPage(true);
	}

	@Override
	protected void requestPage(int start, IDataCallback callback) {
		// The promotion query sends three values: the start offset as text, the id, and "2" for a
		// shop or "1" for a building. The product query sends only the offset and the id.
		if (isFromProm) {
			// biz_type：2 名店，1 名楼
			logic.clientWithPromotion(callback, new String[] { start + "",
					productionId, isStore ? "2" : "1" });
		} else {
			logic.clientWithProduction(callback, new String[] { start + "",
					productionId });
		}
	}

	@Override
	protected View getItemView(int position, PoiInfo info, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.famous_search_biz_item,
					parent, false);
		}
		// An empty or non-numeric kpi_level leaves grade at 0. The star count is grade / 10 with
		// integer division, so "45" gives 4 stars and "9" gives 0.
		int grade = 0;
		try {
			if (!TextUtils.isEmpty(info.kpi_level)) {
				grade = Integer.parseInt(info.kpi_level);
			}
		} catch (NumberFormatException e) {
		}
		((TextView) convertView.findViewById(R.id.shop_category))
				.setText(info.my_poi_2nd_cate_names);
		((URLImageView) convertView.findViewById(R.id.biz_img))
				.setImageURL(YeetouchUtil.getSizedImg(info.image_url,
						ImageManager.BizSize.SMALL_SIZE));
		// The goods icon is hidden only when goods_num is exactly "0"; null or empty counts still
		// show it. The same rule applies to promotion_num below.
		convertView.findViewById(R.id.sp_ico).setVisibility(
				"0".equals(info.goods_num) ? View.GONE : View.VISIBLE);
		convertView.findViewById(R.id.yh_ico).setVisibility(
				"0".equals(info.promotion_num) ? View.GONE : View.VISIBLE);
		((StarGradeView) convertView.findViewById(R.id.shop_stars))
				.setGrade(grade / 10);
		((TextView) convertView.findViewById(R.id.shop_location))
				.setText(TextUtils.isEmpty(info.addr) ? info.position : info.addr);
		((TextView) convertView.findViewById(R.id.shop_name)).setText(info.name);
		// Recycled rows can carry an old state, so both branches set visibility. A distance of
		// "350" shows as "350米".
		TextView dist = (TextView) convertView.findViewById(R.id.shop_distance);
		if (TextUtils.isEmpty(info.distance)) {
			dist.setVisibility(View.GONE);
		} else {
			dist.setVisibility(View.VISIBLE);
			dist.setText(info.distance + "米");
		}
		return convertView;
	}

	@Override
	protected void onListItemClick(int position, PoiInfo info) {
		// 商家首页
		Intent it = new Intent(this, MaapinLauncherNew.class);
		// "bids" carries the merchant id. The famous id is added only when
		// MPApplication.clientTemp is set.
		it.putExtra("bids", info.id);
		if (MPApplication.clientTemp != null) {
			it.putExtra(IntentExtras.EXTRA_FAMOUS_ID, MPApplication.clientTemp.poi_id);
		}
		startActivity(it);
	}
}
