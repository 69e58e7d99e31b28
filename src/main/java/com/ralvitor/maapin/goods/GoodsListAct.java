/*
 * Lists the goods of one business, passed in as EXTRA_POI, and loads them a page at a time.
 * doGetData requests the page at offset start through GoodLogic, and its callback posts the result
 * to mHandler. handleMessage appends the page to goodsList and either creates GoodsAdapter or
 * refreshes it. It also shows or drops the footer, depending on whether a full page came back.
 * Tapping the footer advances start and loads again, while tapping an item opens GoodsDetailAct
 * with that item.
 */
package com.ralvitor.maapin.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.goods.GoodLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;
import java.util.Collection;

public class GoodsListAct extends BaseActivity implements AdapterView.OnItemClickListener {

	// 界面变量
	private LayoutInflater mInflater;
	private ListView mListView;

	// 数据变量
	private int start = 0;
	/**
	 * start is the offset of the next page to request, and it grows by pageSize on each footer
	 * tap.
	 */
	private int pageSize = 10;

	private TextView footerView;
	private GoodsAdapter mAdapter = null;
	private ArrayList<GoodInfo> goodsList = new ArrayList<GoodInfo>();
	private GoodLogic logic = new GoodLogic();

	// 初始化外部公共商品对象和获取商品的逻辑
	private PoiInfo extPoi = new PoiInfo();

	@Override
	protected void initContext() {
		setContentView(R.layout.list_goods);
		
		// 初始化布局填充对象
		mInflater = LayoutInflater.from(baseContext);

		// 获取控件
		mListView = (ListView) findViewById(R.id.list);
		// Stays hidden until a full page has loaded; onItemClick treats a tap on this footer as a
		// request for the next page.
		footerView = ViewUtil.getFooterView(this);
		footerView.setVisibility(View.GONE);
		mListView.addFooterView(footerView);

		// 绑定
		mListView.setOnItemClickListener(this);

		// 获取外部传递的PoiInfo
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			extPoi = (PoiInfo) bundle.getSerializable(IntentExtras.EXTRA_POI);
			setTitle(extPoi.name);
		}
		// Without extras the default empty PoiInfo stays in place, so this uses its name and
		// doGetData its id.
		setTitle(extPoi.name);

		// 获取数据
		doGetData();
		
	}

	private void initTestData() {
		extPoi.id = "40641";
		extPoi.name = "味千拉面(川北店) ";
	}

	// 根据店铺id请求数据
	private void doGetData() {

		// 显示等待对话框
		showPs();
		IDataCallback<ArrayList<GoodInfo>> dataCallback = new IDataCallback<ArrayList<GoodInfo>>() {

			public void onGetData(ArrayList<GoodInfo> data) {
				mHandler.obtainMessage(RESPONSE_OK, data)
						.sendToTarget();

			}

			public void onError(String reason) {
				mHandler.obtainMessage(RESPONSE_EXCEPTION, reason)
						.sendToTarget();

			}
		};

		// The callback posts either the page list or the error text to mHandler.
		logic.getGoodsListByPoi(extPoi.id, dataCallback, start);
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// 隐藏进度对话框
			hidePs();
			switch (msg.what) {
			// 商品列表加载成功
			case RESPONSE_OK:
				// 没有商品数据
				if (goodsList == null)
					goodsList = new ArrayList<GoodInfo>();
				// 首次加载没有任何商品数据
				if (goodsList.size() == 0 || mAdapter == null) {
					// The first page, or any page arriving while no adapter exists yet, creates
					// the adapter; later pages are appended and the adapter is notified.
					goodsList.addAll((Collection<? extends GoodInfo>) msg.obj);
					mAdapter = new GoodsAdapter();
					mListView.setAdapter(mAdapter);
				} else {
					goodsList.addAll((Collection<? extends GoodInfo>) msg.obj);
					mAdapter.notifyDataSetChanged();
				}

				// More pages are assumed while the list holds at least start + pageSize items. For
				// example, with start 0, 10 items show the footer, but 7 items remove it for good
				// by nulling footerView.
				if (goodsList.size() >= start + pageSize && goodsList.size() != 0) {
					if (footerView != null) {
						footerView.setVisibility(View.VISIBLE);
					}
				} else {
					if (footerView != null) {
						footerView.setVisibility(View.GONE);
						mListView.removeFooterView(footerView);
						footerView = null;
					}
				}
				break;

			// 商品列表加载失败
			case RESPONSE_EXCEPTION:
				// Moves the offset back so the next footer tap requests the same page again; for
				// example, a failed load at start 10 resets it to 0.
				if (start >= pageSize) {
					start = start - pageSize;
				}
				 showToast((CharSequence) msg.obj);
				break;

			default:

				break;
			}
		}
	};

	private class GoodsAdapter extends BaseAdapter {

		/**
		 * Reads goodsList directly, so appending items and calling notifyDataSetChanged is enough
		 * to show new pages.
		 */
		public int getCount() {
			return goodsList == null ? 0 : goodsList.size();
		}

		public Object getItem(int position) {
			return goodsList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View converView, ViewGroup parent) {
			if (converView == null) {
				converView = mInflater
						.inflate(R.layout.list_item_goods, parent, false);
			}
			GoodInfo info = goodsList.get(position);
			((TextView) converView.findViewById(R.id.goods_price)).setText(String.format("￥%s",info.getPrice()));
			((TextView) converView.findViewById(R.id.goods_name)).setText(info.name);

			return converView;
		}
	}

	// 点击商品列表子项，显示商品详情
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position at or past the list size can only be the footer, since it sits after the last
		// item. A tap there while a load is in progress is ignored.
		if (position >= goodsList.size()) {
			if (isLoading)
				return;
			start = start + pageSize;
			doGetData();
		} else {
			GoodInfo info = goodsList.get(position);
			Intent i = new Intent(baseContext, GoodsDetailAct.class);
			i.putExtra("good", info);
			startActivity(i);
		}
	}

}
