/*
 * Shows promotions for one POI id fetched over HTTP, in one of three layouts: a grid paged with
 * left/right buttons (style 3), or a list (style 6 or 9) that appends pages and offers a footer
 * row to load more. onCreate picks the layout from the theme's "promotions" page style, or style 9
 * when opened from a building, then getData sends a request of start offset, page size (count) and
 * poi_id. Replies arrive through onGetData or onError, which post to mHandler so view updates run
 * on the thread that created the handler. The getting flag blocks overlapping requests and is
 * cleared only in the handler. Each instance initialises exactly one of the three adapters, and
 * the helper methods branch on whichever one is non-null.
 */
package com.ralvitor.maapin.famous;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

import java.util.HashMap;

public class FamousPromotionsListAct extends BaseActivity implements AdapterView.OnItemClickListener, IDataCallback<BaseListInfo<PromInfo>>,View.OnClickListener{

	// style:
	// 6:list view style6;
	// 9:list view style9;
	// 3:grid view style3

	private View fv;
	/**
	 * Shared by styles 6 and 9; stays null in grid mode.
	 */
	private ListView lv;
	/**
	 * True from the moment a request is sent until mHandler handles its reply or error.
	 */
	private boolean getting;

	// adapters for style 6, 9 and 3
	private MyAdapter lv6Adapter, lv9Adapter, gvAdapter;
	/**
	 * Items shown by every adapter; null means no page has arrived yet, and getCount then reports
	 * 0.
	 */
	private BaseListInfo<PromInfo> list;

	private static String STYLE3 = "3";
	private static String STYLE6 = "6";
	private static String STYLE9 = "9";
	private static String SEARCH20 = "20";
	private static String SEARCH21 = "21";
	private static String searchType = "";
	/**
	 * Page size, sent as the request's count and used as the grid paging step; static, so it is
	 * set to 4 by initGridView and to 10 by the list initialisers.
	 */
	private static int count = 10;
	private GridView gv;
	/**
	 * Start offset of the current grid page, moved by count on each left or right tap.
	 */
	private int tempSize = 0;
	// 建筑id
	private String poi_id = "";
	// 是否从建筑类进入
	private boolean isFromBuilding = false;

	/**
	 * what 0 carries a BaseListInfo page; any other value carries error text that is shown as a
	 * toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			viewVisible();
			findViewById(R.id.pb).setVisibility(View.GONE);

			if (msg.what == 0) {
				BaseListInfo<PromInfo> tempProm = (BaseListInfo<PromInfo>) msg.obj;
				// First reply creates the list and copies onceCount from the current page size;
				// the empty label appears only when the page has no items.
				if (list == null) {

					findViewById(R.id.empty).setVisibility(View.GONE);
					list = new BaseListInfo<PromInfo>();
					list.onceCount = count;
					list.addAll(tempProm);
					if (list.isEmpty()) {

						findViewById(R.id.empty).setVisibility(View.VISIBLE);
					} else {

						findViewById(R.id.empty).setVisibility(View.GONE);
						addMenuNextView();
					}
				} else {

					// Later replies append to the existing list; in grid mode getData(boolean,
					// int) has already cleared it, so it holds just the new page.
					list.addAll(tempProm);
					if (list.isEmpty()) {

						findViewById(R.id.empty).setVisibility(View.VISIBLE);
					} else {

						findViewById(R.id.empty).setVisibility(View.GONE);
					}
					addMenuNextView();
				}
				// The footer only matters for list styles; addMoreView does nothing in grid mode.
				if (list.hasMore)
					addMoreView();
				// Re-attaches the active adapter and notifies it so the view re-reads the new list
				// size.
				setAdapter();
				changeAdapter();

				getting = false;
			} else {
				// On failure the grid buttons and the list footer are restored if a list exists,
				// so the user can try again.
				Toast.makeText(getApplicationContext(), "" + msg.obj,
						Toast.LENGTH_SHORT).show();
				if (list != null) {
					addMenuNextView();
					if (list.hasMore)
						addMoreView();
				}
				getting = false;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Opening from a building always uses style 9 and skips the theme page lookup.
		isFromBuilding = getIntent().getBooleanExtra(
				IntentExtras.EXTRA_FORM_BUILDING, false);

		if (isFromBuilding) {
			setContentView(R.layout.list_proms_mix_famous);
			((TextView) findViewById(R.id.titleBar)).setText(ThemeManager
					.getTextByTag("promotion") + "列表");
			findViewById(R.id.topbarId).setBackgroundColor(
					ThemeManager.getColorByTag("top_bar"));
			poi_id = getIntent().getStringExtra("bids");
			if (poi_id == null)
				poi_id = "";
			initListViewStyle9();
		} else {
			HashMap<String, String> pageMap = ThemeManager
					.getPages("promotions");
			// Without a theme entry for "promotions" the activity closes before any layout is set
			// or request sent.
			if (pageMap == null) {
				finish();
				return;
			}

			poi_id = getIntent().getStringExtra("bids");
			if (poi_id == null)
				poi_id = "";
			setContentView(R.layout.list_proms_mix_famous);
			((TextView) findViewById(R.id.titleBar)).setText(ThemeManager
					.getTextByTag("promotion") + "列表");
			findViewById(R.id.topbarId).setBackgroundColor(
					ThemeManager.getColorByTag("top_bar"));
			// A missing or unknown style falls back to style 6.
			if (STYLE3.equals(pageMap.get("style"))) {
				initGridView();
			} else if (STYLE6.equals(pageMap.get("style"))) {
				initListViewStyle6();
			} else if (STYLE9.equals(pageMap.get("style"))) {
				initListViewStyle9();
			} else {
				initListViewStyle6();
			}
		}
		getData();
	}

	/*--------------------------------------init gridview adapter--------------------------------*/
	private void initGridView() {

		findViewById(R.id.style_gridview).setVisibility(View.VISIBLE);
		// The grid shows 4 items per page.
		count = 4;
		gv = (GridView) findViewById(R.id.t1_goods_c);

		gvAdapter = new MyAdapter(STYLE3);
		gv.setAdapter(gvAdapter);

		gv.setOnItemClickListener(this);

		findViewById(R.id.left_img).setOnClickListener(this);
		findViewById(R.id.right_img).setOnClickListener(this);
	}

	/*--------------------------------------init list view style6 adapter--------------------------------*/
	private void initListViewStyle6() {

		findViewById(R.id.style_listview).setVisibility(View.VISIBLE);
		count = 10;
		lv = (ListView) findViewById(R.id.list);
		lv6Adapter = new MyAdapter(STYLE6);
		lv.setAdapter(lv6Adapter);
		lv.setOnItemClickListener(this);
	}

	/*--------------------------------------init list view style9 adapter--------------------------------*/
	private void initListViewStyle9() {
		findViewById(R.id.style_listview).setVisibility(View.VISIBLE);
		count = 10;
		lv = (ListView) findViewById(R.id.list);
		lv9Adapter = new MyAdapter(STYLE9);
		lv.setAdapter(lv9Adapter);
		lv.setOnItemClickListener(this);
	}

	/**
	 * Exactly one adapter is set, so only that one is notified.
	 */
	private void changeAdapter() {
		if (gvAdapter != null) {
			gvAdapter.notifyDataSetChanged();
		} else if (lv6Adapter != null) {
			lv6Adapter.notifyDataSetChanged();
		} else if (lv9Adapter != null) {
			lv9Adapter.notifyDataSetChanged();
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
	 * The footer row sits at position list.size(), which onItemClick treats as "load more";
	 * re-setting the adapter after addFooterView lets the ListView wrap it with the footer on
	 * platforms that need footers added before setAdapter.
	 */
	private void addMoreView() {
		// 如果是gridview，不显示查看更多
		if (gvAdapter != null) {

		} else {
			if (lv6Adapter != null) {
				fv = ViewUtil.getFooterView(getApplicationContext());
				lv.addFooterView(fv);
				lv.setAdapter(lv6Adapter);
			} else if (lv9Adapter != null) {
				fv = ViewUtil.getFooterView(getApplicationContext());
				lv.addFooterView(fv);
				lv.setAdapter(lv9Adapter);
			}
		}
	}

	private void addMenuNextView() {
		// 只有在gridview才有左右翻页
		if (gvAdapter != null) {
			findViewById(R.id.bottomMenu)
					.setVisibility(View.VISIBLE);
		}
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
	 * The footer is removed first so it is not added twice; the handler re-adds it if hasMore.
	 * cleanCurrent also resets the grid offset.
	 */
	private void getData(boolean cleanCurrent) {
		findViewById(R.id.style_gridview).setVisibility(View.GONE);
		findViewById(R.id.t1_goods_c).setVisibility(View.GONE);

		if (getting)
			return;
		getting = true;

		if (fv != null) {
			lv.removeFooterView(fv);
		}

		if (cleanCurrent) {
			list = null;
			tempSize = 0;
			changeAdapter();
		}

		findViewById(R.id.pb).setVisibility(View.VISIBLE);

		IHttpTask t = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_GET_PROM_LIST_BY_POI_BY_ARRAY);
		// The offset is the number of items already loaded: for example, with 20 items and count
		// 10 the params are "20", "10", poi_id.
		String start = "" + (list == null ? 0 : list.size());
		t.setParams(new String[] { start, count + "", poi_id });
		HttpTaskFactory.getFactory().sendRequestOfSpecialPL(
				new SingleTaskHttp<>(this), null, t);
	}

	/**
	 * Grid paging mode fetches at an explicit offset. The bottom menu stays hidden until the
	 * handler shows it again, after the response or the error.
	 */
	private void getData(boolean cleanCurrent, int startNum) {
		// The bottom menu is hidden at once and comes back only when mHandler handles the reply or
		// error.
		findViewById(R.id.style_gridview).setVisibility(View.GONE);
		findViewById(R.id.t1_goods_c).setVisibility(View.GONE);

		findViewById(R.id.bottomMenu)
				.setVisibility(View.GONE);
		if (getting)
			return;
		getting = true;

		if (cleanCurrent) {
			list = null;
			changeAdapter();
		}
		// Clearing the items while keeping the list object means the handler takes its append path
		// with only the new page, and onClick later checks this page's size.
		if (list != null && list.list != null) {
			list.list.clear();
		}

		findViewById(R.id.pb).setVisibility(View.VISIBLE);

		IHttpTask t = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_GET_PROM_LIST_BY_POI_BY_ARRAY);
		t.setParams(new String[] { "" + startNum, count + "", poi_id });
		HttpTaskFactory.getFactory().sendRequestOfSpecialPL(
				new SingleTaskHttp<>(this), null, t);
	}

	/**
	 * One adapter class serves all three styles; type picks the row layout and which fields are
	 * bound. getItem returns the position, not the PromInfo.
	 */
	private class MyAdapter extends BaseAdapter {

		private String type = "";
		private LayoutInflater inflater;
		private int w = 0;

		public MyAdapter(String type) {
			inflater = LayoutInflater.from(getApplicationContext());
			// The grid image side is w / 2.5, for example 1080 px wide gives a 432 px square.
			w = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
			this.type = type;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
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
			// A view is inflated only when none is recycled; each adapter has a single type, so
			// recycled views already have the right layout.
			if (convertView == null) {
				if (STYLE3.equals(type)) {
					convertView = inflater.inflate(
							R.layout.launch_proms_item_one, parent, false);
					convertView.findViewById(R.id.image)
							.setLayoutParams(new LinearLayout.LayoutParams((int) (w / 2.5f),
									(int) (w / 2.5f)));
				} else if (STYLE6.equals(type)) {
					convertView = inflater.inflate(
							R.layout.launch_proms_item_two, parent, false);
				} else {
					convertView = inflater.inflate(
							R.layout.launch_proms_item_nine, parent, false);
				}
			}

			if (STYLE3.equals(type)) {
				final PromInfo info = list.get(position);
				URLImageView img = (URLImageView) convertView
						.findViewById(R.id.image);
				img.setImageURL(YeetouchUtil.getSizedImg(info.img,
						ImageManager.ThemeOneSizes.GOODS_SIZE));
				((TextView) convertView.findViewById(R.id.name)).setText(info.name);

			} else if (STYLE6.equals(type)) {
				final PromInfo info = list.get(position);
				URLImageView img = (URLImageView) convertView
						.findViewById(R.id.image);
				img.setImageURL(YeetouchUtil.getSizedImg(info.img,
						ImageManager.ThemeTwoSizes.ALL_SIZE));
				((TextView) convertView.findViewById(R.id.name)).setText(info.name);

			} else {
				// Style 9 rows show the name only, with no image.
				final PromInfo info = list.get(position);
				((TextView) convertView.findViewById(R.id.name)).setText(info.name);

			}
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position at or past list.size() is the footer row, so it fetches the next page instead
		// of opening a detail.
		if (position >= list.size()) {
			getData();
		} else {
			PromInfo g = list.get(position);
			// The detail screen gets the building flag, the POI id and the tapped PromInfo.
			Intent i = new Intent(baseContext, FamousPromDetailTwoAct.class);
			i.putExtra(IntentExtras.EXTRA_FORM_BUILDING, isFromBuilding);
			i.putExtra("bids", poi_id);
			i.putExtra("prom", g);
			startActivity(i);
		}
	}

	@Override
	public void onError(String reason) {
		mHandler.sendMessage(mHandler.obtainMessage(1, reason));
	}

	@Override
	public void onGetData(BaseListInfo<PromInfo> data) {
		mHandler.sendMessage(mHandler.obtainMessage(0, data));
	}

	@Override
	public void onClick(View v) {
		if (R.id.left_img == v.getId()) {
			// With count 4: at offset 4 this moves to 0 and fetches; at offset 0, 0 - 4 is below
			// zero, so a toast is shown and nothing is fetched.
			if (tempSize - count < 0) {
				Toast.makeText(getApplicationContext(), "没有搜索到数据",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				tempSize = (tempSize - count <= 0) ? 0 : (tempSize - count);
			}
			getData(false, tempSize);

		} else if (R.id.right_img == v.getId()) {
			// A page shorter than count is the last one, so the step is undone. For example, with
			// count 4 and 3 items shown, no request is made; before any list exists it always
			// fetches.
			tempSize = tempSize + count;

			if (list != null
					&& (list.list.size() < count || list.list.size() == 0)) {
				tempSize = tempSize - count;
				Toast.makeText(getApplicationContext(), "没有搜索到数据",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				getData(false, tempSize);
			}
		}
	}

}
