/*
 * Lists the entries of one channel in a layout picked by content.style. The layouts are a
 * two-column grid ("3"), a three-column grid ("12"), a list with a paging footer ("6"), a list
 * with top, middle and bottom backgrounds ("9"), or a gallery ("11"). Both adapters read the
 * entries and the hasMore flag from getData(), and onDataChanged refreshes them after each load. A
 * trailing "more" cell or footer triggers getMoreData(). Tapping a grid or list entry opens
 * ChannelCustomDetailAct, while gallery cells carry their own buttons handled by lis, with share
 * results toasted through mHandler.
 */
package com.ralvitor.maapin.channel;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.ChannelContent;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SyncLogic;
import com.ralvitor.logic.search.ShopDetailBean;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.search.ShopMapAct;
import com.ralvitor.maapin.traffic.TrafficExtra;
import com.ralvitor.maapin.traffic.TrafficMainAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.WebViewActUtil;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.util.gps.GPSConstInfo;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

public class CustomChannelAct extends AbsChannelContent implements
		AdapterView.OnItemClickListener {

	/**
	 * Paging footer for style "6"; added when more entries exist and removed when none remain.
	 */
	private View footView;
	private LayoutInflater inflater;
	/**
	 * Flipped by tapping a gallery cell; while true, every gallery cell hides line1 and line2.
	 */
	private boolean dismiss;
	/**
	 * Stays null for a style not handled in onCreate, so onDataChanged then only hides the
	 * progress view.
	 */
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(getApplicationContext());
		setContentView(R.layout.channel_link);
		((TextView) findViewById(R.id.title)).setText(content.name);
		findViewById(R.id.top_bar).setBackgroundColor(
				ThemeManager.getColorByTag("top_bar"));
		// Each style makes one container visible. Any other style touches no container and sets no
		// adapter.
		if ("3".equals(content.style)) {
			GridView v = (GridView) findViewById(R.id.theme_1);
			v.setNumColumns(2); // 设置每行列数
			v.setVisibility(View.VISIBLE);
			adapter = new MyAdapter();
			v.setAdapter(adapter);
			v.setOnItemClickListener(this);
		} else if ("6".equals(content.style)) {
			ListView lv = (ListView) findViewById(R.id.theme_2);
			lv.setVisibility(View.VISIBLE);
			lv.setDividerHeight(0);
			lv.setSelector(new ColorDrawable(0));
			adapter = new MyAdapter();
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
		} else if ("9".equals(content.style)) {
			ListView lv = (ListView) findViewById(R.id.theme_3);
			lv.setSelector(new ColorDrawable(0));
			lv.setDividerHeight(0);
			lv.setVisibility(View.VISIBLE);
			adapter = new MyAdapter();
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
		} else if ("11".equals(content.style)) {
			// The gallery does not use onItemClick. A tap only flips dismiss and rebinds every
			// cell, so the lines show or hide together.
			findViewById(R.id.main_layer).setBackgroundColor(0);
			Gallery g = (Gallery) findViewById(R.id.theme_4);
			g.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					dismiss = !dismiss;
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			});
			g.setVisibility(View.VISIBLE);
			adapter = new GalleryAdapter();
			g.setAdapter(adapter);
		}  else if ("12".equals(content.style)) {
			GridView v = (GridView) findViewById(R.id.theme_1);
			v.setNumColumns(3); // 设置每行列数
			v.setVisibility(View.VISIBLE);
			adapter = new MyAdapter();
			v.setAdapter(adapter);
			v.setOnItemClickListener(this);
		}
	}

	@Override
	protected void onDataChanged() {
		// Style "6" keeps its "more" cell in a list footer rather than in the adapter count, so
		// here the footer follows hasMore.
		if ("6".equals(content.style)) {
			if (footView == null && getData().hasMore) {
				footView = ViewUtil.getFooterView(this);
				ListView lv = (ListView) findViewById(R.id.theme_2);
				lv.addFooterView(footView);
				// setAdapter is called again after addFooterView so the list wraps the adapter
				// together with the new footer.
				lv.setAdapter(adapter);
			} else if (footView != null && !getData().hasMore) {
				ListView lv = (ListView) findViewById(R.id.theme_2);
				// footView keeps its value, so the footer is not added again later even if hasMore
				// turns true.
				lv.removeFooterView(footView);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The progress view, shown by onItemClick while paging, is hidden on success here and on
		// failure in onGetDataFailed.
		findViewById(R.id.progress).setVisibility(View.GONE);
	}

	@Override
	protected void onGetDataFailed() {
		findViewById(R.id.progress).setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position at or past the entry count is the extra "more" cell or the style "6" footer,
		// which sits at index size(). Tapping it fetches the next page instead of opening an
		// entry.
		if (position >= getData().size()) {
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
			getMoreData();
		} else {
			ChannelContent cc = getData().get(position);
			Intent it = new Intent(this, ChannelCustomDetailAct.class);
			it.putExtra(IntentExtras.EXTRA_CHANNEL_ITEM, cc);
			startActivity(it);
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Adds one "more" cell when more entries exist, except for style "6", which uses the
			// footer instead. With 10 entries and hasMore, style "3" reports 11 and style "6"
			// reports 10.
			return getData().size() + ("6".equals(content.style) || !getData().hasMore ? 0 : 1);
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
			// cc stays null only for the extra "more" cell.
			ChannelContent cc = null;
			if (position < getData().size()) {
				cc = getData().get(position);
			}
			if (convertView == null) {
				if ("6".equals(content.style)) {
					convertView = inflater.inflate(R.layout.t2_listitem_b,
							parent, false);
				} else if ("3".equals(content.style)) {
					convertView = inflater.inflate(R.layout.channel_grid_item,
							parent, false);
				} else if ("9".equals(content.style)) {
					convertView = inflater.inflate(R.layout.custom_item,
							parent, false);
				} else if ("12".equals(content.style)) {
					convertView = inflater.inflate(R.layout.channel_grid_small,
							parent, false);
				}
			}
			// Style "6" never gets a null cc, since getCount adds no extra cell for that style.
			if ("6".equals(content.style)) {
				URLImageView iv = (URLImageView) convertView
						.findViewById(R.id.image);
				iv.setImageURL(YeetouchUtil.getSizedImg(cc.image_url, "60_60"));
				((TextView) convertView.findViewById(R.id.name))
						.setText(cc.name);
				// The price view carries the publish date and is hidden when there is none.
				if (TextUtils.isEmpty(cc.pub_date)) {
					convertView.findViewById(R.id.price).setVisibility(
							View.GONE);
				} else {
					convertView.findViewById(R.id.price).setVisibility(
							View.VISIBLE);
				}
				((TextView) convertView.findViewById(R.id.price))
						.setText(cc.pub_date);
			} else if("3".equals(content.style) || "12".equals(content.style)) {
				// The extra cell shows a "see more" label and the add_rss drawable. The URL is
				// cleared first because a recycled cell may still hold an entry's image URL.
				if (cc == null) {
					((TextView) convertView.findViewById(R.id.ad_text))
							.setText("查看更多");
					URLImageView iv = (URLImageView) convertView
							.findViewById(R.id.ad_img);
					iv.setImageURL(null);
					iv.setImageResource(R.drawable.add_rss);
				} else {
					URLImageView iv = (URLImageView) convertView
					.findViewById(R.id.ad_img);
					iv.setImageURL(YeetouchUtil.getSizedImg(cc.image_url, "120_120"));
					((TextView) convertView.findViewById(R.id.ad_text))
							.setText(cc.name);
				}
			} else if("9".equals(content.style)) {
				if (cc == null) {
					convertView.setBackgroundResource(R.drawable.itm_bottom);
					((TextView) convertView.findViewById(R.id.name))
							.setText("查看更多");
					convertView.findViewById(R.id.time).setVisibility(View.GONE);
				} else {
					convertView.findViewById(R.id.time).setVisibility(View.VISIBLE);
					// Backgrounds are chosen by position. With 3 entries and hasMore, getCount is
					// 4, so entry 0 gets itm_top, entries 1 and 2 get itm_mid, and "more" cell 3
					// gets itm_bottom; without more, entry 2 gets itm_bottom. The first test wins,
					// so a single entry gets itm_top.
					if (position == 0) {
						convertView.setBackgroundResource(R.drawable.itm_top);
					} else if (position == getCount() - 1) {
						convertView.setBackgroundResource(R.drawable.itm_bottom);
					} else {
						convertView.setBackgroundResource(R.drawable.itm_mid);
					}

					((TextView) convertView.findViewById(R.id.name))
							.setText(cc.name);
					convertView.findViewById(R.id.time).setVisibility(
							TextUtils.isEmpty(cc.pub_date) ? View.GONE : View.VISIBLE);
					((TextView) convertView.findViewById(R.id.time))
							.setText(cc.pub_date);
				}
				// Dithering applies to whichever background was just set.
				convertView.getBackground().setDither(true);
			}
			return convertView;
		}

	}

	/**
	 * Serves style "11": one card per entry, plus a loading cell while more entries exist.
	 */
	private class GalleryAdapter extends BaseAdapter {

		private boolean animing;

		@Override
		public int getCount() {
			return getData().size() + (getData().hasMore ? 1 : 0);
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
				convertView = inflater.inflate(R.layout.channel_custom_item4,
						parent, false);
			}
			// Every rebind applies the current dismiss state, which is why the gallery tap calls
			// notifyDataSetChanged.
			if (dismiss) {
				convertView.findViewById(R.id.line1)
						.setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.line2)
						.setVisibility(View.INVISIBLE);
			} else {
				convertView.findViewById(R.id.line1)
						.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.line2)
						.setVisibility(View.VISIBLE);
			}
			// Binding the loading cell itself calls getMoreData(), so each bind of this cell makes
			// another call; only the ps view is shown for it.
			if (position >= getData().size()) {
				getMoreData();
				convertView.findViewById(R.id.linear).setVisibility(View.GONE);
				convertView.findViewById(R.id.image).setVisibility(View.GONE);
				convertView.findViewById(R.id.ps).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.linear).setVisibility(
						View.VISIBLE);
				convertView.findViewById(R.id.image).setVisibility(
						View.VISIBLE);
				convertView.findViewById(R.id.ps).setVisibility(View.GONE);
				ChannelContent cc = getData().get(position);
				((URLImageView) convertView.findViewById(R.id.image))
						.setImageURL(YeetouchUtil.getSizedImg(cc.image_url, "320_320"));
				((TextView) convertView.findViewById(R.id.name))
						.setText(cc.name);
				((TextView) convertView.findViewById(R.id.info))
						.setText(cc.desc);

				// The buttons share lis, which finds its entry through each button's tag. The tag
				// is reset on every bind because a recycled cell now shows a different entry.
				convertView.findViewById(R.id.link).setOnClickListener(lis);
				convertView.findViewById(R.id.tel).setOnClickListener(lis);
				convertView.findViewById(R.id.share).setOnClickListener(lis);
				convertView.findViewById(R.id.loc).setOnClickListener(lis);
				convertView.findViewById(R.id.link).setTag(cc);
				convertView.findViewById(R.id.tel).setTag(cc);
				convertView.findViewById(R.id.share).setTag(cc);
				convertView.findViewById(R.id.loc).setTag(cc);
				convertView.findViewById(R.id.link).setEnabled(
						!TextUtils.isEmpty(cc.url));
				convertView.findViewById(R.id.tel).setEnabled(
						!TextUtils.isEmpty(cc.phone));
				convertView.findViewById(R.id.loc).setEnabled(
						!TextUtils.isEmpty(cc.lat) && !"0.0".equals(cc.lat));
				convertView.findViewById(R.id.share).setEnabled(true);
			}
			return convertView;
		}
	}

	/**
	 * Handles the gallery card buttons the same way as the detail screen's listener, but reads the
	 * entry from the tapped view's tag. An untagged view does nothing.
	 */
	private View.OnClickListener lis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ChannelContent data = (ChannelContent) v.getTag();
			if (data == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.link:
				if (!TextUtils.isEmpty(data.url)) {
					try {
						Intent it = new Intent(getApplicationContext(),
								WebViewActUtil.class);
						it.putExtra(IntentExtras.EXTRA_URL, data.url);
						it.putExtra(IntentExtras.EXTRA_TITLE, data.name);
						startActivity(it);
					} catch (Exception e) {
					}
				}
				break;
			case R.id.tel:
				if (!TextUtils.isEmpty(data.phone)) {
					try {
						startActivity(new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + data.phone)));
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								"您的设备不支持电话功能。", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.share:
				// Sharing runs only when HttpConfig.checkAndToLogin returns false. current is
				// final so the dialog callbacks can reach the tapped entry.
				if (!HttpConfig.checkAndToLogin(CustomChannelAct.this)) {
					final ChannelContent current = (ChannelContent) v.getTag();
					SyncLogic.createSyncDialog(CustomChannelAct.this,
							new IDataCallback<String>() {

								@Override
								public void onError(String errMsg) {

								}

								@Override
								public void onGetData(String flag) {
									// An empty flag ends the share. Otherwise the sync gets the
									// entry's description and the local file path ImageManager
									// gives for its 320_320 image URL.
									if (!TextUtils.isEmpty(flag)) {
										String url = YeetouchUtil
												.getSizedImg(current.image_url,
														"320_320");
										SyncLogic.sync(
												new IDataCallback<String>() {

													@Override
													public void onError(
															String errMsg) {
														// The error message goes out with what 1 and success
														// with what 0, but mHandler toasts the text either
														// way.
														mHandler.sendMessage(mHandler
																.obtainMessage(
																		1,
																		errMsg));
													}

													@Override
													public void onGetData(
															String flag) {
														mHandler.sendMessage(mHandler
																.obtainMessage(
																		0,
																		flag));
													}
												}, flag, current.desc,
												ImageManager.getInstance()
														.getFilePathByURL(url),
												getApplicationContext());
									}
								}
							}).show();
				}
				break;
			case R.id.loc:
				if (!TextUtils.isEmpty(data.lat)) {
					// A zero device latitude sends the entry to ShopMapAct. Otherwise
					// TrafficMainAct routes to it and is reused when already on top.
					if(GPSConstInfo.getLatitudeE6() == 0) {
						Toast.makeText(getApplicationContext(), "无法获取您的位置。", Toast.LENGTH_SHORT).show();
						Intent it = new Intent(getApplicationContext(), ShopMapAct.class);
						ShopDetailBean info = new ShopDetailBean();
						info.addr = "";
						info.name = data.addr;
						info.lat = strToE6(data.lat);
						info.lng = strToE6(data.lon);
						it.putExtra("shop", info);
						startActivity(it);
					} else {
						Intent trafficIntent = new Intent(getApplicationContext(), TrafficMainAct.class);
						trafficIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						TrafficExtra tf = new TrafficExtra();
						tf.addr = "";
						tf.name = data.addr;
						tf.targetLat = strToE6(data.lat);
						tf.targetLon = strToE6(data.lon);
						trafficIntent.putExtra(IntentExtras.EXTRA_TRAFFIC, tf);
						startActivity(trafficIntent);
					}
				}
				break;
			default:
				break;
			}
		}
		
		// Same conversion as in the detail screen: "2.5" gives 2500000, with any digits beyond
		// micro-degrees truncated. Empty or unparseable text gives 0.
		private int strToE6(String poiLat) {
			int ll = 0;
			if(!TextUtils.isEmpty(poiLat)) {
				try {
					ll = (int) (Double.parseDouble(poiLat) * 1E6);	
				} catch (Exception e) {
				}
			}
			return ll;
		}
	};

	/**
	 * Created with the activity on the UI thread, so sync callbacks post results here to be
	 * toasted; a null obj shows as "null".
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
		};
	};

}
