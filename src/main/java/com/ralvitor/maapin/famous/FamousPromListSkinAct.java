/*
 * Shows a building's promotions as a paged gallery header above a list of child shops and their
 * promotion counts, filtered by an optional keyword. onCreate picks a header style from the
 * theme's promotions page (2, 3 or 4 cells per gallery page), then getData sends a paged HTTP
 * search whose result comes back through onGetData or onError and is handed to mHandler. The
 * handler merges results into the shared promInfo, which both adapters read directly, and
 * refreshes them through changeAdapter. Tapping the more row fetches the next page from the
 * current shop count, and gallery taps are matched against the last touch-release point recorded
 * in dispatchTouchEvent.
 */
package com.ralvitor.maapin.famous;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.ChildrenPromInfo;
import com.ralvitor.http.info.FamousBuildingChildrenPromInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.PointsView;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

import java.util.HashMap;

/**
 * Acts as its own item-click, data-callback, click and gallery-selection listener, so each
 * callback checks which view or source triggered it.
 */
public class FamousPromListSkinAct extends BaseActivity implements
		AdapterView.OnItemClickListener, IDataCallback<FamousBuildingChildrenPromInfo>,
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private GridView gv;

	private ListView lv;

	private MyAdapter gvAdapter;

	MyAdapterList lvAdapter;

	private MyAdapter lv6Adapter;

	private MyAdapter lv9Adapter;

	/**
	 * Single accumulator for results: buildPromInfo feeds the gallery header and childrenPromInfo
	 * feeds the shop list, and paging appends to it rather than replacing it.
	 */
	private FamousBuildingChildrenPromInfo promInfo;

	private static String STYLE3 = "3";

	private static String STYLE6 = "6";

	private static String STYLE9 = "9";

	private static String SEARCH20 = "20";

	private static String SEARCH21 = "21";

	private static String searchType = "";

	private static int count = 10;

	private int tempSize = 0;

	private String poi_id = "";

	private View fv;

	private PointsView pv;

	private boolean getting;

	/**
	 * Screen position of the most recent touch release, set by dispatchTouchEvent and read by
	 * onItemClick to find which gallery cell was tapped; null until the first release.
	 */
	private Point upPoint;

	protected final Context context = MPApplication.appContext;

	protected final LayoutInflater inflater = LayoutInflater.from(context);

	/**
	 * View ids of the cell slots on one gallery page, in fill order; each array's length matches
	 * the per-page count of 2, 3 or 4 used for its style.
	 */
	private int[] ids_grally = { R.id.item_1, R.id.item_2 };

	private int[] ids_list6 = { R.id.item_1, R.id.item_2, R.id.item_3 };

	private int[] ids_list9 = { R.id.item_1, R.id.item_2, R.id.item_3,
			R.id.item_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a promotions page in the theme there is no style to choose, so the screen closes
		// at once.
		HashMap<String, String> pageMap = ThemeManager.getPages("promotions");
		if (pageMap == null) {
			finish();
		} else {
			// The building id from the "bids" extra is sent with every request; an absent extra
			// becomes an empty string so the request parameters never hold null.
			poi_id = getIntent().getStringExtra("bids");
			if (poi_id == null) {
				poi_id = "";
			}
			setContentView(R.layout.list_proms_famous_skin_mix);
			findViewById(R.id.search_btn).setOnClickListener(this);

			// Created before any request so the adapters and the response handler always have
			// lists to read and append to.
			promInfo = new FamousBuildingChildrenPromInfo();

			((TextView) findViewById(R.id.titleBar)).setText(ThemeManager
					.getTextByTag("promotion") + "列表");

			findViewById(R.id.style_listview).setVisibility(View.VISIBLE);
			findViewById(R.id.topbarId).setBackgroundColor(
					ThemeManager.getColorByTag("top_bar"));

			lv = (ListView) findViewById(R.id.list);
			// A fully transparent selector, so tapped rows show no highlight over their own
			// backgrounds.
			lv.setSelector(new ColorDrawable(0));
			lv.setOnItemClickListener(this);

			// Only one init method runs, so exactly one of gvAdapter, lv6Adapter and lv9Adapter is
			// non-null; changeAdapter relies on this to pick the per-page cell count. Unknown or
			// missing styles fall back to style 6.
			if (STYLE3.equals(pageMap.get("style"))) {
				initGridView();
			} else if (STYLE6.equals(pageMap.get("style"))) {
				initListViewStyle6();
			} else if (STYLE9.equals(pageMap.get("style"))) {
				initListViewStyle9();
			} else {
				initListViewStyle6();
			}
			// First load starts at offset 0 without clearing, since promInfo is still empty.
			getData();
		}
	}

	/**
	 * Gallery page count for size cells per page, rounded up: 7 items at 3 per page give 7 / 3 = 2
	 * plus 1 for the remainder, so 3 pages; a null list gives 0.
	 */
	private int getPointCount(BaseListInfo<?> list, int size) {
		return (list == null) ? 0
				: ((list.size() / size) + (list.size() % size == 0 ? 0 : 1));
	}

	/**
	 * 初始化GridView
	 * 
	 */
	private void initGridView() {
		// Header holding a gallery with 2 cells per page and its page indicator, placed above the
		// shop list.
		LinearLayout headPromView = (LinearLayout) inflater.inflate(
				R.layout.prom_famous_head_gallery, null);

		Gallery gallery3 = (Gallery) headPromView
				.findViewById(R.id.famous_prom);
		gvAdapter = new MyAdapter(STYLE3);
		gallery3.setAdapter(gvAdapter);
		gallery3.setOnItemSelectedListener(this);
		gallery3.setOnItemClickListener(this);

		pv = (PointsView) headPromView.findViewById(R.id.point);

		// Added as a non-selectable header before setAdapter, so list positions shift by one and
		// onItemClick subtracts 1 to reach the data.
		lv.addHeaderView(headPromView, null, false);
		lvAdapter = new MyAdapterList();
		lv.setAdapter(lvAdapter);

		gvAdapter.notifyDataSetChanged();
		lvAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化ListView
	 * 
	 */
	private void initListViewStyle6() {
		// Same structure as initGridView, but each gallery page holds 3 cells.
		LinearLayout headPromView = (LinearLayout) inflater.inflate(
				R.layout.prom_famous_head_gallery, null);

		Gallery gallery6 = (Gallery) headPromView
				.findViewById(R.id.famous_prom);
		lv6Adapter = new MyAdapter(STYLE6);
		gallery6.setAdapter(lv6Adapter);
		gallery6.setOnItemSelectedListener(this);
		gallery6.setOnItemClickListener(this);

		pv = (PointsView) headPromView.findViewById(R.id.point);

		lv.addHeaderView(headPromView, null, false);
		lvAdapter = new MyAdapterList();
		lv.setAdapter(lvAdapter);

		lv6Adapter.notifyDataSetChanged();
		lvAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化ListView
	 * 
	 */
	private void initListViewStyle9() {
		// Same structure as initGridView, but each gallery page holds 4 cells.
		LinearLayout headPromView = (LinearLayout) inflater.inflate(
				R.layout.prom_famous_head_gallery, null);

		Gallery gallery9 = (Gallery) headPromView
				.findViewById(R.id.famous_prom);
		lv9Adapter = new MyAdapter(STYLE9);
		gallery9.setAdapter(lv9Adapter);
		gallery9.setOnItemSelectedListener(this);
		gallery9.setOnItemClickListener(this);

		pv = (PointsView) headPromView.findViewById(R.id.point);

		lv.addHeaderView(headPromView, null, false);
		lvAdapter = new MyAdapterList();
		lv.setAdapter(lvAdapter);

		lv9Adapter.notifyDataSetChanged();
		lvAdapter.notifyDataSetChanged();
	}

	/**
	 * Refreshes whichever gallery adapter exists and resets the page dots with that style's cells
	 * per page; for example, 5 building promotions in style 3 give 3 dots. The list adapter is
	 * refreshed afterwards in every style.
	 */
	private void changeAdapter() {
		if (gvAdapter != null) {
			gvAdapter.notifyDataSetChanged();
			pv.setCount(getPointCount(promInfo != null ? promInfo.buildPromInfo
					: null, 2));
		} else if (lv6Adapter != null) {
			lv6Adapter.notifyDataSetChanged();
			pv.setCount(getPointCount(promInfo != null ? promInfo.buildPromInfo
					: null, 3));
		} else if (lv9Adapter != null) {
			lv9Adapter.notifyDataSetChanged();
			pv.setCount(getPointCount(promInfo != null ? promInfo.buildPromInfo
					: null, 4));
		}
		if (lvAdapter != null) {
			lvAdapter.notifyDataSetChanged();
		}
	}

	private void setAdapter() {
		if (gvAdapter != null) {
			gv.setAdapter(gvAdapter);
		} else if (lv6Adapter != null) {
			lv.setAdapter(lv6Adapter);
		} else if (lv9Adapter != null) {
			lv.setAdapter(lv9Adapter);
		}
	}

	/**
	 * Read at the moment of each request, including requests from the more row, so a later page
	 * uses whatever the box holds at that time.
	 */
	private String getKeyword() {
		return ((TextView) findViewById(R.id.input_text)).getText().toString();
	}

	private void viewVisible() {
		if (gvAdapter != null) {
			findViewById(R.id.style_gridview).setVisibility(View.VISIBLE);
			findViewById(R.id.t1_goods_c).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.style_listview).setVisibility(View.VISIBLE);
		}
	}

	private void getData() {
		getData(false);
	}

	/**
	 * With cleanCurrent the shop list is emptied and loading restarts at offset 0. buildPromInfo
	 * is left as is, and since the handler fills it only while it is empty, the gallery keeps its
	 * first-loaded contents.
	 */
	private void getData(boolean cleanCurrent) {
		if (cleanCurrent == true) {
			promInfo.childrenPromInfo.clear();
		}
		getData(cleanCurrent, 0);
	}

	private void getData(boolean cleanCurrent, int startNum) {
		// Shows the progress bar and hides the list container; mHandler reverses both when the
		// response arrives.
		findViewById(R.id.pb).setVisibility(View.VISIBLE);
		findViewById(R.id.style_listview).setVisibility(View.GONE);
		IHttpTask t = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_FAMOUS_BUILDING_SEARCH_CHILDREN_PROMOTIONS);
		// Parameters in order: start offset, building id, keyword.
		t.setParams(new String[] { startNum + "", poi_id, getKeyword() });
		// SingleTaskHttp wraps this activity as the callback, so the result returns through
		// onGetData or onError.
		HttpTaskFactory.getFactory().sendRequestOfSpecialPL(
				new SingleTaskHttp<FamousBuildingChildrenPromInfo>(this), null,
				t);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Rect r = new Rect();
		if (parent == lv) {
			// position 0 is the gallery header, the last row past the data loads more
			if (promInfo.childrenPromInfo.size() + 1 <= position) {
				// Loads the next page from an offset equal to the rows already held; for example,
				// 5 shops plus header and more row give positions 0 to 6, and tapping 6 requests
				// offset 5.
				getData(false, promInfo.childrenPromInfo.size());
			} else {
				// A shop with promotion_num "1" opens the detail screen directly, with a PromInfo
				// built from that promotion's id and name; any other value opens that shop's
				// promotion list.
				if (promInfo.childrenPromInfo.get(position - 1).promotion_num
						.equals("1")) {
					Intent i = new Intent(baseContext,
							FamousPromDetailTwoAct.class);
					PromInfo pi = new PromInfo();
					pi.id = promInfo.childrenPromInfo.get(position - 1).promotion_id;
					pi.name = promInfo.childrenPromInfo.get(position - 1).promotion_name;
					i.putExtra(IntentExtras.EXTRA_FORM_BUILDING, true);
					i.putExtra("bids",
							promInfo.childrenPromInfo.get(position - 1).poi_id);
					i.putExtra("prom", pi);
					startActivity(i);
				} else {
					Intent i = new Intent(baseContext,
							FamousPromotionsListAct.class);
					i.putExtra("bids",
							promInfo.childrenPromInfo.get(position - 1).poi_id);
					i.putExtra(IntentExtras.EXTRA_FORM_BUILDING, true);
					startActivity(i);
				}
			}

		} else {
			// Gallery path: without a recorded touch release there is no way to tell which cell
			// was hit, so the click is ignored.
			if (upPoint == null) {
				return;
			}
			// Cells are tested in order item_1 to item_4 against the release point; the first
			// whose on-screen rectangle contains it supplies the PromInfo that MyAdapter stored as
			// its tag.
			view.findViewById(R.id.item_1).getGlobalVisibleRect(r);
			if (r.contains(upPoint.x, upPoint.y)) {
				PromInfo infoTemp = (PromInfo) view.findViewById(R.id.item_1)
						.getTag();
				// The tag stays null for a slot MyAdapter never filled, so a tap there does
				// nothing.
				if (infoTemp != null) {
					Intent it = new Intent(baseContext,
							FamousPromDetailTwoAct.class);
					it.putExtra("prom", infoTemp);
					startActivity(it);
				}
			} else {
				view.findViewById(R.id.item_2).getGlobalVisibleRect(r);
				if (r.contains(upPoint.x, upPoint.y)) {
					PromInfo infoTemp = (PromInfo) view.findViewById(
							R.id.item_2).getTag();
					if (infoTemp != null) {
						Intent it = new Intent(baseContext,
								FamousPromDetailTwoAct.class);
						it.putExtra("prom", infoTemp);
						startActivity(it);
					}
				} else {
					view.findViewById(R.id.item_3).getGlobalVisibleRect(r);
					if (r.contains(upPoint.x, upPoint.y)) {
						PromInfo infoTemp = (PromInfo) view.findViewById(
								R.id.item_3).getTag();
						if (infoTemp != null) {
							Intent it = new Intent(baseContext,
									FamousPromDetailTwoAct.class);
							it.putExtra("prom", infoTemp);
							startActivity(it);
						}
					} else {
						view.findViewById(R.id.item_4).getGlobalVisibleRect(r);
						if (r.contains(upPoint.x, upPoint.y)) {
							PromInfo infoTemp = (PromInfo) view.findViewById(
									R.id.item_4).getTag();
							if (infoTemp != null) {
								Intent it = new Intent(baseContext,
										FamousPromDetailTwoAct.class);
								it.putExtra("prom", infoTemp);
								startActivity(it);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Records the release point before passing the event on, so it is already set when the
		// resulting item click is handled.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			upPoint = new Point((int) ev.getX(), (int) ev.getY());
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Built while the activity is constructed on the UI thread, so the messages from onGetData and
	 * onError are handled there, where views may be changed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The progress bar is hidden for both outcomes: what 0 carries the parsed result, what
			// 1 the error text.
			findViewById(R.id.pb).setVisibility(View.GONE);

			if (msg.what == 0) {
				findViewById(R.id.style_listview).setVisibility(View.VISIBLE);

				FamousBuildingChildrenPromInfo o = (FamousBuildingChildrenPromInfo) msg.obj;
				getting = false;
				// Gallery promotions are taken only from the first response that has any; later
				// pages add shops only, so the header is not duplicated.
				if (promInfo.buildPromInfo.isEmpty()) {
					promInfo.buildPromInfo.addAll(o.buildPromInfo);
				}
				promInfo.childrenPromInfo.addAll(o.childrenPromInfo);
				changeAdapter();
			} else if (msg.what == 1) {
				// The error is shown as a short toast, and the list container stays hidden as
				// getData left it.
				Toast.makeText(getApplicationContext(), msg.obj + "",
						Toast.LENGTH_SHORT).show();
				getting = false;
			}
		}
	};

	public void onError(String reason) {
		// Code 1 routes the reason to mHandler's error branch.
		mHandler.sendMessage(mHandler.obtainMessage(1, reason));
	}

	public void onGetData(FamousBuildingChildrenPromInfo data) {
		// Code 0 routes the result to mHandler's merge branch.
		mHandler.sendMessage(mHandler.obtainMessage(0, data));
	}

	/**
	 * Rows of the shop list under the gallery header; it reads promInfo.childrenPromInfo directly,
	 * so it must be notified after each merge.
	 */
	private class MyAdapterList extends BaseAdapter {

		private LayoutInflater inflater;

		private int w;

		public MyAdapterList() {
			inflater = LayoutInflater.from(getApplicationContext());
			w = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		}

		/**
		 * One extra row for the more control when the server reports more results: 5 shops with
		 * hasMore give 6 rows.
		 */
		public int getCount() {
			int i = 0;
			if (promInfo != null) {
				i = promInfo.childrenPromInfo.size()
						+ (promInfo.childrenPromInfo.hasMore ? 1 : 0);
			}
			return i;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.prom_bizofchildren_item, parent, false);
				// The points view is hidden once at inflation, and recycled rows keep that state.
				convertView.findViewById(R.id.points).setVisibility(View.GONE);
			}
			// Row backgrounds give the list its top and bottom ends; position 0 is tested first,
			// so a single row gets the top background.
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.itm_top);
			} else if (position == getCount() - 1) {
				convertView.setBackgroundResource(R.drawable.itm_bottom);
			} else {
				convertView.setBackgroundResource(R.drawable.itm_mid);
			}

			// Positions past the data are the more row, which swaps the content layout for the
			// more label; the else branch switches them back because rows are recycled.
			if (position >= promInfo.childrenPromInfo.size()) {
				convertView.findViewById(R.id.linear).setVisibility(View.GONE);
				convertView.findViewById(R.id.more)
						.setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.linear).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.more).setVisibility(View.GONE);
				ChildrenPromInfo info = promInfo.childrenPromInfo.get(position);
				((TextView) convertView.findViewById(R.id.shop_name))
						.setText(info.name);
				((TextView) convertView.findViewById(R.id.prom_name))
						.setText(info.promotion_name);
				((TextView) convertView.findViewById(R.id.prom_count))
						.setText(info.promotion_num + "条"
								+ ThemeManager.getTextByTag("promotion"));
				// Dithering is applied to the background just set for this row.
				convertView.getBackground().setDither(true);
			}
			return convertView;
		}
	}

	/**
	 * Pages of the gallery header: type fixes the cells per page at 2, 3 or 4, and getCount
	 * returns the page count from getPointCount.
	 */
	private class MyAdapter extends BaseAdapter {

		private String type = "";

		private LayoutInflater inflater;

		private int w;

		public MyAdapter(String type) {
			inflater = LayoutInflater.from(getApplicationContext());
			w = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
			this.type = type;
		}

		public int getCount() {
			int i = 0;
			if (STYLE3.equals(type)) {
				i = 2;
			} else if (STYLE6.equals(type)) {
				i = 3;
			} else if (STYLE9.equals(type)) {
				i = 4;
			}
			return getPointCount((promInfo == null ? null
					: promInfo.buildPromInfo), i);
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
			// The layout is chosen only on inflation; a recycled view already matches because each
			// adapter instance has a single type.
			if (convertView == null) {
				if (STYLE3.equals(type)) {
					convertView = inflater.inflate(
							R.layout.prom_gallery_famous_item, parent, false);
				} else if (STYLE6.equals(type)) {
					convertView = inflater.inflate(
							R.layout.prom_list6_famous_item, parent, false);
				} else {
					convertView = inflater.inflate(
							R.layout.prom_list9_famous_item, parent, false);
				}
			}
			if (promInfo != null) {
				if (STYLE3.equals(type)) {
					// Cells on this page are the remaining items capped at the page size; for
					// example, 5 items on page 2 give min(2, 5 - 4) = 1, so slot 0 shows item 4
					// and slot 1 is hidden.
					int count = Math.min(2,
							(promInfo.buildPromInfo.size() - position * 2));
					for (int i = 0; i < 2; i++) {
						if (i >= count) {
							// INVISIBLE rather than GONE keeps the empty slot's space, so the
							// filled cells stay in place.
							convertView.findViewById(ids_grally[i])
									.setVisibility(View.INVISIBLE);
						} else {
							PromInfo info = promInfo.buildPromInfo
									.get(position * 2 + i);
							ViewGroup v = (ViewGroup) convertView
									.findViewById(ids_grally[i]);
							// Reset to visible because a recycled page may have had this slot
							// hidden.
							v.setVisibility(View.VISIBLE);
							((URLImageView) ((ViewGroup) v.getChildAt(0))
									.getChildAt(0)).setImageURL(YeetouchUtil
									.getSizedImg(info.img, "200_200"));
							((ViewGroup) v.getChildAt(0))
									.getChildAt(0)
									.setLayoutParams(new LinearLayout.LayoutParams(
											(int) (w / 2.5f),
											(int) (w / 2.5f)));

							((TextView) v.getChildAt(1)).setText(info.name);
							// The tag is what onItemClick reads to open the tapped promotion. The
							// image set above is a square of w / 2.5, for example 432 px on a 1080
							// px wide display.
							v.setTag(info);
						}
					}
				} else if (STYLE6.equals(type)) {
					// Three cells per page, each with a 140_140 image and a name.
					int count = Math.min(3,
							(promInfo.buildPromInfo.size() - position * 3));
					for (int i = 0; i < 3; i++) {
						if (i >= count) {
							convertView.findViewById(ids_list6[i])
									.setVisibility(View.INVISIBLE);
						} else {
							PromInfo info = promInfo.buildPromInfo
									.get(position * 3 + i);
							ViewGroup v = (ViewGroup) convertView
									.findViewById(ids_list6[i]);
							v.setVisibility(View.VISIBLE);
							((URLImageView) ((ViewGroup) v
									.getChildAt(0)).getChildAt(0)).setImageURL(YeetouchUtil
									.getSizedImg(info.img, "140_140"));
							// The name text sits two levels inside the slot's second child.
							TextView txtName = (TextView) ((ViewGroup) ((ViewGroup) v
									.getChildAt(1)).getChildAt(0)).getChildAt(0);
							txtName.setText(info.name);
							v.setTag(info);
						}
					}
				} else {
					// Four cells per page; this layout gets only a name per cell, with no image
					// set.
					int count = Math.min(4,
							(promInfo.buildPromInfo.size() - position * 4));

					for (int i = 0; i < 4; i++) {
						if (i >= count) {
							convertView.findViewById(ids_list9[i])
									.setVisibility(View.INVISIBLE);
						} else {
							PromInfo info = promInfo.buildPromInfo
									.get(position * 4 + i);
							ViewGroup v = (ViewGroup) convertView
									.findViewById(ids_list9[i]);
							v.setVisibility(View.VISIBLE);
							((TextView) ((ViewGroup) v.getChildAt(1))
									.getChildAt(0)).setText(info.name);
							v.setTag(info);
						}
					}
				}
			}

			return convertView;
		}
	}

	/**
	 * Search restarts the list from offset 0 with the current keyword and clears the shops already
	 * shown.
	 */
	public void onClick(View v) {
		if (R.id.search_btn == v.getId()) {
			getData(true);
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Moves the page indicator to the gallery page that is now selected.
		pv.setIndex(position);
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}
}
