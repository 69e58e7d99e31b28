/*
 * Shows a paged list of goods from a search request, in one of three layouts picked from the
 * theme's "goods" page settings: a grid paged with previous/next buttons, or a list that grows one
 * page at a time through a footer row. onCreate picks the layout, then either clicks search for an
 * incoming keyword or loads the first page. Each load goes through a getData overload, and its
 * result comes back through onGetData or onError to mHandler, which merges it into the shared list
 * and refreshes whichever adapter exists. The getting flag allows one request at a time. The
 * category dialog sets current and cateId and restarts the search from offset zero.
 */
package com.ralvitor.maapin.goods;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.ClientDetailInfo.GoodsCate;
import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

import java.util.HashMap;
import java.util.List;

public class GoodsListSkinAct extends BaseActivity implements
		OnItemClickListener, IDataCallback<BaseListInfo<GoodInfo>>,
		OnClickListener {

	/**
	 * Compared against the theme's "style" value. Only the matching adapter is created, and
	 * whichever adapter is non-null then decides the mode in notifyAdapter, setAdapter,
	 * addMoreView and onItemClick.
	 */
	private static String STYLE3 = "3";
	private static String STYLE6 = "6";
	private static String STYLE9 = "9";

	private static String SEARCH20 = "20";
	private static String SEARCH21 = "21";

	private MyAdapter gvAdapter;

	private MyAdapter lv6Adapter;

	private MyAdapter lv9Adapter;

	private GridView gv;

	private ListView lv;

	private static String searchType = "";

	/**
	 * Page size sent with every request: 4 for the grid, 10 for the lists. It is static, so every
	 * instance of this screen shares it.
	 */
	private static int count = 10;

	/**
	 * Results loaded so far. Null means nothing is loaded yet, and its size is the start offset
	 * for the next appended page.
	 */
	private BaseListInfo<GoodInfo> list;

	/**
	 * Footer row added by addMoreView in list modes. A click on it lands past the end of the list
	 * and loads the next page.
	 */
	private View fv;

	/**
	 * Start offset of the page shown in grid mode. Each left or right tap moves it by count.
	 */
	private int tempSize = 0;

	/**
	 * 分类列表
	 */
	private List<GoodsCate> cateList;
	/**
	 * 当前选中的类型
	 */
	private GoodsCate current;

	/**
	 * 分类弹框
	 */
	private Dialog cateDialog;

	/**
	 * 分类id
	 */
	private String cateId;

	private String poi_id = "";
	
	/**
	 * True while a request is in flight. Only mHandler clears it, on both success and error, so a
	 * getData call made meanwhile sends nothing.
	 */
	private boolean getting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HashMap<String, String> pageMap = ThemeManager.getPages("goods");
		// Sent as a request parameter, so a missing extra becomes an empty string rather than
		// null.
		poi_id = getIntent().getStringExtra("bids");
		if(poi_id == null) {
			poi_id = "";
		}
		setContentView(R.layout.list_goods_mix);
		List<GoodsCate> cate = MPApplication.clientTemp.getLevelOneCate();
		// The category button appears only when there are level-one categories to choose from.
		if (cate != null && !cate.isEmpty()) {
			findViewById(R.id.tag).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tag).setVisibility(View.GONE);
		}
		findViewById(R.id.search_btn).setOnClickListener(this);
		findViewById(R.id.tag).setOnClickListener(taglistener);
		((TextView) findViewById(R.id.titleBar)).setText(
				ThemeManager.getTextByTag("goods") + "列表");

		findViewById(R.id.topbarId).setBackgroundColor(
				ThemeManager.getColorByTag("top_bar"));

		// If the style matches none of the three, no adapter is created and results are never
		// shown.
		if (STYLE3.equals(pageMap.get("style"))) {
			initGridView();
		} else if (STYLE6.equals(pageMap.get("style"))) {
			initListViewStyle6();
		} else if (STYLE9.equals(pageMap.get("style"))) {
			initListViewStyle9();
		}
		String keyword = getIntent()
				.getStringExtra("kw");
		// A keyword goes into the search box, and clicking search runs getData(true). Otherwise
		// the first page loads with the empty box as the keyword.
		if (!TextUtils.isEmpty(keyword)) {
			((TextView) findViewById(R.id.search_text)).append(keyword);
			findViewById(R.id.search_btn).performClick();

		} else {
			getData();
		}
	};

	/**
	 * The grid shows count = 4 items per page and is paged by the left and right images, not by a
	 * footer.
	 */
	private void initGridView() {
		findViewById(R.id.style_gridview).setVisibility(View.VISIBLE);
		count = 4;

		gv = (GridView) findViewById(R.id.t1_goods_c);

		gvAdapter = new MyAdapter(STYLE3);

		gv.setAdapter(gvAdapter);

		gv.setOnItemClickListener(this);
		
		findViewById(R.id.left_img).setOnClickListener(this);
		findViewById(R.id.right_img).setOnClickListener(this);
	}

	/**
	 * The list adapter is not attached here. setAdapter or addMoreView attaches it once the first
	 * response arrives.
	 */
	private void initListViewStyle6() {
		findViewById(R.id.style_listview).setVisibility(View.VISIBLE);
		count = 10;

		lv = (ListView) findViewById(R.id.list);
		lv.setSelector(new ColorDrawable(0));
		lv.setOnItemClickListener(this);

		lv6Adapter = new MyAdapter(STYLE6);
	}

	private void initListViewStyle9() {
		findViewById(R.id.style_listview).setVisibility(View.VISIBLE);
		count = 10;

		lv = (ListView) findViewById(R.id.list);
		lv.setSelector(new ColorDrawable(0));
		lv.setOnItemClickListener(this);

		lv9Adapter = new MyAdapter(STYLE9);
	}

	/**
	 * Checks the adapters in the same order as setAdapter. Only one of them is ever non-null.
	 */
	private void notifyAdapter() {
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
	 * List modes only. The adapter is set again after adding the footer so the ListView shows the
	 * footer together with the rows. getData removes the footer before each request, so at most
	 * one is attached at a time.
	 */
	private void addMoreView() {
		if (gvAdapter == null) {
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
		if (gvAdapter != null) {
			findViewById(R.id.bottomMenu)
					.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows again the grid containers that every getData call hides while loading.
	 */
	private void viewVisible() {
		if (gvAdapter != null) {
			findViewById(R.id.style_gridview).setVisibility(View.VISIBLE);
			findViewById(R.id.t1_goods_c).setVisibility(View.VISIBLE);
			
		}else {
			findViewById(R.id.style_listview).setVisibility(View.VISIBLE);
		}
	}

	private void getData() {
		getData(false);
	}

	/**
	 * Appends the next page. The start offset is the current list size: with 10 items loaded it
	 * sends "10". With cleanCurrent the list is dropped and tempSize is reset, so the request
	 * starts at "0". The parameters are start, poi_id, keyword, count and category id, which is
	 * "0" when no category is chosen.
	 */
	private void getData(boolean cleanCurrent) {
		// These are hidden even when a request is already running and this call sends nothing.
		// They reappear when that request's response arrives.
		findViewById(R.id.style_gridview).setVisibility(View.GONE);
		findViewById(R.id.t1_goods_c).setVisibility(View.GONE);
		if(!getting) {
			getting = true;
			if (fv != null) {
				lv.removeFooterView(fv);
			}
			if (cleanCurrent) {
				list = null;
				tempSize = 0;
				notifyAdapter();
			}
			findViewById(R.id.pb).setVisibility(View.VISIBLE);
			IHttpTask t = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_SEARCH_CLIENT_GOODS);
			String start = (list == null ? 0 : list.size()) + "";

			t.setParams(new String[] { start, poi_id, getKeyword(),
					count + "",current == null ? "0" : cateId
			});
			HttpTaskFactory.getFactory()
					.sendRequestOfSpecialPL(new SingleTaskHttp<BaseListInfo<GoodInfo>>(this),
							null, t);
		}
	}

	/**
	 * Grid paging: fetches the page that starts at startNum. It empties list.list but keeps list
	 * non-null, so mHandler takes the merge branch and the response replaces the page instead of
	 * being appended.
	 */
	private void getData(boolean cleanCurrent, int startNum) {
		findViewById(R.id.style_gridview).setVisibility(View.GONE);
		findViewById(R.id.t1_goods_c).setVisibility(View.GONE);
		// The bottom menu is hidden during the load, and addMenuNextView shows it again after a
		// response.
		findViewById(R.id.bottomMenu).setVisibility(View.GONE);
		if(!getting) {
			getting = true;
			if (cleanCurrent) {
				list = null;
				if (fv != null) {
					lv.removeFooterView(fv);
				}
				notifyAdapter();
			}
			if (list != null && list.list != null) {
				list.list.clear();
			}
			findViewById(R.id.pb).setVisibility(View.VISIBLE);
			IHttpTask t = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_SEARCH_CLIENT_GOODS);

			t.setParams(new String[] { startNum + "", poi_id, getKeyword(),
					count + "", current == null ? "0" : cateId });
			HttpTaskFactory.getFactory()
					.sendRequestOfSpecialPL(new SingleTaskHttp<BaseListInfo<GoodInfo>>(this),
							null, t);
		}
	}

	private String getKeyword() {
		return ((TextView) findViewById(R.id.search_text)).getText()
				.toString();
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In list modes, a position at or past list.size() is the footer row and loads more. Other
		// rows open GoodsDetailTwoAct, while grid cells open GoodsDetailOneAct.
		if (gvAdapter == null) {
			if (position >= list.size()) {
				getData();
			} else {
				GoodInfo g = list.get(position);
				Intent it = new Intent(this, GoodsDetailTwoAct.class);
				it.putExtra("good", g);
				startActivity(it);
			}
		} else {
			GoodInfo g = list.get(position);
			Intent it = new Intent(this, GoodsDetailOneAct.class);
			it.putExtra("good", g);
			startActivity(it);
		}
	}

	/**
	 * Reads the activity's list directly. Its type fixes one row layout per adapter, so a recycled
	 * convertView always has the expected views.
	 */
	private class MyAdapter extends BaseAdapter {
		private String type = "";

		private LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());

		private int w = getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels;

		public MyAdapter(String type) {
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
			if (convertView == null) {
				if (STYLE3.equals(type)) {
					convertView = inflater.inflate(R.layout.launch_goods_item_one,
							parent, false);
					// Style 3 cells get a square image one third of the screen width wide.
					convertView.findViewById(R.id.image)
							.setLayoutParams(new LinearLayout.LayoutParams(
									w / 3, w / 3));
				} else if (STYLE6.equals(type)) {
					convertView = inflater.inflate(R.layout.launch_goods_item_two,
							parent, false);
				} else {
					convertView = inflater.inflate(R.layout.launch_goods_item_nine,
							parent, false);
				}
			}
			// Prices show as, for example, price "12" and unit "kg" giving "￥12元/kg". Style 9 rows
			// have no image.
			if (STYLE3.equals(type)) {
				GoodInfo info = list.get(position);
				((URLImageView) convertView.findViewById(R.id.image))
						.setImageURL(YeetouchUtil.getSizedImg(info.img,
								ImageManager.ThemeOneSizes.GOODS_SIZE));
				((TextView) convertView.findViewById(R.id.price))
						.setText(String.format("￥%s元", info.price) + "/"
								+ info.unit);
				((TextView) convertView.findViewById(R.id.name)).setText(
						info.name);
			} else if (STYLE6.equals(type)) {
				GoodInfo info = list.get(position);
				((URLImageView) convertView.findViewById(R.id.image))
						.setImageURL(YeetouchUtil.getSizedImg(info.img,
								ImageManager.ThemeTwoSizes.ALL_SIZE));
				((TextView) convertView.findViewById(R.id.price))
						.setText(String.format("￥%s元", info.price) + "/"
								+ info.unit);
				((TextView) convertView.findViewById(R.id.name)).setText(
						info.name);
			} else {
				GoodInfo info = list.get(position);
				((TextView) convertView.findViewById(R.id.price))
						.setText(String.format("￥%s元", info.price) + "/"
								+ info.unit);
				((TextView) convertView.findViewById(R.id.name)).setText(
						info.name);
			}
			return convertView;
		}
	}

	/**
	 * what 1 carries the error text and what 0 the data. Posting to mHandler lets views change on
	 * the thread that built the activity, whatever thread runs the callback.
	 */
	@Override
	public void onError(String reason) {
		mHandler.sendMessage(mHandler.obtainMessage(1, reason));
	}

	@Override
	public void onGetData(BaseListInfo<GoodInfo> data) {
		mHandler.sendMessage(mHandler.obtainMessage(0, data));
	}

	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The first response creates list with onceCount = count. Later responses are added to
			// the existing list, which is either a growing list page or a grid page that getData
			// emptied.
			viewVisible();
			findViewById(R.id.pb).setVisibility(View.GONE);
			if (msg.what == 0) {
				BaseListInfo<GoodInfo> tempGood = (BaseListInfo<GoodInfo>) msg.obj;
				if (list == null) {
					findViewById(R.id.empty).setVisibility(View.GONE);
					list = new BaseListInfo<GoodInfo>();
					list.onceCount = count;
					list.addAll(tempGood);
					if (list.isEmpty()) {
						findViewById(R.id.empty).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.empty).setVisibility(View.GONE);
						addMenuNextView();
					}
				} else {
					// merge temp 与 list 合并数据
					list.addAll(tempGood);
					if (list.isEmpty()) {
						findViewById(R.id.empty).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.empty).setVisibility(View.GONE);
					}
					addMenuNextView();
				}
				// When the list reports more data, the footer is added back, though addMoreView
				// does nothing in grid mode.
				if (list.hasMore) {
					addMoreView();
				}
				setAdapter();
				notifyAdapter();
				getting = false;
			} else {
				Toast.makeText(getApplicationContext(), "" + msg.obj,
						Toast.LENGTH_SHORT).show();
				// On error the loaded data stays, and the bottom menu and footer that getData hid
				// or removed are restored.
				if (list != null) {
					addMenuNextView();
					if (list.hasMore) {
						addMoreView();
					}
				}
				getting = false;
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (R.id.search_btn == v.getId()) {
			getData(true);
		} else if (R.id.left_img == v.getId()) {
			// Previous page. At offset 0 with count 4, 0 − 4 < 0, so a toast shows. From offset 8
			// the new offset is 4, and the result is clamped at 0.
			if (tempSize - count < 0) {
				Toast.makeText(getApplicationContext(), "没有搜索到数据",
						Toast.LENGTH_SHORT).show();
			} else {
				tempSize = ((tempSize - count) <= 0 ? 0 : (tempSize - count));
				getData(false, tempSize);
			}

		} else if (R.id.right_img == v.getId()) {
			// Next page. The offset is raised first and lowered again when the page shown had
			// fewer than count items, since that was the last page. For example, 3 items with
			// count 4 keeps the offset.
			tempSize += count;
			if (list != null
					&& (list.list.size() < count || list.list.size() == 0)) {
				tempSize -= count;
				Toast.makeText(getApplicationContext(), "没有搜索到数据",
						Toast.LENGTH_SHORT).show();
			} else {
				getData(false, tempSize);
			}

		}
	}

	/**
	 * 分类dialog的listener
	 */
	private OnClickListener taglistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ignores taps while the dialog is already open.
			if (cateDialog != null && cateDialog.isShowing()) {
				return;
			}
			// 获取分类列表
			if (current == null) {
				// With no selection it offers the level-one categories. With a selection it offers
				// that category's children when it is top level (parent_id "0"), or else its
				// siblings.
				cateList = MPApplication.clientTemp.getLevelOneCate();
			} else {
				cateList = MPApplication.clientTemp.getCateListByPId("0"
						.equals(current.parent_id) ? current.id
						: current.parent_id);
			}
			if (cateList.isEmpty() && current == null) {
				return;
			}
			// 添加特殊元素：“全部”，以及当前分类（如有）

			String[] tArray = new String[cateList.size()];
			int i = 0;
			for (GoodsCate c : cateList) {
				tArray[i++] = "    " + c.name;
			}
			String[] t = new String[tArray.length
					+ (current == null ? 1 : 2)];
			t[0] = "全部";
			if (current != null)
				t[1] = "  " + current.name;
			System.arraycopy(tArray, 0, t, current == null ? 1 : 2,
					tArray.length);
			cateDialog = new Dialog(GoodsListSkinAct.this, R.style.my_panel);
			cateDialog.setContentView(R.layout.tags_dialog);
			WindowManager.LayoutParams p = cateDialog.getWindow()
					.getAttributes();
			p.gravity = Gravity.TOP;
			// Places the dialog at the top of the screen, just below the top bar, overlapping it
			// by 10 pixels.
			p.y = GoodsListSkinAct.this.findViewById(R.id.topbarId)
					.getHeight() - 10;
			ListView lv = (ListView) cateDialog.findViewById(R.id.list);
			lv.setCacheColorHint(0);
			final DialogAdapter adapter = new DialogAdapter(t);
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					adapter.selection = position;
					adapter.notifyDataSetChanged();
					((TextView) findViewById(R.id.tag)).setText(t[position]
							.trim());
					// Maps the row back to cateList using the offset above. With a selection, row
					// 1 is the current category and sets cateId back to its id. Any other row
					// changes only cateId, and current stays set.
					if (current == null) {
						if (position == 0) {
							current = null;
						} else {
							current = cateList.get(position - 1);
							cateId = current.id;
						}
					} else {
						if (position == 0) {
							current = null;
						} else {
							cateId = position == 1 ? current.id : cateList.get(position - 2).id;
						}
					}
					// getData(true) drops the loaded list and searches again from offset 0 with
					// the new category.
					cateDialog.dismiss();
					getData(true);
				}
			});
			lv.setAdapter(adapter);
			cateDialog.show();
		}
	};

	/**
	 * Rows of the category dialog. A new adapter is made each time the dialog opens, so the
	 * selection mark starts at −1, which means no row is marked.
	 */
	private class DialogAdapter extends BaseAdapter {
		int selection = -1;
		String[] tags;
		private LayoutInflater inflater = LayoutInflater
				.from(GoodsListSkinAct.this.getApplicationContext());

		private DialogAdapter(String[] tgs) {
			tags = tgs;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tag_item, parent, false);
			}
			// Expects the tag_item root to hold the text at child 1 and the selection marker at
			// child 2. The marker shows only on the selected row.
			TextView tv = (TextView) ((ViewGroup) convertView).getChildAt(1);
			tv.setText(tags[position]);
			((ViewGroup) convertView).getChildAt(2)
					.setVisibility(selection == position
							? View.VISIBLE
							: View.GONE);
			return convertView;
		}

	}
}
