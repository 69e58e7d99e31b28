/*
 * Search home page with a shop/goods tab switch, a keyword box, a business-circle picker and a
 * distance picker. The chosen values live in fields and are packed into a SearchCondistion only
 * when a search starts, which opens SearchResultAct. Shop categories load once in onCreate and
 * fill the list. The circles load on the first tap of the circle button and are kept for later
 * taps. Both requests report through mHandler, which hides the progress indicator and then updates
 * the list or opens the circle dialog on the main thread.
 */
package com.ralvitor.maapin.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.BizCirclesInfo;
import com.ralvitor.http.tasks.CategoryInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.search.SearchCondistion;
import com.ralvitor.logic.search.SearchLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;

/**
 * 搜索首页：商家/商品两种搜索，可按关键字、商圈和距离搜索；商家搜索下方列出商户分类，
 * 点一个分类即搜该分类的商家。结果在 SearchResultAct 中显示。
 */
public class SearchMain extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final int MSG_CATE_OK = 1;
	private static final int MSG_CIRCLE_OK = 2;
	private static final int MSG_ERROR = 3;

	private SearchLogic logic = new SearchLogic();
	/** 是否搜商品 */
	private boolean isGoods;
	private EditText input;
	private ListView cateList;
	/**
	 * Filled by the category response. The adapter shows these after a fixed "all categories" row,
	 * so list position p maps to cates.get(p - 1).
	 */
	private ArrayList<CategoryInfo> cates = new ArrayList<CategoryInfo>();
	/**
	 * Stays null until a circle load succeeds with data. It remains null after an error, so the
	 * next tap requests the circles again.
	 */
	private BaseListInfo<BizCirclesInfo> circles;
	/** 选中的商圈，空为不限 */
	private String hotId = "";
	/**
	 * An index shared by poiDisNames and poiDisValues: the label and the value sent to the server
	 * are read at the same position.
	 */
	private int disIndex = SearchLogic.DEF_POI_DIS;
	private CateAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);
		setTitle("搜索");
		input = (EditText) findViewById(R.id.search_text);
		cateList = (ListView) findViewById(R.id.list);
		adapter = new CateAdapter();
		cateList.setAdapter(adapter);
		cateList.setOnItemClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		findViewById(R.id.tab_shop).setOnClickListener(this);
		findViewById(R.id.tab_goods).setOnClickListener(this);
		findViewById(R.id.search_hot).setOnClickListener(this);
		findViewById(R.id.btn_distance).setOnClickListener(this);
		((TextView) findViewById(R.id.btn_distance))
				.setText(SearchLogic.poiDisNames[disIndex]);
		// Sets the shop tab, list visibility and hint before anything reads isGoods.
		changeTab(false);
		getCategory();
	}

	/**
	 * 取一级商户分类
	 */
	private void getCategory() {
		showPs();
		logic.getCategory(new IDataCallback<BaseListInfo<CategoryInfo>>() {

			@Override
			public void onGetData(BaseListInfo<CategoryInfo> data) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_CATE_OK, data));
			}

			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_ERROR, reason));
			}
		}, null);
	}

	/**
	 * 取同城商圈，取到后弹出选择框
	 */
	private void getCircles() {
		showPs();
		logic.getCityCircle(new IDataCallback<BaseListInfo<BizCirclesInfo>>() {

			@Override
			public void onGetData(BaseListInfo<BizCirclesInfo> data) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_CIRCLE_OK, data));
			}

			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_ERROR, reason));
			}
		});
	}

	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			hidePs();
			switch (msg.what) {
			case MSG_CATE_OK:
				cates.clear();
				// A null list clears the categories instead of failing, which leaves only the "all
				// categories" row.
				if (msg.obj != null) {
					cates.addAll((BaseListInfo<CategoryInfo>) msg.obj);
				}
				adapter.notifyDataSetChanged();
				break;
			case MSG_CIRCLE_OK:
				circles = (BaseListInfo<BizCirclesInfo>) msg.obj;
				showCircleDialog();
				break;
			case MSG_ERROR:
				showToast("" + msg.obj);
				break;
			default:
				break;
			}
		}
	};

	private void changeTab(boolean goods) {
		isGoods = goods;
		findViewById(R.id.tab_shop).setSelected(!goods);
		findViewById(R.id.tab_goods).setSelected(goods);
		// 分类只用于商家搜索
		cateList.setVisibility(goods ? View.GONE : View.VISIBLE);
		input.setHint(goods ? "输入商品名称" : "输入商家名称或关键字");
	}

	private void showCircleDialog() {
		if (circles == null || circles.isEmpty()) {
			showToast("没有可选的商圈。");
			return;
		}
		// Position 0 is an extra "no limit" entry, so dialog choice w maps to circles.get(w - 1)
		// and choosing 0 resets hotId to empty. For example, 3 circles give a dialog of 4 items.
		final String[] names = new String[circles.size() + 1];
		names[0] = "不限";
		for (int i = 0; i < circles.size(); i++) {
			names[i + 1] = circles.get(i).name;
		}
		new AlertDialog.Builder(this).setTitle("选择商圈")
				.setItems(names, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						hotId = which == 0 ? "" : circles.get(which - 1).id;
						((TextView) findViewById(R.id.search_hot)).setText(names[which]);
					}
				}).show();
	}

	private void showDistanceDialog() {
		new AlertDialog.Builder(this).setTitle("选择距离")
				.setItems(SearchLogic.poiDisNames, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						disIndex = which;
						((TextView) findViewById(R.id.btn_distance))
								.setText(SearchLogic.poiDisNames[which]);
					}
				}).show();
	}

	/**
	 * 打开搜索结果
	 */
	private void search(String cateId) {
		SearchCondistion sc = new SearchCondistion();
		sc.keywords = input.getText().toString().trim();
		sc.hotId = hotId;
		// The stored index is turned into the value the server expects only at this point.
		sc.distance = SearchLogic.poiDisValues[disIndex];
		// Goods searches use the default goods sort and ignore any category. Shop searches send a
		// category only when a category row other than the first was tapped.
		if (isGoods) {
			sc.sortid = SearchLogic.goodsSortValues[SearchLogic.DEF_GOODS_SORT];
		} else if (cateId != null) {
			sc.cateId1 = cateId;
		}
		Intent it = new Intent(this, SearchResultAct.class);
		it.putExtra(IntentExtras.EXTRA_SEARCH_CONDITION, sc);
		// SearchResultAct reads this flag to choose between the goods and shop requests and row
		// layouts.
		it.putExtra(SearchResultAct.EXTRA_IS_GOODS, isGoods);
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			// An empty keyword is refused only for goods. A shop search without keywords still
			// runs with the chosen circle and distance.
			if (isGoods && TextUtils.isEmpty(input.getText().toString().trim())) {
				input.setError("请输入关键字。");
				return;
			}
			search(null);
			break;
		case R.id.tab_shop:
			changeTab(false);
			break;
		case R.id.tab_goods:
			changeTab(true);
			break;
		case R.id.search_hot:
			if (circles == null) {
				getCircles();
			} else {
				showCircleDialog();
			}
			break;
		case R.id.btn_distance:
			showDistanceDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 第0行为全部分类
		search(position == 0 ? null : cates.get(position - 1).id);
	}

	private class CateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One more than the number of categories because of the leading "all categories" row,
			// so the list always has at least one row.
			return cates.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.simple_text_item,
						parent, false);
			}
			((TextView) convertView.findViewById(R.id.text))
					.setText(position == 0 ? "全部分类" : cates.get(position - 1).name);
			return convertView;
		}
	}
}
