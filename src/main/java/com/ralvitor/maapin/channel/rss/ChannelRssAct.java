/*
 * Shows one channel's entries as a list or a grid and loads them a page at a time. initContext
 * reads the channel from the intent, creates mParam (page size 10, offset 0), builds the layout
 * through initTheme and then calls getData. getData sends a request through HttpTaskFactory. The
 * callback sets mParam.hasNext in onGetData and posts the page to mHandler, which appends it to
 * dataList, refreshes the adapter and updates the footer. The loading flag is set in getData and
 * cleared in mHandler, so taps that ask for more cannot start a second fetch while one is pending.
 */
package com.ralvitor.maapin.channel.rss;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.info.ChannelContent;
import com.ralvitor.http.info.ChannelInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;

public class ChannelRssAct extends BaseActivity implements
		IDataCallback<ArrayList<ChannelContent>>, AdapterView.OnItemClickListener {

	ChannelInfo channel;
	private ChannelRssParam mParam;
	private BaseAdapter mAdapter;

	private View footView;

	private ArrayList<ChannelContent> dataList = new ArrayList<ChannelContent>();

	private boolean loading;

	private LayoutInflater inflater;

	HttpTaskFactory factory = HttpTaskFactory.getFactory();
	/**
	 * A no-argument Handler runs on the looper of the thread that created the activity. Posting to
	 * it keeps changes to dataList and the adapter on that thread, whatever thread the HTTP
	 * callback arrives on.
	 */
	Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			hidePs();
			loading = false;
			switch (msg.what) {
			case RESPONSE_OK:
				dataList
						.addAll((ArrayList<ChannelContent>) msg.obj);
				mAdapter.notifyDataSetChanged();
				// dataList keeps every page, so this toast appears only when nothing has been
				// loaded at all, not when a later page comes back empty.
				if (dataList.size() == 0)
					showToast("内容为空");
				break;
			case RESPONSE_EXCEPTION:
				showToast((CharSequence) msg.obj);
				break;
			}
			// List layouts drop the footer once a short page shows there is nothing more, and show
			// it otherwise. Grid styles never create footView, so neither branch acts for them.
			if (!"3".equals(channel.style)) {
				if (footView != null && !mParam.hasNext)
					((ListView) findViewById(R.id.list))
							.removeFooterView(footView);
				else if (footView != null)
					footView.setVisibility(View.VISIBLE);
			} else if (footView != null)
				footView.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void initContext() {
		channel = (ChannelInfo) getIntent().getSerializableExtra(
				IntentExtras.EXTRA_CHANNEL);
		setContentView(R.layout.channel_rss);
		setTitle(channel.name);

		mParam = new ChannelRssParam(10, 0, channel.id);

		// initTheme must run before getData. It creates mAdapter, which mHandler calls, and the
		// grid styles change pageSize before the first request is built.
		initTheme();
		getData();
		super.initContext();
	}

	void initTheme() {
		inflater = LayoutInflater.from(getApplicationContext());
		findViewById(R.id.titleBar).setBackgroundColor(
				ThemeManager.getColorByTag("top_bar"));
		// Styles "3" and "12" use the grid. "6" and every other value use the list.
		if ("6".equals(channel.style))
			initTheme1();
		else if ("3".equals(channel.style))
			initTheme2();
		else if ("12".equals(channel.style))
			initTheme2();
		else
			initTheme1();
	}

	void initTheme1() {
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		mAdapter = new ListAdapter();
		footView = ViewUtil.getFooterView(baseContext);
		footView.setVisibility(View.GONE);
		// The footer is added before setAdapter, which older ListView versions require. It stays
		// hidden until the first response arrives.
		listView.addFooterView(footView);
		listView.setAdapter(mAdapter);
	}

	void initTheme2() {
		// The grid asks for 11 entries per page. hasNext then depends on receiving exactly 11.
		mParam.pageSize = 11;
		GridView grid = (GridView) findViewById(R.id.grid);
		findViewById(R.id.list).setVisibility(View.GONE);
		grid.setVisibility(View.VISIBLE);
		grid.setOnItemClickListener(this);
		mAdapter = new GridAdpter();
		grid.setAdapter(mAdapter);
	}

	private void getData() {
		// mParam is handed to the task by reference, so a start offset changed in onItemClick is
		// the one the next request uses.
		loading = true;
		GetChannelRssTask simpleTask = (GetChannelRssTask) factory
				.createTask(HttpTaskFactory.TSK_GET_CHANNEL_RSS);
		simpleTask.setParams(mParam);
		factory.sendRequest(new IHttpCallback() {
			@Override
			public void onGetData(Object[] taskHandlers) {
				// A null or empty handler array counts as a network failure and goes through the
				// same error path as onError.
				if (taskHandlers == null || taskHandlers.length == 0
						|| taskHandlers[0] == null) {
					onError("获取数据失败，请检查网络状态。");
				} else
					ChannelRssAct.this.onGetData(((GetChannelRssTask.ChinnelInfoHandler) taskHandlers[0]).dataList);
			}

			@Override
			public void onError(String reason) {
				ChannelRssAct.this.onError(reason);
			}
		}, simpleTask);
	}

	@Override
	public void onError(String reason) {
		mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_EXCEPTION, reason));
	}

	@Override
	public void onGetData(ArrayList<ChannelContent> data) {
		// A full page is taken to mean more may follow. With page size 10, receiving 10 entries
		// sets hasNext and receiving 7 clears it.
		if (data.size() == mParam.pageSize)
			mParam.hasNext = true;
		else
			mParam.hasNext = false;
		mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_OK, data));
	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public ChannelContent getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.channel_rss_list_item,
						parent, false);
			}
			ChannelContent info = getItem(position);
			URLImageView iv = (URLImageView) convertView.findViewById(R.id.icon);
			iv.setImageURL(YeetouchUtil.getSizedImg(info.image_url, "60_60"));
			((TextView) convertView.findViewById(R.id.name)).setText(info.name);
			return convertView;
		}

	}

	/**
	 * Adapter for the grid styles. It can add one trailing "more" cell after the loaded entries.
	 */
	private class GridAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			int i = 0;
			// Stays 0 while nothing is loaded, so the "more" cell never appears alone. With 11
			// entries and hasNext set, this returns 12.
			if (dataList.size() != 0)
				i = dataList.size() + (mParam.hasNext ? 1 : 0);
			return i;
		}

		@Override
		public ChannelContent getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.channel_rss_grid_item, parent, false);
			}
			// This is the extra cell counted by getCount. It shows the add_rss icon instead of an
			// entry and must not call getItem, because the index is past the end of dataList.
			if (position == dataList.size()) {
				((TextView) convertView.findViewById(R.id.ad_text))
						.setText("查看更多");
				((URLImageView) convertView.findViewById(R.id.ad_img))
						.setImageResource(R.drawable.add_rss);
			} else {
				ChannelContent info = getItem(position);
				((URLImageView) convertView.findViewById(R.id.ad_img))
						.setImageURL(YeetouchUtil.getSizedImg(info.image_url,
								"120_120"));
				((TextView) convertView.findViewById(R.id.ad_text))
						.setText(info.name);
			}

			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past the end are the grid's "more" cell or the list footer. Unless a
		// fetch is pending, both set the offset to the number of entries loaded, for example 11,
		// and fetch again.
		if (position >= dataList.size()) {
			if (!loading) {
				mParam.start = dataList.size();
				getData();
			}
		} else {
			Intent intent = new Intent(baseContext, RssAct.class);
			// The entry's desc is passed on as the feed address that RssAct downloads.
			intent.putExtra("rss_url", dataList.get(position).desc);
			intent.putExtra("title", dataList.get(position).name);
			startActivity(intent);
		}

	}

	@Override
	public void onBackPressed() {
		// When the activity is embedded in a parent activity, back is handed to the parent instead
		// of finishing this one.
		if (getParent() == null)
			super.onBackPressed();
		else
			getParent().onBackPressed();
	}
}
