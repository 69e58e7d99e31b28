/*
 * Shows one-stop search results for a merchant as a two-group expandable list, with promotions in
 * group 0 and goods in group 1, and opens the detail screen of a tapped item. getData sends the
 * merchant id, the search box text and the number of goods already held to
 * SearchClientComplexLogic. Its callback posts the reply to mHandler, which adds it to the shared
 * goodsPromsInfo and refreshes ComplexAdapter. The getting flag lets only one request run at a
 * time, and the handler clears it on either outcome. Pressing the search button starts over by
 * clearing both lists before fetching.
 */
package com.ralvitor.maapin.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.info.ClientDetailInfo;
import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.GoodsPromsComplexInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.complex.SearchClientComplexLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.goods.GoodsDetailTwoAct;
import com.ralvitor.maapin.promotion.PromDetailTwoAct;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;

public class LaunchSearchClientComplexAct extends BaseExListActivity
		implements View.OnClickListener {
	private SearchClientComplexLogic sccLogic;// 一站式搜索业务逻辑层
	/**
	 * Holds the lists that ComplexAdapter reads. A null list means no reply has arrived since the
	 * last clear, and the adapter then reports zero children for that group.
	 */
	private GoodsPromsComplexInfo goodsPromsInfo = new GoodsPromsComplexInfo();// 商品和促销的综合信息
	private ComplexAdapter complexAdapter;
	private Handler mHandler;
	private static final int MSG_OK = 0;// 成功获取一站式搜索结果
	private static final int MSG_ERROR = 1;// 上服务器过程中出错
	private String pid; // 商家ID
	/**
	 * True from the moment a request is sent until mHandler handles its reply; getData does
	 * nothing while it is set.
	 */
	private boolean getting;
	private ExpandableListView complexListView;
	private String promName = "";
	private String goodsName = "";
	private View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sccLogic = new SearchClientComplexLogic(); // 一站式搜索业务逻辑层
		// The no-argument Handler binds to the thread running onCreate, so reply handling and
		// adapter refreshes run on the main thread wherever the callback fires.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				findViewById(R.id.pb).setVisibility(View.GONE);
				if (msg.what == MSG_OK) {
					// A null list marks the first batch after a clear: a new list is made, and the
					// empty view is shown if no promotions came. Later batches are appended to the
					// existing lists.
					if (goodsPromsInfo.promotions == null) {
						findViewById(R.id.empty).setVisibility(View.GONE);
						goodsPromsInfo.promotions = new ArrayList<PromInfo>();
						if (((GoodsPromsComplexInfo) msg.obj).promotions != null) {
							goodsPromsInfo.promotions
									.addAll(((GoodsPromsComplexInfo) msg.obj).promotions);
						}

						if (goodsPromsInfo.promotions.isEmpty()) {
							findViewById(R.id.empty).setVisibility(
									View.VISIBLE);
						}
					} else {
						goodsPromsInfo.promotions
								.addAll(((GoodsPromsComplexInfo) msg.obj).promotions);
					}
					// 处理商品
					if (goodsPromsInfo.goodses == null) {
						findViewById(R.id.empty).setVisibility(View.GONE);
						goodsPromsInfo.goodses = new ArrayList<GoodInfo>();
						if (((GoodsPromsComplexInfo) msg.obj).goodses != null) {
							goodsPromsInfo.goodses
									.addAll(((GoodsPromsComplexInfo) msg.obj).goodses);
						}
					} else {
						goodsPromsInfo.goodses
								.addAll(((GoodsPromsComplexInfo) msg.obj).goodses);
					}
					// Settles the empty view for the batch. For example, a first batch with no
					// promotions and three goods shows it at the promotion step, hides it at the
					// goods step and leaves it hidden here.
					if (goodsPromsInfo.goodses.isEmpty() && goodsPromsInfo.promotions.isEmpty()) {
                        findViewById(R.id.empty).setVisibility(
                                View.VISIBLE);
                    }
					complexAdapter.notifyDataSetChanged();
					getting = false;

				} else {
					// On error msg.obj is the reason string passed to onError, shown as a short
					// toast.
					Toast.makeText(getApplicationContext(), "" + msg.obj,
							Toast.LENGTH_SHORT).show();
					getting = false;
				}
			}

		};
		setContentView(R.layout.launch_search_client_complex);
		setTitle("搜索结果");
		initSkin();
		complexListView = getExpandableListView();
		complexListView.setGroupIndicator(null);
		complexAdapter = new ComplexAdapter();
		complexListView.setAdapter(complexAdapter);
		// The "bids" extra becomes pid, which is sent with every request.
		pid = getIntent().getStringExtra("bids");
		promName = getIntent().getStringExtra(IntentExtras.EXTRA_PROM_NAME);
		goodsName = getIntent().getStringExtra(IntentExtras.EXTRA_GOODS_NAME);
		findViewById(R.id.search_btn).setOnClickListener(this);
		// A keyword passed in the intent is put into the search box and a click is simulated, so
		// the first load goes through onClick and getData(true). Without one, the list loads with
		// whatever the box holds.
		String keyword = getIntent().getStringExtra("kw");
		if (!TextUtils.isEmpty(keyword)) {
			((TextView) findViewById(R.id.search_text)).append(keyword);
			findViewById(R.id.search_btn).performClick();
		}else{
			getData();
		}

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (goodsPromsInfo != null) {
			// Group 0 maps to promotions and group 1 to goods, matching getChild. The size check
			// ignores positions past the end of the current list.
			if (groupPosition == 0) {
			    if(goodsPromsInfo.promotions != null && goodsPromsInfo.promotions.size()>=childPosition+1){
	                // 点选的是促销列表中的某个促销
	                Intent i = new Intent(baseContext,
	                        PromDetailTwoAct.class);
	                i.putExtra("prom", goodsPromsInfo.promotions
	                        .get(childPosition));
	                startActivity(i);
                }
			} else if (groupPosition == 1) {
                if(goodsPromsInfo.goodses != null && goodsPromsInfo.goodses.size()>=childPosition+1){
    				// 点选的是商品列表中的某种商品
    				Intent it = new Intent(baseContext,
    						GoodsDetailTwoAct.class);
    				it.putExtra("good",
    						goodsPromsInfo.goodses.get(childPosition));
    				startActivity(it);
    			}
            }
		}
		// Returns true, so the click counts as handled whether or not a detail screen opened.
		return true;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		super.onGroupExpand(groupPosition);
	}

	/**
	 * Colors the top bar from the current skin's top_bar entry, and shows the top_bg view only
	 * when the skin name is "2".
	 */
	private void initSkin() {
		ClientDetailInfo.Skin skin = MPApplication.getSkin();
		LinearLayout topbar = (LinearLayout) findViewById(R.id.topbarId);
		topbar.setBackgroundColor(ThemeManager.getColor(skin.bgcolors
				.get("top_bar")));

		if ("2".equals(MPApplication.getSkin().name)) {
			findViewById(R.id.top_bg).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.top_bg).setVisibility(View.GONE);
		}
	}

	/**
	 * 加载搜索到的促销和商品
	 */
	private void getData() {
		getData(false);
	}

	/**
	 * 
	 * @param needClean
	 * 		---boolean ,判断是否清除列表,false-否;true-是;
	 */
	private void getData(boolean needClean) {
		// Calls made while a request is pending are dropped, so repeated search presses don't
		// start overlapping loads.
		if (!getting) {
			findViewById(R.id.empty).setVisibility(View.GONE);
			getting = true;
			if(needClean){
				if(complexAdapter != null){
					complexAdapter.notifyDataSetChanged();
				}
				// With the lists nulled, the count sent below becomes 0 and the handler treats the
				// next reply as a first batch.
				this.goodsPromsInfo.promotions = null;
				this.goodsPromsInfo.goodses = null;
			}
			findViewById(R.id.pb).setVisibility(View.VISIBLE);
			// The second argument is the number of goods already held, 0 when the list is null.
			// For example, 20 loaded goods sends 20.
			sccLogic.getComplexListPL(callback,
					goodsPromsInfo.goodses != null ? goodsPromsInfo.goodses
							.size() : 0, pid, getKeyword());
		}
	}

	/**
	 * Only forwards results to mHandler, as MSG_OK with the info or MSG_ERROR with the reason; all
	 * state changes happen in the handler.
	 */
	private IDataCallback<GoodsPromsComplexInfo> callback = new IDataCallback<GoodsPromsComplexInfo>() {
		@Override
		public void onGetData(GoodsPromsComplexInfo t) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_OK, t));
		}

		@Override
		public void onError(String reason) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_ERROR, reason));
		}
	};

	/**
	 * Reads goodsPromsInfo directly, so it needs notifyDataSetChanged after the lists change. Its
	 * two group titles come from the promotion-name and goods-name intent extras.
	 */
	private class ComplexAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private String groups[] = {
				getIntent().getStringExtra(IntentExtras.EXTRA_PROM_NAME),
				getIntent().getStringExtra(IntentExtras.EXTRA_GOODS_NAME) };

		protected ComplexAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public Object getChild(int gp, int cp) {
			// When a list is null an empty placeholder object is returned, and any group other
			// than 0 or 1 yields the Integer 0.
			return gp == 0 ? goodsPromsInfo.promotions == null ? new PromInfo()
					: goodsPromsInfo.promotions.get(cp)
					: gp == 1 ? goodsPromsInfo.goodses == null ? new GoodInfo()
							: goodsPromsInfo.goodses.get(cp) : 0;
		}

		@Override
		public long getChildId(int gp, int cp) {
			return cp;
		}

		@Override
		public int getChildrenCount(int gp) {
			return gp == 0 ? goodsPromsInfo.promotions == null ? 0
					: goodsPromsInfo.promotions.size() : gp == 1 ? goodsPromsInfo.goodses == null ? 0
					: goodsPromsInfo.goodses.size() : 0;
		}

		@Override
		public View getChildView(int gp, int cp, boolean z, View v,
				ViewGroup vg) {
			if (v == null) {
				v = inflater.inflate(R.layout.complex_goods_proms_item, vg,
						false);
			}
			// The runtime type of the child picks the content. Goods show their price as ￥…元, so a
			// price of 12.5 gives ￥12.5元, while promotions hide the price field.
			if (getChild(gp, cp) instanceof GoodInfo) {
				GoodInfo info = (GoodInfo) getChild(gp, cp);
				((TextView) v.findViewById(R.id.name)).setText(info.name);
				v.findViewById(R.id.price).setVisibility(View.VISIBLE);
				((TextView) v.findViewById(R.id.price)).setText(String.format(
						"￥%s元", info.price));
			} else if (getChild(gp, cp) instanceof PromInfo) {
				PromInfo info = ((PromInfo) getChild(gp, cp));
				((TextView) v.findViewById(R.id.name)).setText(info.name);
				v.findViewById(R.id.price).setVisibility(View.GONE);
			}else{
				v = null;
			}
			return v;
		}

		@Override
		public Object getGroup(int gp) {
			return groups[gp];
		}

		@Override
		public int getGroupCount() {
			return groups.length;
		}

		@Override
		public long getGroupId(int gp) {
			return gp;
		}

		@Override
		public View getGroupView(int gp, boolean z, View v, ViewGroup vg) {
			if (v == null) {
				v = inflater.inflate(R.layout.complex_group_item, vg, false);
			}
			((TextView) v.findViewById(R.id.name))
					.setText(getGroup(gp).toString());
			// The count line shows the current size of the group's list, or 0 while it is null.
			if(gp == 0){
				((TextView) v.findViewById(R.id.count))
				.setText(String.format("%s个搜索结果",
								goodsPromsInfo.promotions == null ? 0
										: goodsPromsInfo.promotions.size()));
			}else{
				((TextView) v.findViewById(R.id.count))
				.setText(String.format("%s个搜索结果",
								goodsPromsInfo.goodses == null ? 0
										: goodsPromsInfo.goodses.size()));
			}
			return v;
		}

		/**
		 * Ids are the positions themselves, as getGroupId and getChildId return them.
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int gp, int cp) {
			return true;
		}

	}

	/**
	 * 
	 * @return
	 * 		---String,得到搜索框内的keyword;
	 */
	private String getKeyword(){
	    // Read at request time, so any edits made before pressing search decide the keyword.
	    return ((TextView) findViewById(R.id.search_text)).getText().toString();
	}
	
	@Override
	public void onClick(View v) {
		if (R.id.search_btn == v.getId()) {
			getData(true);
		}
	}
}
