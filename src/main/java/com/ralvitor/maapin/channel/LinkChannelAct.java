/*
 * Shows a channel's link entries in one of four layouts chosen by content.style ("3" two-column
 * grid, "6" list, "9" menu list, "12" three-column grid), and opens a tapped entry's desc as a URL
 * in WebViewActUtil. onCreate reveals the matching view and attaches one MyAdapter, which reads
 * getData() on every call. onDataChanged refreshes that adapter and hides the progress indicator
 * after a load; onGetDataFailed only hides the indicator. When more data exists, grid and menu
 * styles append one extra "more" cell while list style adds a footer view instead, and tapping
 * either calls getMoreData and shows the progress indicator again.
 */
package com.ralvitor.maapin.channel;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.ChannelContent;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.util.WebViewActUtil;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

/**
 * 链接式频道
 */
public class LinkChannelAct extends AbsChannelContent implements
		AdapterView.OnItemClickListener {

	/**
	 * Stays null when content.style matches none of the four styles, in which case no view is
	 * shown and onDataChanged skips the refresh.
	 */
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_link);

		((TextView) findViewById(R.id.title)).setText(content.name);
		findViewById(R.id.top_bar).setBackgroundColor(
				ThemeManager.getColorByTag("top_bar"));

		// Only one of theme_1, theme_2 and theme_3 is made visible; these style strings must match
		// the ones checked in onDataChanged, onItemClick and MyAdapter.
		if ("3".equals(content.style)) {// 宫格式
			GridView v = (GridView) findViewById(R.id.theme_1);
			v.setVisibility(View.VISIBLE);
			v.setNumColumns(2);
			adapter = new MyAdapter();
			v.setAdapter(adapter);
			v.setOnItemClickListener(this);
		} else if ("6".equals(content.style)) {// 列表式
			ListView lv = (ListView) findViewById(R.id.theme_2);
			lv.setVisibility(View.VISIBLE);
			lv.setDividerHeight(0);
			lv.setSelector(new ColorDrawable(0));
			adapter = new MyAdapter();
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
		} else if ("9".equals(content.style)) {// 菜单式
			ListView lv = (ListView) findViewById(R.id.theme_3);
			lv.setSelector(new ColorDrawable(0));
			lv.setDividerHeight(0);
			lv.setVisibility(View.VISIBLE);
			adapter = new MyAdapter();
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
		} else if ("12".equals(content.style)) {// 智能宫格式
			GridView v = (GridView) findViewById(R.id.theme_1);
			v.setVisibility(View.VISIBLE);
			adapter = new MyAdapter();
			v.setAdapter(adapter);
			v.setNumColumns(3);
			v.setOnItemClickListener(this);
		}
	}

	/**
	 * Created the first time list style has more data, and removed from theme_2 once no more data
	 * remains.
	 */
	private View footView;

	@Override
	protected void onDataChanged() {
		if ("6".equals(content.style)) {
			if (footView == null && getData().hasMore) {
				footView = ViewUtil.getFooterView(this);
				ListView lv = (ListView) findViewById(R.id.theme_2);
				lv.addFooterView(footView);
				// Setting the adapter again after addFooterView lets the list include the new
				// footer, since older ListView versions only honour footers added before
				// setAdapter.
				lv.setAdapter(adapter);
			} else if (footView != null && !getData().hasMore) {
				ListView lv = (ListView) findViewById(R.id.theme_2);
				lv.removeFooterView(footView);
			}
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		findViewById(R.id.progress).setVisibility(View.GONE);
	}

	@Override
	protected void onGetDataFailed() {
		findViewById(R.id.progress).setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past the data size are the extra "more" cell in grid and menu styles, or
		// the footer in list style; with 10 items, position 10 loads the next page instead of
		// opening an item.
		if (position >= getData().size()) {// 更多
			getMoreData();
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
			return;
		}
		
		ChannelContent cc = getData().get(position);
		Intent i = new Intent(LinkChannelAct.this, WebViewActUtil.class);
		i.putExtra(IntentExtras.EXTRA_TITLE, cc.name);
		// For link channels desc carries the page address, passed on as the "url" extra.
		i.putExtra("url", cc.desc);
		startActivity(i);
	}

	private class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			// Grid and menu styles count one extra cell for "more": 8 items with hasMore gives 9,
			// and position 8 has no item behind it.
			int size = getData().size();
			// 列表式没有"更多”
			if (!"6".equals(content.style) && getData().hasMore) {
				size += 1;
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// cc stays null only for the trailing "more" cell; list style never has that cell, so
			// its branch reads cc directly.
			ChannelContent cc = null;
			if (position < getData().size()) {
				cc = getData().get(position);
			}

			if (convertView == null) {
				if ("6".equals(content.style)) {// 列表式
					convertView = inflater.inflate(R.layout.link_item1, parent,
							false);
				} else if ("3".equals(content.style)) {// 宫格式
					convertView = inflater.inflate(R.layout.channel_grid_item,
							parent, false);
				} else if ("9".equals(content.style)) {// 菜单式
					convertView = inflater.inflate(R.layout.link_item3, parent,
							false);
				} else if ("12".equals(content.style)) {// 智能宫格式
					convertView = inflater.inflate(R.layout.channel_grid_small,
							parent, false);
				}

			}

			if ("6".equals(content.style)) {// 列表式
				URLImageView iv = (URLImageView) convertView
						.findViewById(R.id.image);
				iv.setImageURL(YeetouchUtil.getSizedImg(cc.image_url, "60_60"));
				((TextView) convertView.findViewById(R.id.name)).setText(cc.name);
			} else if ("3".equals(content.style)
					|| "12".equals(content.style)) {// 宫格式
				if (cc == null) {
					((TextView) convertView.findViewById(R.id.ad_text))
							.setText("查看更多");

					((URLImageView) convertView.findViewById(R.id.ad_img))
							.setImageResource(R.drawable.add_rss);
				} else {
					URLImageView iv = (URLImageView) convertView
							.findViewById(R.id.ad_img);
					iv.setImageURL(YeetouchUtil
							.getSizedImg(cc.image_url, "120_120"));
					((TextView) convertView.findViewById(R.id.ad_text))
							.setText(cc.name);
				}

			} else if ("9".equals(content.style)) {// 菜单式
				if (cc == null) {//更多
					convertView.setBackgroundResource(R.drawable.itm_bottom);
					((TextView) convertView.findViewById(R.id.name)).setText("更多");
				} else {
					// Menu rows get backgrounds by position: with 3 items and a "more" cell (count
					// 4), position 0 is top, 1 and 2 are middle and the "more" cell at 3 is
					// bottom; without it, position 2 takes the bottom background.
					if (position == 0) {// 第一个
						convertView.setBackgroundResource(R.drawable.itm_top);
					} else if (position == getCount() - 1) {// 最后一个
						convertView.setBackgroundResource(R.drawable.itm_bottom);
					} else {
						convertView.setBackgroundResource(R.drawable.itm_mid);
					}
					((TextView) convertView.findViewById(R.id.name)).setText(cc.name);
				}
				convertView.getBackground().setDither(true);

			}
			return convertView;
		}

	}
}
