/*
 * Shows paged, sortable search results for either store productions or building goods, chosen by
 * an intent flag, in a grid or one of two list layouts picked by the theme's page style. Every
 * search goes through doSearch or doBuildingSearch. These set the requesting flag, compute the
 * paging offset and call FamousSearchLogic, whose callbacks post results or errors to mHandler.
 * The handler appends to productList or goodsList, updates the empty view, footer and progress
 * bar, and clears the flag. Sort buttons, the search button and the category dialog restart from
 * offset 0, while tapping past the loaded items fetches the next page; the first search is queued
 * from onCreate through a handler message.
 */
package com.ralvitor.maapin.famous;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.ClientDetailInfo.GoodsCate;
import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.ProductionInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.search.FamousSearchLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.goods.GoodsDetailTwoAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

import java.util.List;

/**
 * Acts as click listener for the sort and search buttons and as item listener for whichever result
 * view the style enables.
 */
public class FamousProductSearchListAct extends BaseActivity implements OnClickListener, OnItemClickListener {

	/**
	 * Assigned at the end of onCreate; the first search only runs later, from the queued handler
	 * message, so it is set by then.
	 */
	private FamousSearchLogic logic;
	/**
	 * Results accumulated across pages; null means nothing is loaded yet or a re-search just
	 * cleared it, and the adapter then reports zero items. Only the list matching isStore is ever
	 * filled.
	 */
	private BaseListInfo<ProductionInfo> productList;
	private BaseListInfo<GoodInfo> goodsList;

	private ProductAdapter adapter;

	/**
	 * Message codes for mHandler: product results and errors come from doSearch, goods results
	 * from doBuildingSearch, whose errors use MSG_ONERROR; MSG_SET_SPINNER starts the first
	 * search.
	 */
	private static final int MSG_PRODU_OK = 1;
	private static final int MSG_PRODU_ERROR = -1;
	private static final int MSG_SET_SPINNER = 2;
	private static final int MSG_ONERROR = 3;
	private static final int MSG_GOOD_OK = 4;
	/**
	 * Theme page style: "3" grid, "6" list, "9" list; it also picks the item layout in
	 * ProductAdapter and whether paging uses a list footer or an extra cell.
	 */
	private String style;

	// view
	private TextView footerView;
	/**
	 * True from the moment a search is sent until mHandler handles its result or error; while set,
	 * new searches and button clicks are ignored.
	 */
	private boolean requesting;
	private Dialog cateDialog;

	private LayoutInflater inflater;
	private List<GoodsCate> cateList;
	/**
	 * Category picked in the dialog, or null for all categories; when null, "0" is sent instead of
	 * cateId.
	 */
	private GoodsCate current;
	private boolean isStore = false;
	/**
	 * Sort key sent to the server; replaced in onCreate from the skin settings and later by the
	 * sort buttons with "price", "hot_rate" or "created_at".
	 */
	private String sortTemp = "hot_rate";
	/**
	 * Paging offset as a string: "0" for a fresh search, otherwise the number of items already
	 * loaded.
	 */
	private String start = "0";
	private String input = "";
	private String poiId = "";

	private ColorFilter cf;

	/**
	 * List for the current mode; may be null before the first result arrives.
	 */
	private BaseListInfo<?> getData() {
		return isStore ? productList : goodsList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.famous_goods_search);

		findViewById(R.id.search_btn).setOnClickListener(this);
		// True searches store productions and shows the category tag; false searches building
		// goods and hides it.
		this.isStore = getIntent().getBooleanExtra(IntentExtras.EXTRA_ISSTORE, false);

		if (isStore) {
			findViewById(R.id.tag).setVisibility(View.VISIBLE);
			findViewById(R.id.tag).setOnClickListener(taglistener);
		} else
			findViewById(R.id.tag).setVisibility(View.GONE);
		poiId = getIntent().getStringExtra("poiId");
		input = getIntent().getStringExtra("input");

		((TextView) findViewById(R.id.search_text)).setText(input);

		inflater = LayoutInflater.from(this);

		// Any failure reading the page style falls back to style "6".
		try {
			style = ThemeManager.getPages(isStore ? "production" : "goods").get("style");
		} catch (Exception e) {
			style = "6";
		}
		// Initial sort comes from the client skin order for the mode, with an empty value meaning
		// "price".
		sortTemp = isStore ? MPApplication.clientTemp.skinNew.order.production_order : MPApplication.clientTemp.skinNew.order.goods_order;
		if (TextUtils.isEmpty(sortTemp))
			sortTemp = "price";
		// Highlights the button for the initial sort before any search has run.
		clickStyle();
		// Only the view for the chosen style is made visible and bound to the adapter and item
		// listener.
		if ("3".equals(style)) {
			GridView v = (GridView) findViewById(R.id.theme_1);
			v.setVisibility(View.VISIBLE);
			adapter = new ProductAdapter();
			v.setAdapter(adapter);
			v.setOnItemClickListener(this);
		} else if ("6".equals(style)) {
			ListView lv = (ListView) findViewById(R.id.theme_2);
			lv.setVisibility(View.VISIBLE);
			lv.setDividerHeight(0);
			lv.setSelector(new ColorDrawable(0));
			adapter = new ProductAdapter();
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
		} else if ("9".equals(style)) {
			ListView lv = (ListView) findViewById(R.id.theme_3);
			lv.setSelector(new ColorDrawable(0));
			lv.setDividerHeight(0);
			lv.setVisibility(View.VISIBLE);
			adapter = new ProductAdapter();
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
		}

		// Queues MSG_SET_SPINNER instead of searching now; the message is handled after onCreate
		// returns, by which point logic below has been assigned.
		setSpinnerTexts();
		initSkin();
		initListeners();

		logic = new FamousSearchLogic();
	}

	private void initSkin() {
		if (isStore)
			setTitle(ThemeManager.getTextByTag("production") + "列表");
		else
			setTitle(ThemeManager.getTextByTag("goods") + "列表");
		cf = new LightingColorFilter(ThemeManager.getColorByTag("menu"), 0);

		findViewById(R.id.topbar).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
	}

	private void initListeners() {
		findViewById(R.id.btn_hot).setOnClickListener(this);
		findViewById(R.id.btn_price).setOnClickListener(this);
		findViewById(R.id.btn_created).setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
	}

	private void setSpinnerTexts() {
		mHandler.sendEmptyMessage(MSG_SET_SPINNER);
	}

	/**
	 * Created with the activity, so all result handling and view updates run on its thread,
	 * whatever thread the search callbacks arrive on.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PRODU_OK:
				BaseListInfo<ProductionInfo> tempProduct = (BaseListInfo<ProductionInfo>) msg.obj;
				// The first page creates the list and later pages append to it; either way the
				// empty view shows only when the combined list has no items.
				if (productList == null) {
					findViewById(R.id.empty).setVisibility(View.GONE);
					productList = new BaseListInfo<ProductionInfo>();
					productList.addAll(tempProduct);

					if (productList.isEmpty())
						findViewById(R.id.empty).setVisibility(View.VISIBLE);
					else
						findViewById(R.id.empty).setVisibility(View.GONE);
				} else {
					productList.addAll(tempProduct);
					if (productList.isEmpty())
						findViewById(R.id.empty).setVisibility(View.VISIBLE);
					else
						findViewById(R.id.empty).setVisibility(View.GONE);
				}

				// Only style "6" pages with a list footer: it is added once the data reports more
				// pages and removed when it no longer does. The adapter is set again after
				// addFooterView because older ListView versions only show footers added before
				// setAdapter.
				if ("6".equals(style)) {
					if (footerView == null && getData().hasMore) {
						footerView = ViewUtil.getFooterView(getApplicationContext());
						ListView lv = (ListView) findViewById(R.id.theme_2);
						lv.addFooterView(footerView);
						lv.setAdapter(adapter);
					} else if (footerView != null && !getData().hasMore) {
						((ListView) findViewById(R.id.theme_2)).removeFooterView(footerView);
					}
				}

				// Makes ProductAdapter recount, which for styles other than "6" includes the extra
				// "more" cell.
				adapter.notifyDataSetChanged();
				findViewById(R.id.pb).setVisibility(View.GONE);
				requesting = false;
				break;
			case MSG_GOOD_OK:
				BaseListInfo<GoodInfo> tempGood = (BaseListInfo<GoodInfo>) msg.obj;
				if (goodsList == null) {
					findViewById(R.id.empty).setVisibility(View.GONE);
					goodsList = new BaseListInfo<GoodInfo>();
					goodsList.addAll(tempGood);
					if (goodsList.isEmpty())
						findViewById(R.id.empty).setVisibility(View.VISIBLE);
					else
						findViewById(R.id.empty).setVisibility(View.GONE);
				} else {
					goodsList.addAll(tempGood);
					if (goodsList.isEmpty())
						findViewById(R.id.empty).setVisibility(View.VISIBLE);
					else
						findViewById(R.id.empty).setVisibility(View.GONE);
				}

				if ("6".equals(style)) {
					if (footerView == null && getData().hasMore) {
						footerView = ViewUtil.getFooterView(getApplicationContext());
						ListView lv = (ListView) findViewById(R.id.theme_2);
						lv.addFooterView(footerView);
						lv.setAdapter(adapter);
					} else if (footerView != null && !getData().hasMore) {
						((ListView) findViewById(R.id.theme_2)).removeFooterView(footerView);
					}
				}

				adapter.notifyDataSetChanged();
				requesting = false;
				findViewById(R.id.pb).setVisibility(View.GONE);
				break;

			// Both error codes are handled alike, showing the reason as a toast. The footer was
			// removed when the request began, so for style "6" it is put back when earlier data
			// still has more pages, letting the user try again.
			case MSG_PRODU_ERROR:
			case MSG_ONERROR:
				requesting = false;
				Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
				if ("6".equals(style) && getData() != null && getData().hasMore) {
					footerView = ViewUtil.getFooterView(getApplicationContext());
					ListView lv = (ListView) findViewById(R.id.theme_2);
					lv.addFooterView(footerView);
					lv.setAdapter(adapter);
				}
				findViewById(R.id.pb).setVisibility(View.GONE);
				break;
			// Labels the three sort buttons, then starts the first search with reSearch false; the
			// offset is "0" because no list exists yet.
			case MSG_SET_SPINNER:
				((TextView) findViewById(R.id.btn_price)).setText("价格");
				((TextView) findViewById(R.id.btn_hot)).setText("热门");
				((TextView) findViewById(R.id.btn_created)).setText("最新");
				// the search just started keeps its progress bar visible
				if (isStore)
					doSearch();
				else
					doBuildingSearch();
				return;
			}
			// Reached after every break; the spinner case returns early so the first search's
			// progress bar stays visible.
			findViewById(R.id.pb).setVisibility(View.GONE);
		}
	};

	/**
	 * Opens the category dialog in store mode, unless one is already showing.
	 */
	private OnClickListener taglistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (cateDialog == null || !cateDialog.isShowing()) {
				// With no selection the dialog lists level-one categories; otherwise it lists the
				// children of the selection when it is top level (parent_id "0"), or else its
				// siblings. For example, a current category with id "12" and parent_id "0" lists
				// the children of "12", and so does one whose parent_id is "12".
				if (current == null)
					cateList = MPApplication.clientTemp.getLevelOneCate();
				else
					cateList = MPApplication.clientTemp.getCateListByPId("0".equals(current.parent_id) ? current.id
							: current.parent_id);
				// With nothing to list and no selection the dialog is not opened; with a selection
				// it still opens so the user can go back to all.
				if (cateList.isEmpty() && current == null)
					return;
				String[] tArray = new String[cateList.size()];
				int i = 0;

				for (GoodsCate c : cateList)
					tArray[i++] = "    " + c.name;
				// Labels: "全部" at 0, the current category at 1 when one is selected, then the
				// listed categories, indented further. With a selection and three children, t has
				// five entries.
				final String[] t = new String[tArray.length + (current == null ? 1 : 2)];
				t[0] = "全部";
				if (current != null)
					t[1] = "  " + current.name;
				System.arraycopy(tArray, 0, t, current == null ? 1 : 2, tArray.length);
				cateDialog = new Dialog(FamousProductSearchListAct.this, R.style.my_panel);
				cateDialog.setContentView(R.layout.tags_dialog);

				WindowManager.LayoutParams p = cateDialog.getWindow().getAttributes();
				p.gravity = Gravity.TOP;
				// Anchors the dialog just below the top bar, overlapping it by 10 pixels.
				p.y = findViewById(R.id.topbar).getHeight() - 10;
				ListView lv = (ListView) cateDialog.findViewById(R.id.list);
				lv.setCacheColorHint(0);
				final DialogAdapter adapter = new DialogAdapter(t);
				lv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Marks the tapped row and copies its label, without indentation, to the
						// tag button.
						adapter.selection = position;
						adapter.notifyDataSetChanged();
						((TextView) findViewById(R.id.tag)).setText(t[position].trim());
						// Maps the position back to a category with the same offset used to build
						// t: one with no selection, two otherwise. For example, with a selection,
						// position 3 picks cateList.get(1). Position 0 clears the selection, so
						// "0" is sent as the category.
						if (current == null) {
							if (position == 0)
								current = null;
							else {
								current = cateList.get(position - 1);
								cateId = current.id;
							}
						} else if (position == 0)
							current = null;
						else if (position == 1) {
							// the current category itself: select its id
							cateId = current.id;
						} else
							cateId = cateList.get(position - 2).id;

						cateDialog.dismiss();
						// Every choice restarts the product search from offset 0, unless a request
						// is still running.
						doSearch(true);
					}
				});
				lv.setAdapter(adapter);
				cateDialog.show();
			}
		}
	};

	/**
	 * Category id sent with product searches; only read while current is not null.
	 */
	private String cateId;

	private void doBuildingSearch() {
		doBuildingSearch(false);
	}

	/**
	 * Goods search. reSearch true clears goodsList and restarts at offset 0, while false continues
	 * from the loaded count; with 20 goods loaded, start becomes "20".
	 */
	private void doBuildingSearch(boolean reSearch) {
		hideInputMethod();
		if (!requesting) {
			requesting = true;
			// Hides the footer while loading; mHandler adds it back when the result or error shows
			// more pages exist.
			if (footerView != null) {
				((ListView) findViewById(R.id.theme_2)).removeFooterView(footerView);
				footerView = null;
			}
			// Clearing the list and notifying right away empties the view, so old results are not
			// shown during the new search.
			if (reSearch) {
				start = "0";
				goodsList = null;
				adapter.notifyDataSetChanged();
			} else {
				start = goodsList == null ? "0" : goodsList.size() + "";
			}
			findViewById(R.id.pb).setVisibility(View.VISIBLE);
			// Arguments are offset, poiId, current search box text and sort key, in that order;
			// the callbacks only forward to mHandler.
			logic.searchFamousBuildingGoods(new IDataCallback<BaseListInfo<GoodInfo>>() {

				@Override
				public void onError(String reason) {
					mHandler.sendMessage(mHandler.obtainMessage(MSG_ONERROR, reason));
				}

				@Override
				public void onGetData(BaseListInfo<GoodInfo> data) {
					mHandler.sendMessage(mHandler.obtainMessage(MSG_GOOD_OK, data));
				}
			}, new String[] { start, poiId, getInputString(), sortTemp });
		}

	}

	private void doSearch() {
		doSearch(false);
	}

	/**
	 * Same flow as doBuildingSearch for store productions, with the category id, or "0" for all,
	 * as a fifth argument.
	 */
	private void doSearch(boolean reSearch) {
		hideInputMethod();
		if (!requesting) {
			requesting = true;
			if (footerView != null) {
				((ListView) findViewById(R.id.theme_2)).removeFooterView(footerView);
				footerView = null;
			}
			if (reSearch) {
				start = "0";
				productList = null;
				adapter.notifyDataSetChanged();
			} else {
				start = productList == null ? "0" : productList.size() + "";
			}
			findViewById(R.id.pb).setVisibility(View.VISIBLE);
			logic.storeSearchProduction(new IDataCallback<BaseListInfo<ProductionInfo>>() {

				@Override
				public void onError(String reason) {
					mHandler.sendMessage(mHandler.obtainMessage(MSG_PRODU_ERROR, reason));
				}

				@Override
				public void onGetData(BaseListInfo<ProductionInfo> data) {
					mHandler.sendMessage(mHandler.obtainMessage(MSG_PRODU_OK, data));
				}
			}, new String[] { start + "", poiId, getInputString(), sortTemp, current == null ? "0" : cateId });
		}
	}

	/**
	 * Read on each search, so edits to the box also apply to later paging requests.
	 */
	private String getInputString() {
		return ((TextView) findViewById(R.id.search_text)).getText().toString();
	}

	@Override
	public void onClick(View v) {
		// Clicks during a request are ignored entirely, including the sort change and its
		// highlight.
		if (!requesting) {
			if (v.getId() == R.id.btn_price) {
				sortTemp = "price";
				if (isStore)
					doSearch(true);
				else
					doBuildingSearch(true);
			} else if (v.getId() == R.id.btn_hot) {
				sortTemp = "hot_rate";
				if (isStore)
					doSearch(true);
				else
					doBuildingSearch(true);
			} else if (v.getId() == R.id.btn_created) {
				sortTemp = "created_at";
				if (isStore)
					doSearch(true);
				else
					doBuildingSearch(true);
			} else if (v.getId() == R.id.search_btn) {
				if (isStore)
					doSearch(true);
				else
					doBuildingSearch(true);
			}
			// Refreshes the highlight to match the sort key just chosen.
			clickStyle();
		}
	}

	/**
	 * The selected sort's button gets the "nor3" drawable and the other two get "pressed3"; any
	 * key other than "price" or "hot_rate" highlights the created button.
	 */
	private void clickStyle() {
		if ("price".equals(sortTemp)) {
			findViewById(R.id.btn_price).setBackgroundResource(R.drawable.famous_left_nor3);
			findViewById(R.id.btn_hot).setBackgroundResource(R.drawable.famous_mid_pressed3);
			findViewById(R.id.btn_created).setBackgroundResource(R.drawable.famous_right_pressed3);

		} else if ("hot_rate".equals(sortTemp)) {
			findViewById(R.id.btn_price).setBackgroundResource(R.drawable.famous_left_pressed3);
			findViewById(R.id.btn_hot).setBackgroundResource(R.drawable.famous_mid_nor3);
			findViewById(R.id.btn_created).setBackgroundResource(R.drawable.famous_right_pressed3);
		} else {
			findViewById(R.id.btn_price).setBackgroundResource(R.drawable.famous_left_pressed3);
			findViewById(R.id.btn_hot).setBackgroundResource(R.drawable.famous_mid_pressed3);
			findViewById(R.id.btn_created).setBackgroundResource(R.drawable.famous_right_nor3);

		}
	}

	/**
	 * Rows for the category dialog; selection is the tapped row, -1 until one is tapped, and only
	 * that row shows its marker.
	 */
	private class DialogAdapter extends BaseAdapter {

		String[] tags;
		int selection = -1;

		private DialogAdapter(String[] tgs) {
			this.tags = tgs;
		}

		@Override
		public int getCount() {
			return tags.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.tag_item, parent, false);
			// Relies on tag_item having the label as child 1 and the selection marker as child 2.
			TextView tv = (TextView) ((ViewGroup) convertView).getChildAt(1);
			tv.setText(tags[position]);

			((ViewGroup) convertView).getChildAt(2).setVisibility(selection == position ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	/**
	 * Binds the active list to the style's view; rows past the loaded items are "more" cells that
	 * onItemClick turns into a next-page request.
	 */
	private class ProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int i = isStore ? (productList == null ? 0 : productList.size()) : (goodsList == null ? 0 : goodsList.size());
			boolean hasMore = isStore ? (productList != null && productList.hasMore) : (goodsList != null && goodsList.hasMore);
			// Styles other than "6" add one "more" cell when the list has more pages, while style
			// "6" uses the ListView footer instead. For example, 10 items with more pages give a
			// count of 11 in style "3" and 10 in style "6".
			if (!"6".equals(style) && hasMore)
				++i;
			return i;
		}

		/**
		 * Loaded items only, without the "more" cell.
		 */
		public int getRealCount() {
			return isStore ? (productList == null ? 0 : productList.size()) : (goodsList == null ? 0 : goodsList.size());
		}

		@Override
		public Object getItem(int position) {
			// Only valid for positions below getRealCount.
			return isStore ? productList.get(position) : goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String name = "", price = "", img = "", shop = "";
			// A recycled view already has this style's layout, since the style does not change
			// while the activity runs.
			if (convertView == null) {
				if ("6".equals(style)) {
					convertView = inflater.inflate(R.layout.t2_listitem_b, parent, false);
				} else if ("3".equals(style)) {
					convertView = inflater.inflate(R.layout.famous_grid_item, parent, false);
				} else {
					convertView = inflater.inflate(R.layout.custom_item, parent, false);
					convertView.findViewById(R.id.points).setVisibility(View.GONE);
				}
			}
			// The "more" cell leaves name, price and image empty.
			boolean showMore = position >= getRealCount();
			if (!showMore) {
				if (isStore) {
					ProductionInfo info = productList.get(position);
					name = info.name;
					// Price reads "￥<price>元", with "/<unit>" appended when a unit exists; price
					// 12 with unit 件 gives "￥12元/件".
					if (TextUtils.isEmpty(info.unit))
						price = String.format("￥%s元", info.price);
					else
						price = String.format("￥%s元", info.price) + "/" + info.unit;

					img = YeetouchUtil.getSizedImg(info.image_url, ImageManager.BizSize.SMALL_SIZE);
				} else {
					GoodInfo info = goodsList.get(position);
					if (TextUtils.isEmpty(info.unit))
						price = String.format("￥%s元", info.price);
					else
						price = String.format("￥%s元", info.price) + "/" + info.unit;

					name = info.name;
					img = YeetouchUtil.getSizedImg(info.img, ImageManager.BizSize.SMALL_SIZE);
					// Only goods carry a shop line, so it is hidden for store products and for the
					// "more" cell.
					shop = "商家：" + info.poi.biz_base_name;
				}
			}
			if ("6".equals(style)) {
				URLImageView iv = (URLImageView) convertView.findViewById(R.id.image);
				iv.setImageURL(img);
				((TextView) convertView.findViewById(R.id.name)).setText(name);
				((TextView) convertView.findViewById(R.id.price)).setText(price);
			} else if ("3".equals(style)) {
				if (showMore) {
					((TextView) convertView.findViewById(R.id.ad_text)).setText("查看更多");
					((URLImageView) convertView.findViewById(R.id.ad_img)).setImageResource(R.drawable.add_gp_user0);
					((TextView) convertView.findViewById(R.id.price)).setText("");
				} else {
					URLImageView iv = (URLImageView) convertView.findViewById(R.id.ad_img);
					iv.setImageURL(img);
					((TextView) convertView.findViewById(R.id.ad_text)).setText(name);
					((TextView) convertView.findViewById(R.id.price)).setText(price);
				}
			} else {
				if (showMore) {
					convertView.setBackgroundResource(R.drawable.itm_bottom);
					((TextView) convertView.findViewById(R.id.name)).setText("查看更多");
					convertView.findViewById(R.id.time).setVisibility(View.GONE);
				} else {
					convertView.findViewById(R.id.time).setVisibility(View.VISIBLE);
					// Background follows the row's place: first row top, last counted row bottom,
					// others middle; a single row gets the top image.
					if (position == 0)
						convertView.setBackgroundResource(R.drawable.itm_top);
					else if (position == getCount() - 1)
						convertView.setBackgroundResource(R.drawable.itm_bottom);
					else
						convertView.setBackgroundResource(R.drawable.itm_mid);
					((TextView) convertView.findViewById(R.id.name)).setText(name);
					((TextView) convertView.findViewById(R.id.time)).setText(price);
				}
				// Dithering is applied to whichever background was just set.
				convertView.getBackground().setDither(true);
			}

			if (TextUtils.isEmpty(shop))
				convertView.findViewById(R.id.shop).setVisibility(View.GONE);
			else {
				convertView.findViewById(R.id.shop).setVisibility(View.VISIBLE);
				((TextView) convertView.findViewById(R.id.shop)).setText(shop);
			}
			return convertView;
		}

	}

	/**
	 * Any position past the loaded list, such as the "more" cell, fetches the next page; other
	 * positions open the detail page for the tapped item.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isStore) {
			if (position >= productList.size())
				doSearch();
			else {
				Intent it = new Intent(FamousProductSearchListAct.this, FamousStoreProductDetail.class);
				it.putExtra("productInfo", productList.get(position));
				it.putExtra(IntentExtras.EXTRA_ISSTORE, isStore);
				startActivity(it);
			}
		} else {
			if (position >= goodsList.size())
				doBuildingSearch();
			else {
				Intent it = new Intent(FamousProductSearchListAct.this, GoodsDetailTwoAct.class);
				it.putExtra("good", goodsList.get(position));
				it.putExtra(IntentExtras.EXTRA_FROM_BUILDING, true);
				startActivity(it);
			}
		}
	}
	
	/**
	 * Called at the start of every search so the keyboard closes before results load;
	 * HIDE_NOT_ALWAYS leaves it open if the user opened it explicitly.
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(findViewById(R.id.search_text).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
