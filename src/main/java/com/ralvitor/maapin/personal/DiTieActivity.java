/*
 * Shows a list of nearby shops found through SearchLogic, narrows it by keyword, loads further
 * pages through a footer row, and opens a route or map screen for a tapped shop. doSerch fills the
 * shared SearchCondistion and starts a request. Its callback turns the result into a Message whose
 * code says whether to replace or append, and the handler then updates bizList, the footer and the
 * adapter. Both condition.start and requesting are shared across these steps: start is 0 for a
 * fresh search and grows by 10 after each page, and requesting blocks a second request until the
 * handler clears it.
 */
package com.ralvitor.maapin.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.info.SearchGoodsesInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.search.SearchCondistion;
import com.ralvitor.logic.search.SearchLogic;
import com.ralvitor.logic.search.ShopDetailBean;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.search.ShopMapAct;
import com.ralvitor.maapin.traffic.TrafficExtra;
import com.ralvitor.maapin.traffic.TrafficMainAct;
import com.ralvitor.util.gps.GPSConstInfo;
import com.ralvitor.widget.StarGradeView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

public class DiTieActivity extends Activity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private BaseListInfo<PoiInfo> bizList;
	private BaseListInfo<SearchGoodsesInfo> goodsList;
	private ImageButton serchBtn;

	private BizAdapter bizAdapter;
	private GoodsAdapter goodsAdapter;
	private EditText keyWord;
	private SearchLogic logic;
	private SearchCondistion condition;
	private LayoutInflater inflater;
	/**
	 * High bit OR'ed into a message code to mark that results are appended rather than replacing
	 * the list, e.g. 6 becomes 0x80000006.
	 */
	private static final int MSG_APPEND = 0x80000000;
	static final int MSG_SET_GOODS = 1;
	private static final int MSG_SET_BIZ = 6;
	static final int MSG_ONERROR = 7;
	/**
	 * True from doSerch until the handler processes a result or an error; while set, the search
	 * button and footer taps start no new request.
	 */
	private boolean requesting;
	/**
	 * Loading footer shown while the server reports more pages; null when none is attached, so it
	 * is added at most once.
	 */
	private TextView footerView;

	private String[] cateIds = new String[] { "31", "23", "21", "17", "19", "25", "27", "15", "29" };
	private String[] cateStrings = new String[] { "全部分类", "\t\t丽人美容", "\t\t丽人购物", "\t\t外国餐厅",
			"\t\t丽人咖啡", "\t\t娱乐场所", "\t\t宾馆酒店", "\t\t地铁轻轨", "\t\tATM" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanuch_ditie);
		logic = new SearchLogic();
		listView = (ListView) findViewById(R.id.list);
		inflater = LayoutInflater.from(this);
		listView.setOnItemClickListener(this);
		condition = new SearchCondistion();
		keyWord = (EditText) findViewById(R.id.search_text);
		serchBtn = (ImageButton) findViewById(R.id.search_btn);
		serchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh condition drops the previous keywords and provider_page, and start 0
				// makes the result replace the list instead of appending to it.
				if (!requesting) {
					condition = new SearchCondistion();
					Editable keyWordTable = keyWord.getText();
					if (keyWordTable != null) {
						String contentStr = keyWordTable.toString();
						condition.keywords = contentStr;
					}
					condition.start = 0;
					doSerch();

				}
			}
		});
		condition.start = 0; // 设置请求商家列表
		doSerch();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Binds goodsList rows; the list is filled only by MSG_SET_GOODS messages, which
	 * GoodsDataCallback posts.
	 */
	private class GoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goodsList == null ? 0 : goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_goods_item, parent, false);
			}

			SearchGoodsesInfo info = goodsList.get(position);

			((TextView) convertView.findViewById(R.id.goods_price)).setText(String.format("￥%s元", info.price) + "/"
					+ info.unit);
			((TextView) convertView.findViewById(R.id.goods_name)).setText(info.name);
			((TextView) convertView.findViewById(R.id.goods_distance)).setText(info.distance + "米");
			((TextView) convertView.findViewById(R.id.goods_shop)).setText(info.poi_name);
			return convertView;
		}

	}

	/**
	 * Binds bizList rows; it reports zero rows until the first result arrives, because bizList
	 * stays null until then.
	 */
	private class BizAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bizList == null ? 0 : bizList.size();
		}

		@Override
		public Object getItem(int position) {
			return bizList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ditie_search_biz_item, parent, false);
			}
			// Star grade comes from kpi_level: empty, null or non-numeric text leaves 0 (parseInt
			// throws NumberFormatException for null), otherwise integer division by 10 below turns
			// "45" into setGrade(4).
			int grade = 0;
			PoiInfo info = bizList.get(position);
			try {
				if (!"".equals(info.kpi_level)) {
					grade = Integer.parseInt(info.kpi_level);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			((TextView) convertView.findViewById(R.id.shop_category)).setText(info.my_poi_2nd_cate_names);

			// Icons show for any count other than the exact string "0", so a null count also shows
			// them.
			if (!"0".equals(info.goods_num)) {
				convertView.findViewById(R.id.sp_ico).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.sp_ico).setVisibility(View.GONE);
			}

			if (!"0".equals(info.promotion_num)) {
				convertView.findViewById(R.id.yh_ico).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.yh_ico).setVisibility(View.GONE);
			}
			convertView.findViewById(R.id.rz_ico).setVisibility(View.GONE);

			((StarGradeView) convertView.findViewById(R.id.shop_stars)).setGrade(grade / 10);
			((TextView) convertView.findViewById(R.id.shop_location)).setText(info.addr);
			((TextView) convertView.findViewById(R.id.shop_name)).setText(info.name);
			((TextView) convertView.findViewById(R.id.shop_distance)).setText(info.distance + "米");
			return convertView;
		}
	}

	/**
	 * Fixes distance, category and sort order on every call but keeps keywords, start and
	 * provider_page, then shows the progress bar and starts the shop search, whose outcome is
	 * routed to handler.
	 */
	private void doSerch() {
		condition.distance = "0";
		condition.cateId1 = "15";
		condition.cateId2 = "0";
		condition.sortid = "distance";
		requesting = true;
		findViewById(R.id.pb).setVisibility(View.VISIBLE);
		logic.searchShops(new IDataCallback<BaseListInfo<PoiInfo>>() {
			@Override
			public void onGetData(BaseListInfo<PoiInfo> data) {
				// Replace or append is decided by start when the response arrives: start 0 gives
				// code 6 (MSG_SET_BIZ), start 10 gives 0x80000006, which matches the MSG_SET_BIZ |
				// MSG_APPEND case.
				int what = (condition.start == 0 ? 0 : MSG_APPEND) | MSG_SET_BIZ;
				// 保存服务器下次翻页的页。
				condition.provider_page = data.getExtraData("provider_page") + "";
				handler.sendMessage(handler.obtainMessage(what, data));
			}

			@Override
			public void onError(String reason) {
				// Errors also go through handler, so the toast and the progress bar change run on
				// the handler's thread.
				Message msg = new Message();
				msg.what = MSG_ONERROR;
				msg.obj = reason;
				handler.sendMessage(msg);
			}
		}, condition);
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper; every
	 * UI change from search results passes through it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case MSG_SET_GOODS:
				// Goods results replace the list and swap the list's adapter to GoodsAdapter;
				// footer handling mirrors the shop case.
				goodsList = new BaseListInfo<SearchGoodsesInfo>();
				goodsList.addAll((BaseListInfo<SearchGoodsesInfo>) msg.obj);
				Toast.makeText(DiTieActivity.this, "搜索已经请求到数据", Toast.LENGTH_LONG).show();
				goodsAdapter = new GoodsAdapter();
				if (goodsList.hasMore) {

					if (footerView == null) {
						footerView = ViewUtil.getFooterView(getApplicationContext());
						listView.addFooterView(footerView);
					}
				} else {
					if (footerView != null) {
						listView.removeFooterView(footerView);
						footerView = null;
					}
				}

				listView.setAdapter(goodsAdapter);

				requesting = false;
				findViewById(R.id.pb).setVisibility(View.GONE);
				break;
			case MSG_SET_BIZ:
				// Copies into a new list so that later appends change bizList, not the message's
				// object.
				bizList = new BaseListInfo<PoiInfo>();
				bizList.addAll((BaseListInfo<PoiInfo>) msg.obj);
				if (bizList.size() == 0) {
					Toast.makeText(DiTieActivity.this, "没有搜索到您所要的信息", Toast.LENGTH_LONG).show();
				}
				bizAdapter = new BizAdapter();

				if (bizList.hasMore) {

					if (footerView == null) {
						footerView = ViewUtil.getFooterView(getApplicationContext());
						listView.addFooterView(footerView);
					}
				} else {
					if (footerView != null) {
						listView.removeFooterView(footerView);
						footerView = null;
					}
				}
				listView.setAdapter(bizAdapter);
				// After the first page start is 10, the offset for the next request.
				condition.start = bizList == null ? 0 : 10;
				requesting = false;
				findViewById(R.id.pb).setVisibility(View.GONE);
				break;
			case MSG_SET_BIZ | MSG_APPEND:

				// Appends to the list the current adapter already wraps and notifies it; the
				// footer is removed once the server reports no more pages.
				bizList.addAll((BaseListInfo<PoiInfo>) msg.obj);
				if (footerView != null) {
					if (!bizList.hasMore) {
						listView.removeFooterView(footerView);
						footerView = null;
					}
				}
				bizAdapter.notifyDataSetChanged();

				// Advances the offset by one page: 10 becomes 20, then 30.
				condition.start = bizList == null ? 0 : condition.start + 10;
				requesting = false;
				findViewById(R.id.pb).setVisibility(View.GONE);
				break;
			case MSG_ONERROR:
				String reason = (String) msg.obj;
				Toast.makeText(DiTieActivity.this, "请求数据失败，失败原因：" + reason, Toast.LENGTH_LONG).show();
				requesting = false;
				findViewById(R.id.pb).setVisibility(View.GONE);
				break;
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Positions at or past the data rows belong to the loading footer, so a tap there fetches
		// the next page: with 10 shops the footer is position 10, and the request uses start 10.
		if (position >= bizList.size()) {
			if (!requesting) {
				doSerch();
			}
		} else if (bizList == null || bizList.get(position) == null || bizList.size() == 0) {
			Toast.makeText(this, "不能获取地理信息", Toast.LENGTH_LONG).show();
		} else {
			PoiInfo sd = bizList.get(position);
			if (sd == null) {
				Toast.makeText(this, "不能获取地理信息", Toast.LENGTH_LONG).show();
			} else if (!TextUtils.isEmpty(sd.poi_lat) && !TextUtils.isEmpty(sd.poi_lon)) {

				Intent it = null;
				// When GPSConstInfo holds a non-zero latitude the target and its distance go to
				// TrafficMainAct; when it is 0 the shop is shown on ShopMapAct instead.
				if (GPSConstInfo.getLatitudeE6() != 0) {
					it = new Intent(this, TrafficMainAct.class);
					TrafficExtra extra = new TrafficExtra();
					extra.name = sd.name;
					extra.addr = sd.addr;
					extra.targetLat = strToE6(sd.poi_lat);
					extra.targetLon = strToE6(sd.poi_lon);
					extra.distance = sd.distance;
					it.putExtra(IntentExtras.EXTRA_TRAFFIC, extra);
				} else {
					it = new Intent(this, ShopMapAct.class);
					ShopDetailBean bean = new ShopDetailBean();
					bean.lat = strToE6(sd.poi_lat);
					bean.lng = strToE6(sd.poi_lon);
					bean.name = sd.name;
					bean.addr = sd.addr;
					it.putExtra("shop", bean);
				}

				startActivity(it);
			} else {
				Toast.makeText(getApplicationContext(), "此店没有经纬度描述。", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Converts a decimal-degree string to micro-degrees by multiplying by 1e6 and truncating
	 * toward zero: "1.5" gives 1500000, while empty or unparsable text gives 0.
	 */
	private int strToE6(String poiLat) {
		double poiLat2 = 0;
		if (!TextUtils.isEmpty(poiLat)) {
			try {
				poiLat2 = Double.parseDouble(poiLat);
			} catch (Exception e) {
			}
		}
		return (int) (poiLat2 * 1e6);
	}
}
