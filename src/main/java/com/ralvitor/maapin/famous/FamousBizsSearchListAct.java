/*
 * An Android activity that pages through the businesses listed under one parent poiId. onCreate
 * reads the theme page "biz_base" to pick list style 6 or 9, then posts MSG_SET_SPINNER. When that
 * message is handled, store mode (isStore) labels the sort buttons and runs doSearch, and building
 * mode builds the category, area and order filters from MPApplication.clientTemp and runs
 * doBuildingSearch. Both searches bump searchId, derive the start offset from bizList, and call
 * FamousSearchLogic. Their callbacks post MSG_SET_BIZ or MSG_ONERROR only while the captured id
 * still equals searchId. The handler grows bizList, which BizAdapter reads directly, adds a "more"
 * footer when bizList.hasMore is set, and refreshes the adapter; tapping that footer loads the
 * next page.
 */
package com.ralvitor.maapin.famous;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.info.ZoneInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.search.FamousSearchLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.MaapinLauncherNew;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.util.CategoriesConst;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.StarGradeView;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

import java.util.HashMap;
import java.util.List;

/**
 * 频道商家Activity
 */
public class FamousBizsSearchListAct extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Values of Message.what that mHandler's handleMessage switches on.
	 */
	private static final int MSG_SET_SPINNER = 1;
	private static final int MSG_SET_BIZ = 2;
	private static final int MSG_ONERROR = 4;
	
	//三个筛选项的标识
	private static final int BUILDING_CATEGORY = 5;
	/**
	 * Together with BUILDING_CATEGORY, these ids choose which filter dialog getDialog builds; any
	 * other id falls through to onCreateDialog.
	 */
	private static final int BUILDING_AREA = 6;
	private static final int BUILDING_ORDER = 7;
	
	//三种样式
	private static String STYLE3 = "3";
	/**
	 * Compared with the theme page's "style" value; the string is also stored as BizAdapter.type
	 * to decide whether rows show an image.
	 */
	private static String STYLE6 = "6";
	private static String STYLE9 = "9";
	/**
	 * Static, so the value set by the last init method outlives a single activity instance.
	 */
	private static int count = 10;

	// 频道查询逻辑对象
	private FamousSearchLogic logic;

	//标示当前是商家模块还是门店模块  true:门店  false:商家
	private boolean isStore = false;
	// 商家列表
	private BaseListInfo<PoiInfo> bizList;
	// 商家列表样式
	private GridView gv;
	/**
	 * Each onCreate creates only one of these adapters; changeAdapter and addMoreView act on the
	 * first non-null one.
	 */
	private ListView lv;
	private BizAdapter gvAdapter;
	private BizAdapter lv6Adapter;
	private BizAdapter lv9Adapter;

	/**
	 * "More" footer view; it is added when results report more and removed at the start of every
	 * search, so at most one is attached.
	 */
	private View fv;
	private LayoutInflater inflater;

	// 当前搜索ID，如果回调时ID不符合，放弃结果。
	private int searchId;
	// 标记是否正在做请求
	private boolean requesting;
	// 商家的排序方式，默认距离
	private String sortTemp = "distance";
	// 下一页的起始索引
	private String start = "0";
	// 字符输入框内容
	private String input = "";
	
	//以下是building的三个信息---分区，分类，排序
	private String buildingCategory = "0";
	/**
	 * Sent as area, category and sort to buildingSearchChildren; "0" matches the "all" entry at
	 * index 0 built by initThreeCondition, and "hot_rate" matches sortKey[0].
	 */
	private String buildingArea = "0";
	private String buildingSort = "hot_rate";
	/**
	 * Forced to "" when the extra is absent; it goes as the second search parameter and is
	 * forwarded as EXTRA_FAMOUS_ID on item click.
	 */
	private String poiId = "";

	/**
	 * Parallel arrays indexed by the dialog choice: zoneK holds button labels, zoneKV holds
	 * indented "k v" list items, zoneIdKey holds the id sent; categories and sort follow the same
	 * key/value pairing.
	 */
	private String[] zoneK;
	private String[] zoneKV;
	private String[] categoriesKey;
	private String[] categoriesValue;
	private String[] zoneIdKey;
	private String[] sortValue;
	private String[] sortKey;
	/**
	 * Indents every non-"all" dialog item; the click handlers strip it with replace before putting
	 * the text on a button.
	 */
	private String doubleTab = "\t\t";
	
	/**
	 * Built in initSkin from the "menu" theme color.
	 */
	private ColorFilter cf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.famous_shop_search);
		lv = (ListView) findViewById(R.id.list);
		//是否是门店列表--这个值是靠上一步传过来的，完全由上一步决定是否是门店列表
		isStore = getIntent().getBooleanExtra(IntentExtras.EXTRA_ISSTORE, false);
		//获取商家样式
		HashMap<String, String> pageMap = ThemeManager.getPages("biz_base");
		// Without the theme page nothing else is set up and the activity finishes; the remaining
		// setup sits in the else branch, so it is not reached.
		if(pageMap == null){
			finish();
		}else {
			// Only "9" selects style 9; "6", any other value and a missing "style" key all fall
			// back to style 6.
			if(STYLE6.equals(pageMap.get("style"))){
				initListViewStyle6();
			}else if(STYLE9.equals(pageMap.get("style"))){
				initListViewStyle9();
			}else {
				initListViewStyle6();
			}
			
			
			// The search itself uses the text field via getInputString, so this extra only seeds
			// the field; a null extra shows as empty text.
			input = getIntent().getStringExtra("input");
			poiId = getIntent().getStringExtra("poiId");
			if(poiId == null){
				poiId = "";
			}
			((TextView) this.findViewById(R.id.search_text)).setText(input);
			// logic must exist before initData, because the queued MSG_SET_SPINNER ends in a
			// search call on it.
			logic = new FamousSearchLogic();
			inflater = LayoutInflater.from(this);
			initData();
			initSkin();
			initListeners();
		}
	}

	/**
	 * 初始化gridview
	 */
	private void initGridView() {
		// The grid variant shows the grid container and wires both arrow images to onClick, which
		// does not handle their ids.
		findViewById(R.id.style_gridview).setVisibility(View.VISIBLE);
		count = 4;
		gv = (GridView) this.findViewById(R.id.t1_goods_c);
		gvAdapter = new BizAdapter(STYLE3);
		gv.setAdapter(gvAdapter);
		gv.setOnItemClickListener(this);
		findViewById(R.id.left_img).setOnClickListener(this);
		findViewById(R.id.right_img).setOnClickListener(this);
	}
	
	/**
	 * 初始化listview样式6
	 */
	private void initListViewStyle6() {
		findViewById(R.id.list).setVisibility(View.VISIBLE);
		count = 10;
		lv = (ListView) this.findViewById(R.id.list);
		lv6Adapter = new BizAdapter(STYLE6);
		lv.setAdapter(lv6Adapter);
		lv.setOnItemClickListener(this);
	}
	
	/**
	 * 初始化listview样式9
	 */
	private void initListViewStyle9() {
		findViewById(R.id.list).setVisibility(View.VISIBLE);
		count = 10;
		lv = (ListView) this.findViewById(R.id.list);
		lv9Adapter = new BizAdapter(STYLE9);
		lv.setAdapter(lv9Adapter);
		lv.setOnItemClickListener(this);
	}
	
	/**
	 * 通知当前使用的adapter数据已更改
	 */
	private void changeAdapter(){
		// Grid first, then style 6, then style 9.
		if(gvAdapter != null){
			gvAdapter.notifyDataSetChanged();
		}else if(lv6Adapter != null){
			lv6Adapter.notifyDataSetChanged();
		}else if(lv9Adapter != null){
			lv9Adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 追加更多列表项
	 */
	private void addMoreView(){
		// Only list styles get a footer. The adapter is set again after addFooterView, because
		// older ListView versions accept footers only before setAdapter. Rebinding makes the
		// footer sit at position bizList.size(), which onItemClick treats as "load more".
		if (gvAdapter == null) {
			if(lv6Adapter != null){
				fv = ViewUtil.getFooterView(getApplicationContext());
				lv.addFooterView(fv);
				lv.setAdapter(lv6Adapter);
			}else if(lv9Adapter != null){
				fv = ViewUtil.getFooterView(getApplicationContext());
				lv.addFooterView(fv);
				lv.setAdapter(lv9Adapter);
			}
		}
	}

	/**
	 * 初始化皮肤
	 */
	private void initSkin() {
		// Both branches produce the same title.
		if(isStore)
			setTitle(ThemeManager.getTextByTag("biz_base") + "列表");
		else 
			setTitle(ThemeManager.getTextByTag("biz_base") + "列表");
		// 设置菜单图标皮肤颜色
		cf = new LightingColorFilter(ThemeManager.getColorByTag("menu"), 0);
		// 标题栏皮肤
		findViewById(R.id.topbar).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 填充spinner的内容
		setSpinnerTexts();
	}

	/**
	 * 添加监听器
	 */
	private void initListeners() {
		findViewById(R.id.btn_comment).setOnClickListener(this);
		findViewById(R.id.btn_distance).setOnClickListener(this);
		findViewById(R.id.btn_hot).setOnClickListener(this);

		findViewById(R.id.search_btn).setOnClickListener(this);
		
		findViewById(R.id.btn_category).setOnClickListener(this);
		findViewById(R.id.btn_area).setOnClickListener(this);
		findViewById(R.id.btn_order).setOnClickListener(this);
		lv.setOnItemClickListener(this);
	}

	/**
	 * 设置spinner的text
	 */
	private void setSpinnerTexts() {
		// Posting instead of running directly defers the filter setup and first search until
		// onCreate has returned and initListeners has attached click handlers.
		mHandler.sendEmptyMessage(MSG_SET_SPINNER);

	}

	/**
	 * A new dialog is built on every button click; nothing is cached between clicks.
	 */
	private Dialog getDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(BUILDING_CATEGORY == id){
			
			builder.setItems(
					categoriesValue,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((TextView) findViewById(R.id.btn_category)).setText(categoriesValue[which].replace(doubleTab, ""));
							buildingCategory = categoriesKey[which];
							doBuildingSearch(true);
						}
					});
		} else if(BUILDING_AREA == id){
			builder.setItems(zoneKV,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							((TextView) findViewById(R.id.btn_area)).setText(zoneK[which].replace(doubleTab, ""));
							buildingArea = zoneIdKey[which];
							doBuildingSearch(true);
						}
					});
		}else if(BUILDING_ORDER == id){
			builder.setItems(
					sortValue,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((TextView) findViewById(R.id.btn_order)).setText(sortValue[which].replace(doubleTab, ""));
							buildingSort = sortKey[which];
							doBuildingSearch(true);
						}
					});
		}else
			return super.onCreateDialog(id);
		return builder.create();
	}
	
	/**
	 * Each array gets one extra slot for the "all" entry at index 0. Example: zones [A, B] give
	 * zoneIdKey ["0", A.id, B.id].
	 */
	private void initThreeCondition(){
		if(MPApplication.clientTemp != null){
			List<ZoneInfo> zonesList = MPApplication.clientTemp.zones;
			zoneK = new String[zonesList.size()+1];
			zoneKV = new String[zonesList.size()+1];
			zoneIdKey = new String[zonesList.size()+1];
			zoneIdKey[0] = "0";
			zoneKV[0] = "全部区域";
			zoneK[0] = "全部区域";
			for(int i = 1; i < zonesList.size() + 1; i++){
				zoneK[i] = zonesList.get(i - 1).k;
				zoneKV[i] = doubleTab + zonesList.get(i - 1).k + " " + zonesList.get(i - 1).v;
				zoneIdKey[i] = zonesList.get(i - 1).id;
			}
		} else {
			zoneK = new String[] {"全部区域"};
			zoneKV = new String[] {"全部区域"};
			zoneIdKey = new String[] {"0"};
		}
		
		if(MPApplication.clientTemp != null){
			// The comma-separated first-level category ids become keys. Example: "12,34" gives
			// keys ["0","12","34"]; each label is the tab-indented CategoriesConst name for its
			// key.
			if (!MPApplication.clientTemp.my_poi_1st_cate_ids.equals("")) {
				categoriesKey = new String[MPApplication.clientTemp.my_poi_1st_cate_ids.split(",").length + 1];
				categoriesValue = new String[categoriesKey.length];
				categoriesKey[0] = "0";
				categoriesValue[0] = "全部分类";
				for(int i = 1; i < MPApplication.clientTemp.my_poi_1st_cate_ids
						.split(",").length + 1; i++){
					categoriesKey[i] = MPApplication.clientTemp.my_poi_1st_cate_ids.split(",")[i - 1];
					categoriesValue[i] = doubleTab + CategoriesConst.categoriesMap.get(categoriesKey[i]);
				}
			} else {
				categoriesKey = new String[] {"0"};
				categoriesValue = new String[] {"全部分类"};
			}
		} else {
			categoriesKey = new String[] {"0"};
			categoriesValue = new String[] {"全部分类"};
		}

		// Label i in sortValue pairs with key i in sortKey.
		sortValue = new String[] {"热门度","评价等级","优惠优先","商品优先"};
		sortKey = new String[]{"hot_rate","kpi_level","promotion_num","goods_num"};
	}
	
	private void doBuildingSearch(){
		doBuildingSearch(false);
	}
	
	private void notifyAdapter(){
		
	}

	/**
	 * 当前类的handler
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SET_SPINNER:
				// Store mode hides both filter bars and runs doSearch. Building mode shows the
				// city filter bar, labels its buttons with index 0 entries and starts from offset
				// "0", since bizList is still null.
				if(isStore){
					findViewById(R.id.city_shop_search).setVisibility(View.GONE);
					findViewById(R.id.biz_shop_search).setVisibility(View.GONE);
					((TextView) findViewById(R.id.btn_comment)).setText("评价");
					((TextView) findViewById(R.id.btn_distance)).setText("距离");
					((TextView) findViewById(R.id.btn_hot)).setText("热门");
					doSearch();
				}else {
					initThreeCondition();
					findViewById(R.id.city_shop_search).setVisibility(View.VISIBLE);
					findViewById(R.id.biz_shop_search).setVisibility(View.GONE);
					((TextView) findViewById(R.id.btn_category)).setText(categoriesValue[0]);
					((TextView) findViewById(R.id.btn_area)).setText(zoneKV[0]);
					((TextView) findViewById(R.id.btn_order)).setText(sortValue[0]);
					doBuildingSearch();
				}
				break;
			case MSG_SET_BIZ:
				BaseListInfo<PoiInfo> tempBiz = (BaseListInfo<PoiInfo>) msg.obj;
				// The first page creates a fresh list and later pages append to it. Either way,
				// the empty view is shown only when the combined list has no items.
				if (bizList == null) {
					findViewById(R.id.empty).setVisibility(View.GONE);
					bizList = new BaseListInfo<PoiInfo>();
					bizList.addAll(tempBiz);
					if(bizList.isEmpty()){
						findViewById(R.id.empty).setVisibility(View.VISIBLE);
					}else {
						findViewById(R.id.empty).setVisibility(View.GONE);
					}
				} else {
					bizList.addAll(tempBiz);
					if(bizList.isEmpty()){
						findViewById(R.id.empty).setVisibility(View.VISIBLE);
					}else {
						findViewById(R.id.empty).setVisibility(View.GONE);
					}
				}

				// The footer was removed when the request started, so it is put back only while
				// more results exist.
				if (bizList.hasMore) {
					addMoreView();
				}

				changeAdapter();
				// The progress bar is hidden once the page has been merged and the adapter
				// notified.
				requesting = false;
				findViewById(R.id.pb).setVisibility(View.GONE);
				
				break;
			case MSG_ONERROR:
				requesting = false;
				Toast.makeText(getApplicationContext(), "" + msg.obj,
						Toast.LENGTH_SHORT).show();
				findViewById(R.id.pb)
						.setVisibility(View.GONE);
				// Restoring the footer after an error lets the user tap it to retry the same page.
				if (bizList != null && bizList.hasMore) {
					addMoreView();
				}
				break;
			
			default:
				break;
			}
		}
	};

	private void doSearch() {
		doSearch(false);
	}

	/**
	 * 请求搜索
	 */
	private void doSearch(boolean reSearch) {
		// 做查询
		requesting = false;
		// Incrementing searchId makes callbacks from every earlier request fail their sid check
		// and be dropped.
		searchId++;
		hideInputMethod();
		if (!requesting) {
			if (fv != null) {
				lv.removeFooterView(fv);
			}
			final int sid = searchId;
			findViewById(R.id.pb).setVisibility(View.VISIBLE);
			// A new search clears the list. Otherwise the offset is the number already loaded:
			// with 20 items held, start becomes "20".
			if (reSearch) {
				start = "0";
				bizList = null;
			} else {
				start = bizList == null ? "0" : bizList.size()
						+ "";
			}

			// Parameter order is start, poiId, search box text, sortTemp. Results go through
			// mHandler, so UI work runs on the handler's thread.
			logic.stroeSearchChildren(new IDataCallback<BaseListInfo<PoiInfo>>() {

				@Override
				public void onError(String reason) {
					if (sid == searchId)
						mHandler.sendMessage(mHandler.obtainMessage(
								MSG_ONERROR, reason));
				}

				@Override
				public void onGetData(BaseListInfo<PoiInfo> data) {
					if (sid == searchId)
						mHandler.sendMessage(mHandler.obtainMessage(
								MSG_SET_BIZ, data));
				}
			}, new String[] {
					"" + start,
					poiId, getInputString(), sortTemp });
		}
	}
	
	/**
	 * 请求搜索
	 */
	private void doBuildingSearch(boolean reSearch) {
		// 做查询
		requesting = false;
		searchId++;
		hideInputMethod();
		if (!requesting) {
			if (fv != null) {
				lv.removeFooterView(fv);
			}
			final int sid = searchId;
			findViewById(R.id.pb).setVisibility(View.VISIBLE);
			if (reSearch) {
				start = "0";
				bizList = null;
				notifyAdapter();
			} else {
				start = bizList == null ? "0" : bizList.size()
						+ "";
			}

			// Parameter order is start, poiId, area, category, search box text, sort.
			logic.buildingSearchChildren(new IDataCallback<BaseListInfo<PoiInfo>>() {

				@Override
				public void onError(String reason) {
					if (sid == searchId)
						mHandler.sendMessage(mHandler.obtainMessage(
								MSG_ONERROR, reason));
				}

				@Override
				public void onGetData(BaseListInfo<PoiInfo> data) {
					if (sid == searchId)
						mHandler.sendMessage(mHandler.obtainMessage(
								MSG_SET_BIZ, data));
				}
			}, new String[] {
					"" + start,
					poiId, 
					buildingArea,
					buildingCategory,
					getInputString(),
					buildingSort});
		}
	}

	/**
	 * 获得输入框内容
	 * 
	 * @return 搜索框内容
	 */
	private String getInputString() {
		return ((TextView) findViewById(R.id.search_text)).getText()
				.toString();
	}

	/**
	 * 设置输入框内容
	 * 
	 * @param str
	 *            设置内容
	 */
	private void setInputString(String str) {
		((TextView) findViewById(R.id.search_text)).setText(str);
	}

	/**
	 * 隐藏输入法
	 */
	private void hideInputMethod() {
		// Hides the keyboard tied to the search field before each request.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(findViewById(R.id.search_text)
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		// The search button always restarts from the first page, using the mode chosen at
		// creation.
		if (v.getId() == R.id.search_btn) {
			if(isStore)
				doSearch(true);
			else 
				doBuildingSearch(true);
		} 
		else if(v.getId() == R.id.btn_category) {
			getDialog(BUILDING_CATEGORY).show();
		} else if(v.getId() == R.id.btn_area) {
			getDialog(BUILDING_AREA).show();
		} else if(v.getId() == R.id.btn_order) {
			getDialog(BUILDING_ORDER).show();
		} 
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Before the first result arrives there is nothing to open or page.
		if (bizList == null) {
			return;
		}
		// With 10 items, rows 0–9 are businesses and position 10 is the footer, which requests the
		// next page.
		if (position >= bizList.size()) {
			// 点击的是"更多"，加载下一页
			if(isStore)
				doSearch();
			else
				doBuildingSearch();
		} else {
			final PoiInfo info = bizList.list.get(position);
			Intent it = new Intent(FamousBizsSearchListAct.this,
					MaapinLauncherNew.class);
			it.putExtra("bids", info.id);
			it.putExtra(IntentExtras.EXTRA_FAMOUS_ID, poiId);
			startActivity(it);
		}
	}

	/**
	 * Reads the activity's bizList directly, so setting bizList to null makes getCount return 0 on
	 * the next refresh.
	 */
	private class BizAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private String type = "";

		public BizAdapter(String type) {
			this.type = type;
			inflater = LayoutInflater.from(getApplicationContext());
		}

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
			// Rows are recycled, so each view toggled below is set on both branches; the image and
			// distance branches depend on type and isStore, which stay fixed for one adapter.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.famous_search_biz_item, parent, false);
			}
			// An empty or non-numeric kpi_level leaves grade at 0. The stars use integer division:
			// kpi_level "45" gives grade 4.
			int grade = 0;
			final PoiInfo info = bizList.get(position);
			try {
				if (!"".equals(info.kpi_level)) {
					grade = Integer.parseInt(info.kpi_level);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			((TextView) convertView.findViewById(R.id.shop_category))
					.setText(info.my_poi_2nd_cate_names);
			if (STYLE6.equals(type)) {
				((URLImageView) convertView.findViewById(R.id.biz_img))
						.setImageURL(YeetouchUtil.getSizedImg(
								info.image_url,
								ImageManager.BizSize.SMALL_SIZE));
			}else {
				convertView.findViewById(R.id.biz_img)
				.setVisibility(View.GONE);
			}
			
			// The icon is shown unless the value is exactly "0", so a null count also shows it.
			if (!"0".equals(info.goods_num)) {
				convertView.findViewById(R.id.sp_ico)
						.setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.sp_ico)
						.setVisibility(View.GONE);
			}

			if (!"0".equals(info.promotion_num)) {
				convertView.findViewById(R.id.yh_ico)
						.setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.yh_ico)
						.setVisibility(View.GONE);
			}

			((StarGradeView) convertView.findViewById(R.id.shop_stars))
					.setGrade(grade / 10);
			
			// Store rows show the address plus a distance in meters; building rows show position
			// and hide the distance.
			if(isStore){
				((TextView) convertView.findViewById(R.id.shop_location))
				.setText(info.addr);
			}else
				((TextView) convertView.findViewById(R.id.shop_location))
				.setText(info.position);
			
			((TextView) convertView.findViewById(R.id.shop_name)).setText(info.name);
			if(isStore){
				((TextView) convertView.findViewById(R.id.shop_distance)).setText(info.distance + "米");
			}else{
				convertView.findViewById(R.id.shop_distance).setVisibility(View.GONE);
			}
			return convertView;
		}

	}

}
