/*
 * Shows a channel of places in the same four content.style layouts as the link channel (two- and
 * three-column grids, list, menu list), with a "more" cell or list footer that calls getMoreData.
 * List and menu rows add a distance label, formatted by getDistance, whose click handler showMap
 * reads the row's ChannelContent from the label's tag and opens TrafficMainAct aimed at that
 * place. Tapping an item opens ShopDetailAct when it has neither image_url nor desc, and
 * PositionDetailAct with the whole item otherwise. onDataChanged refreshes the shared adapter and
 * hides the progress indicator after each load.
 */
package com.ralvitor.maapin.channel;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.ChannelContent;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.search.ShopDetailAct;
import com.ralvitor.maapin.traffic.TrafficExtra;
import com.ralvitor.maapin.traffic.TrafficMainAct;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

/**
 * 位置式频道
 */
public class PositionChannelAct extends AbsChannelContent implements
		AdapterView.OnItemClickListener {

	/**
	 * Null unless content.style is "3", "6", "9" or "12"; onDataChanged checks for that before
	 * refreshing.
	 */
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_link);

		((TextView) findViewById(R.id.title)).setText(content.name);
		findViewById(R.id.top_bar).setBackgroundColor(
				ThemeManager.getColorByTag("top_bar"));

		// These style strings must match the branches in onDataChanged, onItemClick and
		// MyAdapter.getView.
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
	 * Footer for list style, added when more data first exists and removed from theme_2 once none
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
				// Setting the adapter again after addFooterView makes theme_2 pick up the new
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

	/**
	 * 显示地图
	 */
	private View.OnClickListener showMap = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the row's ChannelContent, set in getView together with this listener.
			ChannelContent cc = (ChannelContent) v.getTag();

			Intent it = new Intent(getApplicationContext(),
					TrafficMainAct.class);
			TrafficExtra ex = new TrafficExtra();
			ex.biz_type = cc.biz_type;
			ex.addr = cc.poi_addr;
			ex.name = cc.name;
			ex.poi_id = cc.poi_id;
			// Decimal-degree strings become integer microdegrees, so "39.915" times 1E6 gives
			// 39915000; Double.parseDouble throws if poi_lat or poi_lon is null or not a number.
			ex.targetLat = (int) (Double.parseDouble(cc.poi_lat) * 1E6);
			ex.targetLon = (int) (Double.parseDouble(cc.poi_lon) * 1E6);
			it.putExtra(IntentExtras.EXTRA_TRAFFIC, ex);
			startActivity(it);
		}
	};

	/**
	 * Reads getData() on every call; grid and menu styles add one trailing "more" cell while
	 * hasMore is set.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			// With 5 items and hasMore, grid and menu return 6 while list returns 5, because its
			// footer stands for "more".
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
			// cc is null only for the trailing "more" cell, which list style never has, so the
			// list branch reads cc directly.
			ChannelContent cc = null;
			if (position < getData().size()) {
				cc = getData().get(position);
			}

			if (convertView == null) {
				// The distance label show_map is shown and the arrow next is hidden once at
				// inflation; recycled rows keep those settings.
				if ("6".equals(content.style)) {// 列表式
					convertView = inflater.inflate(R.layout.link_item1, parent,
							false);
					convertView.findViewById(R.id.show_map).setVisibility(
							View.VISIBLE);
					convertView.findViewById(R.id.next).setVisibility(
							View.INVISIBLE);
				} else if ("3".equals(content.style)) {// 宫格式
					convertView = inflater.inflate(R.layout.channel_grid_item,
							parent, false);
				} else if ("9".equals(content.style)) {// 菜单式
					convertView = inflater.inflate(R.layout.link_item3, parent,
							false);
					convertView.findViewById(R.id.show_map).setVisibility(
							View.VISIBLE);
					convertView.findViewById(R.id.next).setVisibility(
							View.GONE);
				} else {// 智能宫格式
					convertView = inflater.inflate(R.layout.channel_grid_small,
							parent, false);
				}

			}

			if ("6".equals(content.style)) {// 列表式
				URLImageView iv = (URLImageView) convertView
						.findViewById(R.id.image);
				iv.setImageURL(YeetouchUtil.getSizedImg(cc.image_url, "60_60"));
				((TextView) convertView.findViewById(R.id.name)).setText(cc.name);

				TextView tv = (TextView) convertView.findViewById(R.id.show_map);
				tv.setText(getDistance(cc.distance));
				tv.setOnClickListener(showMap);
				// One shared listener serves every row, so the tag is how showMap knows which item
				// was tapped.
				tv.setTag(cc);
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

			} else {
				// Menu style "9". A null cc is the trailing "more" cell and has its distance label
				// cleared.
				if (cc == null) {
					convertView.setBackgroundResource(R.drawable.itm_bottom);
					// A recycled row may still carry an earlier item's distance text, listener and
					// tag, so all three are reset for the "more" cell.
					TextView more = (TextView) convertView.findViewById(R.id.show_map);
					more.setText("");
					more.setOnClickListener(null);
					more.setTag(null);
					((TextView) convertView.findViewById(R.id.name))
							.setText("更多");
				} else {
					// With 4 items and no "more" cell, position 0 is top, 1 and 2 are middle and 3
					// is bottom; with a "more" cell the last item stays middle and the "more" cell
					// takes the bottom background.
					if (position == 0) {// 第一个
						convertView.setBackgroundResource(R.drawable.itm_top);
					} else if (position == getCount() - 1) {// 最后一个
						convertView.setBackgroundResource(R.drawable.itm_bottom);
					} else {
						convertView.setBackgroundResource(R.drawable.itm_mid);
					}
					((TextView) convertView.findViewById(R.id.name))
							.setText(cc.name);
					TextView tv = (TextView) convertView.findViewById(R.id.show_map);
					tv.setText(getDistance(cc.distance));
					tv.setOnClickListener(showMap);
					tv.setTag(cc);
				}

				convertView.getBackground().setDither(true);
			}
			return convertView;
		}

	}

	/**
	 * Turns a distance in metres into a label: whole metres below 1000, kilometres up to
	 * 1,000,000, and thousands of kilometres beyond.
	 */
	private String getDistance(String distance) {
		float i = -1.0f;
		try {
			// Only whole-number strings parse. Anything else, including null, leaves i at -1,
			// which gives an empty string.
			i = Integer.parseInt(distance);
		} catch (Exception e) {
		}
		if (i < 0)
			return "";

		String str = null;
		// "500" gives "500米"; "1234567" gives 1.234567 thousand km, truncated to "1千多公里".
		if (i >= 0 && i < 1000)
			str = (int) i + "米";
		else if (i > 1000000) {
			str = (int) (i / 1000 / 1000) + "千多公里";
		} else {
			// Float.toString of the kilometre value is cut to at most four characters: 2345 gives
			// "2.345", then "2.34公里", and 1000 gives "1.0公里".
			str = i / 1000 + "";
			int index = str.indexOf(".");
			// With three or more digits before the point, e.g. 123456 giving "123.456", only whole
			// kilometres are kept: "123公里".
			if (index >= 3) {
				str = (int) (i / 1000) + "公里";
			} else {
				str = str.substring(0, Math.min(4, str.length())) + "公里";
			}
		}
		return str;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With 10 items, position 10 is the "more" cell or the list footer; it requests the next
		// page and shows progress instead of opening an item.
		if (position >= getData().size()) {// 更多
			getMoreData();
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
			return;
		}

		ChannelContent cc = getData().get(position);
		// TextUtils.isEmpty counts null as empty; an item with neither image nor description goes
		// straight to shop details as a one-element PoiInfo array.
		if (TextUtils.isEmpty(cc.image_url) && TextUtils.isEmpty(cc.desc)) {
			PoiInfo info = new PoiInfo();
			info.id = cc.poi_id;
			info.name = cc.name;
			info.addr = cc.poi_addr;
			info.biz_type = cc.biz_type;

			Intent it = new Intent(getApplicationContext(),
					ShopDetailAct.class);
			it.putExtra(IntentExtras.EXTRA_POI_LIST,
					new PoiInfo[] { info });
			startActivity(it);
		} else {
			Intent i = new Intent(PositionChannelAct.this,
					PositionDetailAct.class);
			// PositionDetailAct reads the item back under this same key with getSerializableExtra.
			i.putExtra(IntentExtras.EXTRA_CHANNEL_ITEM, cc);
			startActivity(i);
		}
	}
}
