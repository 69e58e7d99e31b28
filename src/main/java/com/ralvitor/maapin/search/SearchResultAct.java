/*
 * Pages through shop or goods search results for the SearchCondistion passed in
 * EXTRA_SEARCH_CONDITION, or an empty one if none was passed. That one conditions object is
 * changed in place. requestPage writes the start offset and clears the paging token on the first
 * page, and onPageLoaded stores the server's next provider_page. The distance and sort dialogs
 * overwrite their fields and reload from the first page. isGoods is fixed in onCreate and selects
 * the request, the row layout, the sort tables and what a tap opens.
 */
package com.ralvitor.maapin.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.info.SearchGoodsesInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.search.SearchCondistion;
import com.ralvitor.logic.search.SearchLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.AbsPageListAct;
import com.ralvitor.maapin.goods.GoodsDetailAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.StarGradeView;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

import java.util.Collection;

/**
 * 搜索结果：按 "conditions"（SearchCondistion）搜商家[12]或商品[13]，分页显示，可改距离和排序。
 * 商品的比价（conditions.isPrice）按价格排序搜同名商品。点商家进入商家详情，点商品进入商品详情。
 */
public class SearchResultAct extends AbsPageListAct<Object> implements View.OnClickListener {

	/** 是否搜商品（boolean） */
	public static final String EXTRA_IS_GOODS = "isGoods";

	private SearchLogic logic = new SearchLogic();
	private SearchCondistion conditions;
	private boolean isGoods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		conditions = (SearchCondistion) getIntent().getSerializableExtra(
				IntentExtras.EXTRA_SEARCH_CONDITION);
		if (conditions == null) {
			conditions = new SearchCondistion();
		}
		// A price comparison always searches goods, whatever EXTRA_IS_GOODS says.
		isGoods = conditions.isPrice || getIntent().getBooleanExtra(EXTRA_IS_GOODS, false);
		if (conditions.isPrice) {
			// 比价：同名商品按价格从低到高
			conditions.sortid = "price";
			setTitle("比价：" + conditions.keywords);
		} else if (!TextUtils.isEmpty(conditions.keywords)) {
			setTitle("搜索：" + conditions.keywords);
		} else {
			setTitle(isGoods ? "商品搜索" : "商家搜索");
		}
		findViewById(R.id.btn_distance).setOnClickListener(this);
		findViewById(R.id.btn_order).setOnClickListener(this);
		showConditions();
		initList((ListView) findViewById(R.id.list));
		loadPage(true);
	}

	/**
	 * sortNames and sortValues select from the same isGoods flag, so an index chosen in the sort
	 * dialog maps to the matching value.
	 */
	private String[] sortNames() {
		return isGoods ? SearchLogic.goodsSortNames : SearchLogic.poiSortNames;
	}

	private String[] sortValues() {
		return isGoods ? SearchLogic.goodsSortValues : SearchLogic.poiSortValues;
	}

	/**
	 * Finds the label for a stored value by its position in values. An unknown or null value shows
	 * names[0] instead of failing.
	 */
	private static String nameOf(String[] names, String[] values, String value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				return names[i];
			}
		}
		return names[0];
	}

	private void showConditions() {
		((TextView) findViewById(R.id.btn_distance)).setText(nameOf(
				SearchLogic.poiDisNames, SearchLogic.poiDisValues, conditions.distance));
		((TextView) findViewById(R.id.btn_order)).setText(nameOf(sortNames(),
				sortValues(), conditions.sortid));
	}

	@Override
	protected void requestPage(int start, IDataCallback callback) {
		conditions.start = start;
		// A search that starts again from the first page must not carry the previous search's
		// paging token.
		if (start == 0) {
			conditions.provider_page = "";
		}
		if (isGoods) {
			logic.searchGoods(callback, conditions);
		} else {
			logic.searchShops(callback, conditions);
		}
	}

	@Override
	protected void onPageLoaded(Collection<Object> page) {
		// 服务器下一页的页码，翻页时带回去
		if (page instanceof BaseListInfo) {
			// Only a BaseListInfo page carries the token; a missing one is stored as an empty
			// string.
			Object p = ((BaseListInfo<?>) page).getExtraData("provider_page");
			conditions.provider_page = p == null ? "" : p.toString();
		}
		// This runs after every page, but mData is empty only when the search found nothing at
		// all.
		if (mData.isEmpty()) {
			showToast("没有搜索到您所要的信息");
		}
	}

	@Override
	protected View getItemView(int position, Object item, View convertView,
			ViewGroup parent) {
		if (isGoods) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_goods_item, parent, false);
			}
			SearchGoodsesInfo info = (SearchGoodsesInfo) item;
			((TextView) convertView.findViewById(R.id.goods_price)).setText(String
					.format("￥%s元", info.price)
					+ (TextUtils.isEmpty(info.unit) ? "" : "/" + info.unit));
			((TextView) convertView.findViewById(R.id.goods_name)).setText(info.name);
			((TextView) convertView.findViewById(R.id.goods_distance))
					.setText(TextUtils.isEmpty(info.distance) ? "" : info.distance + "米");
			((TextView) convertView.findViewById(R.id.goods_shop)).setText(info.poi_name);
			return convertView;
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_biz_item, parent, false);
		}
		PoiInfo info = (PoiInfo) item;
		// An empty or non-numeric kpi_level leaves grade at 0. The value is on a tens scale, so
		// "45" shows 4 stars.
		int grade = 0;
		try {
			if (!TextUtils.isEmpty(info.kpi_level)) {
				grade = Integer.parseInt(info.kpi_level);
			}
		} catch (NumberFormatException e) {
		}
		((URLImageView) convertView.findViewById(R.id.biz_img))
				.setImageURL(YeetouchUtil.getSizedImg(info.image_url,
						ImageManager.PoiIconSizes.getSize()));
		((TextView) convertView.findViewById(R.id.shop_name)).setText(info.name);
		((StarGradeView) convertView.findViewById(R.id.shop_stars)).setGrade(grade / 10);
		((TextView) convertView.findViewById(R.id.shop_category))
				.setText(info.my_poi_2nd_cate_names);
		((TextView) convertView.findViewById(R.id.shop_location)).setText(info.addr);
		((TextView) convertView.findViewById(R.id.shop_distance))
				.setText(TextUtils.isEmpty(info.distance) ? "" : info.distance + "米");
		// The icons show unless the count is exactly "0", so a missing count still shows them.
		convertView.findViewById(R.id.sp_ico).setVisibility(
				"0".equals(info.goods_num) ? View.GONE : View.VISIBLE);
		convertView.findViewById(R.id.yh_ico).setVisibility(
				"0".equals(info.promotion_num) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	@Override
	protected void onListItemClick(int position, Object item) {
		if (isGoods) {
			SearchGoodsesInfo info = (SearchGoodsesInfo) item;
			// The goods detail page takes a GoodInfo, so the fields of the search row are copied
			// over one by one.
			GoodInfo g = new GoodInfo();
			g.id = info.id;
			g.name = info.name;
			g.price = info.price;
			g.unit = info.unit;
			g.img = info.image_url;
			g.poi.id = info.poi_id;
			g.poi.name = info.poi_name;
			Intent it = new Intent(this, GoodsDetailAct.class);
			it.putExtra("fromVip", false);
			it.putExtra("good", g);
			startActivity(it);
		} else {
			// 把当前结果整个交给详情页，在详情页中可以前后翻看
			PoiInfo[] pois = new PoiInfo[mData.size()];
			for (int i = 0; i < pois.length; i++) {
				pois[i] = (PoiInfo) mData.get(i);
			}
			Intent it = new Intent(this, ShopDetailAct.class);
			it.putExtra(IntentExtras.EXTRA_POI_LIST, pois);
			it.putExtra(IntentExtras.EXTRA_BIDINDEX, position);
			startActivity(it);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while a page is loading, so a condition change cannot start a second
		// request on top of the first.
		if (requesting) {
			return;
		}
		if (v.getId() == R.id.btn_distance) {
			new AlertDialog.Builder(this).setTitle("选择距离")
					.setItems(SearchLogic.poiDisNames, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Changing the distance keeps the current sort and restarts from the
							// first page through loadPage(true).
							conditions.distance = SearchLogic.poiDisValues[which];
							showConditions();
							loadPage(true);
						}
					}).show();
		} else if (v.getId() == R.id.btn_order) {
			new AlertDialog.Builder(this).setTitle("选择排序")
					.setItems(sortNames(), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// sortValues() is read at the moment of the choice, using the same
							// table as the names the dialog showed.
							conditions.sortid = sortValues()[which];
							showConditions();
							loadPage(true);
						}
					}).show();
		}
	}
}
