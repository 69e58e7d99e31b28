/*
 * Shows one shop from a list of shops passed in, with prev and next buttons to move along that
 * list. showPoi binds what the list entry already holds and then requests the full detail.
 * onDetail merges the detail with the list entry, stores it back into pois so that returning to
 * that shop shows the merged data, and binds again. poi is the shop currently on screen, and every
 * button handler reads it. The buttons open dialing, a route or map, the remark, check-in, goods
 * and promotion lists, and the login-gated favourite, subscribe and share actions.
 */
package com.ralvitor.maapin.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.PoiDetailInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.logic.search.SearchLogic;
import com.ralvitor.logic.search.ShopDetailBean;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.AbsDetailAct;
import com.ralvitor.maapin.goods.GoodsListAct;
import com.ralvitor.maapin.my.CheckinListAct;
import com.ralvitor.maapin.promotion.PromListAct;
import com.ralvitor.maapin.traffic.TrafficExtra;
import com.ralvitor.maapin.traffic.TrafficMainAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.util.gps.GPSConstInfo;
import com.ralvitor.widget.StarGradeView;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

/**
 * 商家详情：显示 "poi_list"（PoiInfo[]）中第 "index" 个商家，向服务器取详情[14]。可前后翻看列表中的商家，
 * 打电话、看路线，进入点评、签到、商品、优惠，收藏[4]、订阅[35]和转发给好友。
 */
public class ShopDetailAct extends AbsDetailAct<PoiDetailInfo> implements View.OnClickListener {

	private SearchLogic logic = new SearchLogic();
	private PoiInfo[] pois;
	private int index;
	/** 当前显示的商家，取到详情后为详情 */
	private PoiInfo poi;
	private PoiDetailInfo detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail);
		Object o = getIntent().getSerializableExtra(IntentExtras.EXTRA_POI_LIST);
		// Accepts any object array and casts each element. A missing, non-array or empty extra
		// closes the page below.
		if (o instanceof Object[]) {
			Object[] array = (Object[]) o;
			pois = new PoiInfo[array.length];
			for (int i = 0; i < array.length; i++) {
				pois[i] = (PoiInfo) array[i];
			}
		}
		if (pois == null || pois.length == 0) {
			finish();
			showToast("访问异常");
			return;
		}
		index = getIntent().getIntExtra(IntentExtras.EXTRA_BIDINDEX, 0);
		// An index out of range falls back to the first shop instead of failing.
		if (index < 0 || index >= pois.length) {
			index = 0;
		}
		int[] ids = { R.id.prev, R.id.next, R.id.shop_tel, R.id.shop_loc, R.id.detail_dp,
				R.id.shop_checkin_main, R.id.detail_sp, R.id.detail_yh, R.id.btnFavor,
				R.id.btnSub, R.id.btnShare };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		showPoi();
	}

	/**
	 * 显示当前商家并取它的详情
	 */
	private void showPoi() {
		poi = pois[index];
		// Cleared so the rows that come only from the detail show empty or 0 until this shop's
		// detail arrives, rather than the previous shop's values.
		detail = null;
		findViewById(R.id.prev).setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
		// INVISIBLE rather than GONE keeps the space of a hidden arrow at either end of the list,
		// so the layout does not shift.
		findViewById(R.id.next).setVisibility(
				index < pois.length - 1 ? View.VISIBLE : View.INVISIBLE);
		bindPoi();
		showPs();
		logic.getPoiDetail(detailCallback, poi.id);
	}

	@Override
	protected void onDetail(PoiDetailInfo data) {
		// A null detail keeps the list entry and only rebinds, so the page still shows what the
		// list had.
		if (data != null) {
			detail = data;
			// 详情中没有的字段沿用列表中的值
			if (TextUtils.isEmpty(detail.id)) {
				detail.id = poi.id;
			}
			if (TextUtils.isEmpty(detail.name)) {
				detail.name = poi.name;
			}
			if (TextUtils.isEmpty(detail.distance)) {
				detail.distance = poi.distance;
			}
			// isSpecial is always taken from the list entry, never from the detail.
			detail.isSpecial = poi.isSpecial;
			poi = detail;
			pois[index] = detail;
		}
		bindPoi();
	}

	private void setRow(int rowId, int textId, String text) {
		// Hides the row when its text is empty. For the phone and address, the same view is passed
		// as both row and text, so that one view is hidden or filled.
		findViewById(rowId).setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		((TextView) findViewById(textId)).setText(text);
	}

	private void bindPoi() {
		setTitle(poi.name);
		((TextView) findViewById(R.id.shop_name)).setText(poi.name);
		((URLImageView) findViewById(R.id.shop_image)).setImageURL(YeetouchUtil
				.getSizedImg(poi.image_url, ImageManager.PoiIconSizes.getSize()));
		// Uses the same tens scale as the search list: "45" shows 4 stars, and an empty or
		// unparsable value shows none.
		int grade = 0;
		try {
			if (!TextUtils.isEmpty(poi.kpi_level)) {
				grade = Integer.parseInt(poi.kpi_level);
			}
		} catch (NumberFormatException e) {
		}
		((StarGradeView) findViewById(R.id.shop_stars)).setGrade(grade / 10);
		((TextView) findViewById(R.id.shop_category)).setText(poi.my_poi_2nd_cate_names);
		((TextView) findViewById(R.id.shop_distance)).setText(TextUtils
				.isEmpty(poi.distance) ? "" : poi.distance + "米");
		setRow(R.id.shop_tel, R.id.shop_tel, poi.phone);
		setRow(R.id.shop_loc, R.id.shop_loc, poi.addr);
		String info = detail == null ? "" : detail.info;
		setRow(R.id.shop_desc, R.id.shop_desc, info);
		setRow(R.id.traffic_ways, R.id.traffic_ways,
				detail == null ? "" : detail.traffic_around);
		((TextView) findViewById(R.id.remark_count)).setText("点评("
				+ (detail == null ? "0" : detail.remark_counts) + ")");
		((TextView) findViewById(R.id.checkin_count)).setText("签到("
				+ (detail == null ? "0" : detail.checkin_counts) + ")");
		((TextView) findViewById(R.id.shop_goods_name)).setText("商品("
				+ poi.goods_num + ")");
		((TextView) findViewById(R.id.shop_prom_name)).setText("优惠("
				+ poi.promotion_num + ")");
	}

	/**
	 * Turns a decimal coordinate string into an int of millionths; for example, "12.5" gives
	 * 12500000, and empty or unparsable text gives 0.
	 */
	private static int toE6(String s) {
		double d = 0;
		if (!TextUtils.isEmpty(s)) {
			try {
				d = Double.parseDouble(s);
			} catch (Exception e) {
			}
		}
		return (int) (d * 1e6);
	}

	/**
	 * 到商家去的路线；没有定位时在地图上显示商家
	 */
	private void toTraffic() {
		if (TextUtils.isEmpty(poi.poi_lat) || TextUtils.isEmpty(poi.poi_lon)) {
			showToast("此店没有经纬度描述。");
			return;
		}
		Intent it;
		// A zero latitude is taken to mean there is no position fix, so the shop is shown on a map
		// instead of a route being planned.
		if (GPSConstInfo.getLatitudeE6() != 0) {
			it = new Intent(this, TrafficMainAct.class);
			TrafficExtra extra = new TrafficExtra();
			extra.name = poi.name;
			extra.addr = poi.addr;
			extra.distance = poi.distance;
			extra.targetLat = toE6(poi.poi_lat);
			extra.targetLon = toE6(poi.poi_lon);
			it.putExtra(IntentExtras.EXTRA_TRAFFIC, extra);
		} else {
			showToast("无法获取您的位置。");
			it = new Intent(this, ShopMapAct.class);
			ShopDetailBean bean = new ShopDetailBean();
			bean.name = poi.name;
			bean.addr = poi.addr;
			bean.lat = toE6(poi.poi_lat);
			bean.lng = toE6(poi.poi_lon);
			it.putExtra(IntentExtras.EXTRA_SHOP, bean);
		}
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.prev:
			// The bounds checks guard showPoi's direct pois[index] access even though the arrows
			// are hidden at the ends.
			if (index > 0) {
				index--;
				showPoi();
			}
			break;
		case R.id.next:
			if (index < pois.length - 1) {
				index++;
				showPoi();
			}
			break;
		case R.id.shop_tel:
			if (TextUtils.isEmpty(poi.phone)) {
				showToast("没有此店电话!");
				return;
			}
			// ACTION_DIAL only fills the dialer with the number. If the device has no app for it,
			// starting the activity throws, and the catch turns that into a message.
			try {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + poi.phone)));
			} catch (Exception e) {
				showToast("您的设备不支持电话功能。");
			}
			break;
		case R.id.shop_loc:
			toTraffic();
			break;
		case R.id.detail_dp:
			it = new Intent(this, ShopCommentAct.class);
			it.putExtra(IntentExtras.EXTRA_POI, poi);
			it.putExtra("fromVip", false);
			startActivity(it);
			break;
		case R.id.shop_checkin_main:
			it = new Intent(this, CheckinListAct.class);
			it.putExtra(IntentExtras.EXTRA_POI, poi);
			startActivity(it);
			break;
		case R.id.detail_sp:
			it = new Intent(this, GoodsListAct.class);
			it.putExtra(IntentExtras.EXTRA_POI, poi);
			startActivity(it);
			break;
		case R.id.detail_yh:
			it = new Intent(this, PromListAct.class);
			it.putExtra(IntentExtras.EXTRA_POI, poi);
			startActivity(it);
			break;
		case R.id.btnFavor:
			// The favourite, subscribe and share actions each run only when checkAndToLogin
			// returns false.
			if (!HttpConfig.checkAndToLogin(this)) {
				logic.addFavoitePoi(poi.id, toastCallback);
			}
			break;
		case R.id.btnSub:
			if (!HttpConfig.checkAndToLogin(this)) {
				logic.addSubscribe(poi.id, toastCallback);
			}
			break;
		case R.id.btnShare:
			if (!HttpConfig.checkAndToLogin(this)) {
				it = new Intent(this, ShareAct.class);
				ShareParam param = new ShareParam();
				// The share target is identified by the table name "pois" and the shop id.
				param.tab_name = "pois";
				param.tab_id = poi.id;
				it.putExtra(IntentExtras.EXTRA_SHARE, param);
				startActivity(it);
			}
			break;
		default:
			break;
		}
	}
}
