/*
 * Shows one channel's items in a layout picked by content.style: a 2-column grid for "3", a
 * 3-column grid for "12", list layouts for "6" and "9", or a swipeable gallery for "11". The data
 * list, getData(), getMoreData() and the content field come from AbsChannelContent. onDataChanged
 * and onGetDataFailed refresh the adapter and hide the progress view. Grid and list taps open an
 * item or load more. Gallery pages carry link, call, map and share buttons that all go through the
 * shared listener lis. Share results come back as messages to mHandler, which shows them as
 * toasts.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class ChannelCustemActTemp extends AbsChannelContent implements
		OnItemClickListener {

	/**
	 * Footer used only by style "6"; it is added the first time more data is reported and removed
	 * once no more is available.
	 */
	private View footView;
	private BaseAdapter adapter;
	private LayoutInflater inflater;
	/**
	 * Flipped by each tap on a gallery page; while true, line1 and line2 on every gallery page are
	 * hidden.
	 */
	private boolean dismiss;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(getApplicationContext());
		setContentView(R.layout.channel_link);
		((TextView) findViewById(R.id.title)).setText(content.name);
		findViewById(R.id.top_bar).setBackgroundColor(
				ThemeManager.getColorByTag("top_bar"));

		// Styles "3" and "12" share the grid theme_1 and differ only in column count. An unknown
		// style makes no widget visible and leaves adapter null, which is why later code checks
		// adapter for null.
		if ("3".equals(content.style)) {
			GridView v = (GridView) findViewById(R.id.theme_1);// AD 样式
			v.setNumColumns(2);
			v.setVisibility(View.VISIBLE);
			adapter = new MyAdapter();
			v.setAdapter(adapter);
			v.setOnItemClickListener(this);
		} else if ("6".equals(content.style)) {
			ListView lv = (ListView) findViewById(R.id.theme_2);// 主题2
			lv.setVisibility(View.VISIBLE);
			lv.setDividerHeight(0);
			// A transparent selector removes the pressed highlight, so the item drawables alone
			// decide the look.
			lv.setSelector(new ColorDrawable(0));
			adapter = new MyAdapter();
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
		} else if ("9".equals(content.style)) {// 样式9
			ListView lv = (ListView) findViewById(R.id.theme_3);// 主题3
			lv.setSelector(new ColorDrawable(0));
			lv.setDividerHeight(0);
			lv.setVisibility(View.VISIBLE);
			adapter = new MyAdapter();
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
		} else if ("11".equals(content.style)) {
			Gallery g = (Gallery) findViewById(R.id.theme_4);
			g.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The gallery does not use this activity as its click listener, so tapping a
					// page never opens the detail screen. It only toggles the overlay lines, and
					// notifyDataSetChanged rebinds the visible pages so getView applies the new
					// state.
					dismiss = !dismiss;
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			});
			g.setVisibility(View.VISIBLE);
			adapter = new GalleryAdapter();
			g.setAdapter(adapter);
		} else if ("12".equals(content.style)) {
			GridView v = (GridView) findViewById(R.id.theme_1);// AD 样式
			v.setNumColumns(3);
			v.setVisibility(View.VISIBLE);
			adapter = new MyAdapter();
			v.setAdapter(adapter);
			v.setOnItemClickListener(this);
		}
	}

	@Override
	protected void onDataChanged() {
		if ("6".equals(content.style)) {
			// Style "6" signals more data with this footer instead of an extra adapter row;
			// MyAdapter.getCount skips the extra row for "6". The adapter is set again after
			// addFooterView so the ListView wraps it together with the new footer.
			if (footView == null && getData().hasMore) {
				footView = ViewUtil.getFooterView(this);
				ListView lv = (ListView) findViewById(R.id.theme_2);
				lv.addFooterView(footView);
				lv.setAdapter(adapter);
			} else if (footView != null && !getData().hasMore) {
				((ListView) findViewById(R.id.theme_2))
						.removeFooterView(footView);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Progress is hidden after every data change, including pages fetched through the "more"
		// row.
		findViewById(R.id.progress).setVisibility(View.GONE);
	}

	@Override
	protected void onGetDataFailed() {
		findViewById(R.id.progress).setVisibility(View.GONE);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// For every style except "6", an extra last row stands for "load more". For example,
			// 10 items with hasMore gives a count of 11, and position 10 is bound with cc null.
			int size = getData().size();
			if (!"6".equals(content.style) && getData().hasMore) {
				size++;
			}
			return size;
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
			// cc stays null only for that extra "more" position.
			ChannelContent cc = null;
			if (position < getData().size()) {
				cc = getData().get(position);
			}
			// A view is inflated only for styles "6", "3", "9" and "12". Recycled views are reused
			// as they are, which works because one activity shows one style.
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
			if ("6".equals(content.style)) {
				URLImageView iv = (URLImageView) convertView
						.findViewById(R.id.image);
				// No null check is needed here: for style "6" the count equals the data size, so
				// cc is always set.
				iv.setImageURL(YeetouchUtil.getSizedImg(cc.image_url, "60_60"));
				((TextView) convertView.findViewById(R.id.name))
						.setText(cc.name);
			} else if ("3".equals(content.style)
					|| "12".equals(content.style)) {
				if (cc == null) {// search more
					((TextView) convertView.findViewById(R.id.ad_text))
							.setText("查看更多");
					URLImageView iv = (URLImageView) convertView
							.findViewById(R.id.ad_img);
					// The URL is cleared before the bundled add_rss drawable is set, so a recycled
					// cell is not left bound to a previous item's image.
					iv.setImageURL(null);
					iv.setImageResource(R.drawable.add_rss);
				} else {
					URLImageView iv = (URLImageView) convertView
							.findViewById(R.id.ad_img);
					iv.setImageURL(YeetouchUtil.getSizedImg(cc.image_url,
							"120_120"));
					((TextView) convertView.findViewById(R.id.ad_text))
							.setText(cc.name);
				}
			} else if ("9".equals(content.style)) {
				if (cc == null) {// search more
					convertView.setBackgroundResource(R.drawable.itm_bottom);
					((TextView) convertView.findViewById(R.id.name))
							.setText("查看更多");
					convertView.findViewById(R.id.time)
							.setVisibility(View.GONE);
				} else {
					convertView.findViewById(R.id.time)
							.setVisibility(View.VISIBLE);
					// Rows get a top, middle or bottom background to form one grouped block. For
					// example, 3 items with more data gives a count of 4: row 0 is top, rows 1 and
					// 2 are middle, and the "more" row 3 is bottom.
					if (position == 0) {
						convertView.setBackgroundResource(R.drawable.itm_top);
					} else if (position == getCount() - 1) {
						convertView
								.setBackgroundResource(R.drawable.itm_bottom);
					} else {
						convertView.setBackgroundResource(R.drawable.itm_mid);
					}
					((TextView) convertView.findViewById(R.id.name))
							.setText(cc.name);
					((TextView) convertView.findViewById(R.id.time))
							.setText(cc.pub_date);
				}
				// Dithering is applied to whichever of the three backgrounds was just set.
				convertView.getBackground().setDither(true);
			}
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past the data size are the "more" row. For style "6" this also covers
		// the footer, whose ListView position equals the data size.
		if (position >= getData().size()) {// search more
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
			getMoreData();
		} else {
			ChannelContent cc = getData().get(position);
			// Opens the detail screen with the tapped ChannelContent as an extra.
			Intent it = new Intent(this, ChannelCustomDetailAct.class);
			it.putExtra(IntentExtras.EXTRA_CHANNEL_ITEM, cc);
			startActivity(it);
		}
	}

	private class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Unlike MyAdapter, the gallery always adds the placeholder page while hasMore is
			// true.
			int size = getData().size();
			if (getData().hasMore) {
				size++;
			}
			return size;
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
		public View getView(int position, View convertView, final ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.channel_custom_item4,
						parent, false);
			}
			if(dismiss){
				convertView.findViewById(R.id.line1).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.line2).setVisibility(View.INVISIBLE);
			}else{
				convertView.findViewById(R.id.line1).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
			}
			// Binding the placeholder page requests the next page by itself, so swiping to the end
			// loads more without a tap. The request fires each time that page is bound.
			if (position >= getData().size()) {// search more
				getMoreData();
				convertView.findViewById(R.id.linear).setVisibility(View.GONE);
				convertView.findViewById(R.id.image).setVisibility(View.GONE);
				convertView.findViewById(R.id.ps).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.linear).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.image).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.ps).setVisibility(View.GONE);
				final ChannelContent cc = getData().get(position);
				URLImageView iv = (URLImageView) convertView
						.findViewById(R.id.image);
				iv.setImageURL(YeetouchUtil.getSizedImg(cc.image_url,"320_320"));
				((TextView) convertView.findViewById(R.id.name)).setText(cc.name);
				((TextView) convertView.findViewById(R.id.info)).setText(cc.desc);
				// The name view's tag holds the expanded flag that the name click handler reads
				// and flips. Here it is seeded from the info view's tag, and a missing tag means
				// collapsed.
				boolean show = convertView.findViewById(R.id.info).getTag()!=null && (Boolean) convertView.findViewById(R.id.info).getTag();
				convertView.findViewById(R.id.name).setTag(show);
				// A down arrow marks an expanded description and an up arrow a collapsed one.
				if(show){
					convertView.findViewById(R.id.info).setVisibility(View.VISIBLE);
					((TextView) convertView.findViewById(R.id.name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.channel_arrow_down, 0);
				}else{
					convertView.findViewById(R.id.info).setVisibility(View.GONE);
					((TextView) convertView.findViewById(R.id.name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.channel_arrow_up, 0);
				}
				if(TextUtils.isEmpty(cc.name)){
					convertView.findViewById(R.id.name).setVisibility(View.GONE);
				}else{
					convertView.findViewById(R.id.name).setVisibility(View.VISIBLE);
				}
				// The four buttons share lis, and each carries its item as a tag. Link, call and
				// map are enabled only when url, phone or lat is non-empty; share is always
				// enabled.
				convertView.findViewById(R.id.link).setOnClickListener(lis);
				convertView.findViewById(R.id.tel).setOnClickListener(lis);
				convertView.findViewById(R.id.share).setOnClickListener(lis);
				convertView.findViewById(R.id.loc).setOnClickListener(lis);
				convertView.findViewById(R.id.link).setTag(cc);
				convertView.findViewById(R.id.tel).setTag(cc);
				convertView.findViewById(R.id.share).setTag(cc);
				convertView.findViewById(R.id.loc).setTag(cc);
				convertView.findViewById(R.id.link).setEnabled(!TextUtils.isEmpty(cc.url));
				convertView.findViewById(R.id.tel).setEnabled(!TextUtils.isEmpty(cc.phone));
				convertView.findViewById(R.id.loc).setEnabled(!TextUtils.isEmpty(cc.lat));
				convertView.findViewById(R.id.share).setEnabled(true);
				convertView.findViewById(R.id.name).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(final View v) {
						// While an animation runs, animing blocks new taps. An item with an empty
						// desc never expands.
						if(animing || TextUtils.isEmpty(cc.desc))
							return;
						animing = true;
						boolean show = v.getTag()!=null && (Boolean) v.getTag();
						if(show){
							final View infoView = ((ViewGroup)v.getParent()).findViewById(R.id.info);
							// Collapsing fades info out over 100 ms. When that ends, info is
							// hidden and the parent slides from minus info's height back to 0 over
							// 200 ms.
							AlphaAnimation a = new AlphaAnimation(1, 0);
							a.setDuration(100);
							a.setAnimationListener(new AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
									
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									infoView.setVisibility(View.GONE);
									TranslateAnimation a = new TranslateAnimation(0, 0, -infoView.getHeight(), 0);
									a.setDuration(200);
									((View)v.getParent()).startAnimation(a);
									animing = false;
								}
							});
							infoView.startAnimation(a);
						}else{
							final View infoView = ((ViewGroup)v.getParent()).findViewById(R.id.info);
							// Expanding measures info with unspecified specs to get its natural
							// height while it is not shown. It is set INVISIBLE so its space is
							// reserved while the parent slides in from that height. When the slide
							// ends, info fades in over 100 ms.
							infoView.measure(0, 0);
							int height = infoView.getMeasuredHeight();
							TranslateAnimation a = new TranslateAnimation(0, 0, height, 0);
							infoView.setVisibility(View.INVISIBLE);
							a.setDuration(200);
							a.setAnimationListener(new AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
									
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									AlphaAnimation a = new AlphaAnimation(0,1);
									a.setDuration(100);
									infoView.startAnimation(a);
									infoView.setVisibility(View.VISIBLE);
									animing = false;
								}
							});
							((View)v.getParent()).startAnimation(a);
						}
						// The flag and arrow switch at once, before the animations finish.
						show = !show;
						v.setTag(show);
						((TextView)v).setCompoundDrawablesWithIntrinsicBounds(0, 0, show?R.drawable.channel_arrow_down:R.drawable.channel_arrow_up, 0);
					}
				});
			}
			return convertView;
		}

		/**
		 * One flag for the whole adapter, so only one page can animate at a time.
		 */
		private boolean animing;
	}
	private OnClickListener lis = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every button bound in GalleryAdapter.getView carries its ChannelContent tag; a
			// missing tag ends the click.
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
			case R.id.loc:
				if (!TextUtils.isEmpty(data.lat)) {
					// A latitude of exactly 0 is taken to mean the user's position is unknown.
					// With a position, the target is sent to TrafficMainAct for directions.
					if (GPSConstInfo.getLatitudeE6() != 0) {
						Intent it = new Intent(getApplicationContext(),
								TrafficMainAct.class);
						it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						TrafficExtra e = new TrafficExtra();
						e.addr = "";
						e.name = data.addr;
						// Text degrees are stored as integer microdegrees; see strToE6.
						e.targetLat = strToE6(data.lat);
						e.targetLon = strToE6(data.lon);
						it.putExtra(IntentExtras.EXTRA_TRAFFIC, e);
						 startActivity(it);
					} else {
						Toast.makeText(getApplicationContext(), "无法获取您的位置。",
								Toast.LENGTH_SHORT).show();
						// no own position: show the target on the map
						Intent it = new Intent(getApplicationContext(),
								ShopMapAct.class);
						ShopDetailBean p = new ShopDetailBean();
						p.addr = "";
						p.name = data.addr;
						p.lat = strToE6(data.lat);
						p.lng = strToE6(data.lon);
						it.putExtra("shop", p);
						startActivity(it);
					}
				}
				break;
			case R.id.tel:
				if (!TextUtils.isEmpty(data.phone)) {
					try {
						// ACTION_DIAL only opens the dialer with the number filled in. If no
						// activity can handle it, the exception is caught and a toast is shown.
						startActivity(new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + data.phone)));
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								"您的设备不支持电话功能。", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.share:
				// Sharing goes ahead only when checkAndToLogin returns false.
				if (!HttpConfig.checkAndToLogin(ChannelCustemActTemp.this)) {
					final ChannelContent current = (ChannelContent) v.getTag();
					SyncLogic.createSyncDialog(ChannelCustemActTemp.this,
							new IDataCallback<String>() {

								@Override
								public void onGetData(String sns) {
									if (!TextUtils.isEmpty(sns)) {
										// The image path is looked up from the same 320_320 sized
										// URL the gallery page displays.
										String url = YeetouchUtil.getSizedImg(current.image_url,"320_320");
										SyncLogic.sync(new IDataCallback<String>() {
											@Override
											public void onError(String reason) {
												// Both results are posted to mHandler, with what 1
												// for an error and 0 for success. The handler turns
												// either one into a toast.
												mHandler.sendMessage(mHandler.obtainMessage(1, reason));
											}
											@Override
											public void onGetData(String data) {
												mHandler.sendMessage(mHandler.obtainMessage(0, data));
											}}, sns, current.desc,
												ImageManager.getInstance()
														.getFilePathByURL(url),
												getApplicationContext());
									}
								}

								@Override
								public void onError(String reason) {
								}
							}).show();
				}
				break;
			}
		}

		// Converts a degree string to microdegrees, truncating toward zero. For example, "31.5"
		// becomes 31500000. An empty or unparsable string gives 0.
		private int strToE6(String poiLat) {
			int rst = 0;
			if (!TextUtils.isEmpty(poiLat)) {
				try {
					rst = (int) (Double.parseDouble(poiLat) * 1E6);
				} catch (Exception e) {
				}
			}
			return rst;
		}

	};

	/**
	 * Created during activity construction, so it is bound to the main thread's looper. That lets
	 * share callbacks show toasts, and it shows msg.obj whatever the what code is.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(), msg.obj + "",
					Toast.LENGTH_SHORT).show();
		};
	};

}
