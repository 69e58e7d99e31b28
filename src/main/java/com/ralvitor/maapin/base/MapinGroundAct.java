/*
 * Builds a home screen from four swiping galleries: famous places, recommended shops, promotions
 * and goods, each showing one page of items per slot. getData sends three HTTP requests and posts
 * the result or error to mHandler, which fills the shared fields data and spi and refreshes the
 * four adapters. MyAdapter reads those fields and turns them into pages of four items, or three
 * for promotions. A repeating message 2 on mHandler advances the promotion gallery every five
 * seconds, and touch handling or onPause pushes that back to twenty. dispatchTouchEvent records
 * where the finger was lifted, and onItemClick uses that point to find which slot inside a tapped
 * page was hit.
 */
package com.ralvitor.maapin.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.MapinGroundInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.info.SimplePoiInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.StartManager;
import com.ralvitor.maapin.ad.AdvertAct;
import com.ralvitor.maapin.famous.FamousBuildingListAct;
import com.ralvitor.maapin.famous.FamousShopListAct;
import com.ralvitor.maapin.famous.LaunchFamousBuildingAct;
import com.ralvitor.maapin.famous.LaunchFamousStoreAct;
import com.ralvitor.maapin.freshnews.FreshNewsMainAct;
import com.ralvitor.maapin.goods.GoodsDetailAct;
import com.ralvitor.maapin.my.MyMapingAct;
import com.ralvitor.maapin.promotion.PromDetailAct;
import com.ralvitor.maapin.promotion.StationMain;
import com.ralvitor.maapin.search.SearchMain;
import com.ralvitor.maapin.settings.SettingAct;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.maapin.traffic.TrafficMainAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.util.gps.GPSConstInfo;
import com.ralvitor.widget.PointsView;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Home activity; it is its own click, selection and item-click listener, so each handler tells its
 * sources apart by view id.
 */
public class MapinGroundAct extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener {

	/**
	 * True while the startup image fades in; the touch code relies on it because promGallery does
	 * not exist until initView runs.
	 */
	private boolean isAnime = false;

	/**
	 * Latitude (E6) that the shown data was fetched for; null forces the next checkLogin or
	 * animation end to fetch again.
	 */
	private Integer lat;
	private Dialog exitDialog;
	private Gallery promGallery;
	/**
	 * Created only on the startup-image path; when null, getData skips saving a new startup image.
	 */
	private StartManager sm;


	/**
	 * Shows the bitmap full screen and fades it in over 3000 ms; when the fade ends it inflates
	 * the real layout, fetches data if the latitude changed, and refreshes the login button.
	 */
	private void showImageAnime(Bitmap bitmap) {
		isAnime = true;
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageBitmap(bitmap);
		setContentView(iv);
		AlphaAnimation aa = new AlphaAnimation(0, 1);
		aa.setDuration(3000);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// initView must come first because checkLogin and the handler look up views in the
				// inflated layout.
				initView();
				if (lat == null || lat.intValue() != GPSConstInfo.getLatitudeE6()) {
					getData();
					lat = GPSConstInfo.getLatitudeE6();
				}
				checkLogin();
			}
		});

		iv.startAnimation(aa);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Compares two literals; if they match, the startup image is shown before the main layout,
		// otherwise the layout is inflated at once.
		if ("NULL".equals("bradavio")) {
			sm = new StartManager();
			showImageAnime(sm.getBitmapForShow());
		} else {
			initView();
		}
	}

	/**
	 * Inflates the layout and wires all four galleries and their adapters; it must run before any
	 * data message arrives, since handleMessage uses spi and the adapters.
	 */
	private void initView() {
		setContentView(R.layout.mapin_ground);
		isAnime = false;
		// The login and setting buttons and their divider lines are shown or hidden by the same
		// literal check used in onCreate and onBackPressed.
		if (!"NULL".equals("bradavio")) {
			findViewById(R.id.btn_login).setVisibility(View.GONE);
			findViewById(R.id.btn_setting).setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.GONE);
			findViewById(R.id.line2).setVisibility(View.GONE);
		} else {
			findViewById(R.id.btn_login).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_setting).setVisibility(View.VISIBLE);
			findViewById(R.id.line1).setVisibility(View.VISIBLE);
			findViewById(R.id.line2).setVisibility(View.VISIBLE);
		}
		// A new empty list here keeps getPointCount and the buildings adapter valid before the
		// first response.
		spi = new ArrayList<SimplePoiInfo>();
		findViewById(R.id.btn_setting).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		Gallery shops = (Gallery) findViewById(R.id.shops);
		Gallery proms = (Gallery) findViewById(R.id.proms);
		Gallery goods = (Gallery) findViewById(R.id.goods);
		Gallery buildings = (Gallery) findViewById(R.id.buildings);
		promGallery = proms;
		shops.setOnItemSelectedListener(this);
		proms.setOnItemSelectedListener(this);
		goods.setOnItemSelectedListener(this);
		buildings.setOnItemSelectedListener(this);

		shops.setOnItemClickListener(this);
		proms.setOnItemClickListener(this);
		goods.setOnItemClickListener(this);
		buildings.setOnItemClickListener(this);
		// Each adapter takes its type code and reads the shared data or spi on every getCount
		// call, so it never holds its own copy.
		spAdapter = new MyAdapter(TYPE_SHOPS);
		pmAdapter = new MyAdapter(TYPE_PROMS);
		gdAdapter = new MyAdapter(TYPE_GOODS);
		buildingAdaper = new MyAdapter(TYPE_BUILDINGS);
		shops.setAdapter(spAdapter);
		proms.setAdapter(pmAdapter);
		goods.setAdapter(gdAdapter);
		buildings.setAdapter(buildingAdaper);
		findViewById(R.id.menu_1).setOnClickListener(menusClick);
		findViewById(R.id.menu_2).setOnClickListener(menusClick);
		findViewById(R.id.menu_3).setOnClickListener(menusClick);
		findViewById(R.id.menu_4).setOnClickListener(menusClick);
		findViewById(R.id.menu_5).setOnClickListener(menusClick);
		findViewById(R.id.menu_6).setOnClickListener(menusClick);
		findViewById(R.id.menu_7).setOnClickListener(menusClick);
		findViewById(R.id.menu_8).setOnClickListener(menusClick);
	}

	/**
	 * Maps each of the eight menu buttons to an activity class.
	 */
	private View.OnClickListener menusClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			switch (v.getId()) {
			case R.id.menu_1:
				it.setClass(MapinGroundAct.this, FamousShopListAct.class);
				break;

			case R.id.menu_2:
				it.setClass(MapinGroundAct.this, FamousBuildingListAct.class);
				break;

			case R.id.menu_3:
				it.setClass(MapinGroundAct.this, SearchMain.class);
				break;

			case R.id.menu_4:
				it.setClass(MapinGroundAct.this, StationMain.class);
				break;

			case R.id.menu_5:
				it.setClass(MapinGroundAct.this, FreshNewsMainAct.class);
				break;

			case R.id.menu_6:
				it.setClass(MapinGroundAct.this, TrafficMainAct.class);
				break;

            case R.id.menu_7:
                it.setClass(MapinGroundAct.this, AdvertAct.class);
                break;
            case R.id.menu_8:
                it.setClass(MapinGroundAct.this, SubscribeCallAct.class);
                break;
			// An unknown id returns before startActivity, so no Intent without a target class is
			// started.
			default:
				return;
			}
			startActivity(it);
		}
	};

	/**
	 * Type codes that pick the data source and page size in MyAdapter and getPointCount.
	 */
	private final int TYPE_GOODS = 1;
	private final int TYPE_PROMS = 2;
	private final int TYPE_SHOPS = 3;
	private final int TYPE_BUILDINGS = 4;
	/**
	 * Ids of the four item slots inside one gallery page, indexed by slot number 0 to 3.
	 */
	private int[] ids = new int[] { R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4 };

	/**
	 * One gallery item is a whole page: four slots for shops, goods and buildings, or three lines
	 * for promotions.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private int type = TYPE_SHOPS;

		public MyAdapter(int type) {
			this.type = type;
			inflater = LayoutInflater.from(MapinGroundAct.this.getApplicationContext());
		}

		@Override
		public int getCount() {
			// Page count, not item count, so the gallery scrolls by page.
			return getPointCount(type);
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; click handling reads the tags on the slot views
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Shops, goods and buildings share one page layout; promotions use another. A recycled
			// view is reused as it is, because each gallery holds only one type.
			if (convertView == null) {
				switch (type) {
				case TYPE_BUILDINGS:
				case TYPE_SHOPS:
				case TYPE_GOODS:
					convertView = inflater.inflate(R.layout.g_shop_item, parent, false);
					break;
				case TYPE_PROMS:
					convertView = inflater.inflate(R.layout.g_prom_item, parent, false);
					break;
				}
			}
			switch (type) {
			case TYPE_BUILDINGS:
				// Items on this page: with 9 places and position 2, min(4, 9 - 8) = 1, so slot 0
				// is filled and slots 1 to 3 are made invisible.
				int count = Math.min(4, spi.size() - position * 4);
				for (int i = 0; i < 4; i++) {
					// Hiding unused slots matters on recycled pages, which may still show items
					// from a fuller page.
					if (i >= count) {
						convertView.findViewById(ids[i]).setVisibility(View.INVISIBLE);
					} else {
						SimplePoiInfo goods = spi.get(position * 4 + i);
						ViewGroup v = (ViewGroup) convertView.findViewById(ids[i]);
						v.setVisibility(View.VISIBLE);
                        ((URLImageView) (((ViewGroup) v.getChildAt(0)).getChildAt(0)))
                                .setImageURL(YeetouchUtil
                                        .getSizedImg(goods.image_url, ImageManager.PoiIconSizes
                                                .getSize()));

						((TextView) v.getChildAt(1)).setText(goods.name);
						v.setTag(goods);
                        // Places with biz_type "2" show no distance text; all others show the
                        // formatted distance.
                        if ("2".equals(goods.biz_type)) {
                            ((TextView) v.getChildAt(2)).setText("");
                        } else {
                            ((TextView) v.getChildAt(2)).setText(getDistance(goods.distance));
                        }
					}
				}

				break;

			case TYPE_SHOPS:
				// Same paging as buildings, but it reads the recommended POIs from data, using
				// app_icon_image_url and app_name.
				count = Math.min(4, data.pois.size() - position * 4);
				for (int i = 0; i < 4; i++) {
					if (i >= count) {
						convertView.findViewById(ids[i]).setVisibility(View.INVISIBLE);
					} else {
						MapinGroundInfo.Poi goods = data.pois.get(position * 4 + i);
						ViewGroup v = (ViewGroup) convertView.findViewById(ids[i]);
						v.setVisibility(View.VISIBLE);
                        ((URLImageView) (((ViewGroup) v.getChildAt(0)).getChildAt(0))).setImageURL(YeetouchUtil
                                .getSizedImg(goods.app_icon_image_url, ImageManager.PoiIconSizes
                                        .getSize()));
						((TextView) v.getChildAt(1)).setText(goods.app_name);
						v.setTag(goods);
						if ("2".equals(goods.biz_type)) {
							((TextView) v.getChildAt(2)).setText("");
						} else {
							((TextView) v.getChildAt(2)).setText(getDistance(goods.distance));
						}
					}
				}

				break;
			case TYPE_GOODS:
				// Goods always show a distance and use the theme image size rather than the POI
				// icon size.
				count = Math.min(4, data.goodses.size() - position * 4);
				for (int i = 0; i < 4; i++) {
					if (i >= count) {
						convertView.findViewById(ids[i]).setVisibility(View.INVISIBLE);
					} else {
						MapinGroundInfo.LastGoods goods = data.goodses.get(position * 4 + i);
						ViewGroup v = (ViewGroup) convertView.findViewById(ids[i]);
						v.setVisibility(View.VISIBLE);
                        ((URLImageView) (((ViewGroup) v.getChildAt(0)).getChildAt(0))).setImageURL(YeetouchUtil
                                .getSizedImg(goods.image_url, ImageManager.ThemeTwoSizes.ALL_SIZE));

						((TextView) v.getChildAt(1)).setText(goods.name);
						v.setTag(goods);
						((TextView) v.getChildAt(2)).setText(getDistance(goods.distance));
					}
				}

				break;

			// Three promotions per page starting at position * 3; for example page 2 of 7
			// promotions shows only index 6.
			case TYPE_PROMS:
				int size = data.proms.size();
				int begin = position * 3 + 0;
				((TextView) convertView.findViewById(R.id.text_1)).setText("");
				((TextView) convertView.findViewById(R.id.text_1b)).setText("");

				((TextView) convertView.findViewById(R.id.text_2)).setText("");
				((TextView) convertView.findViewById(R.id.text_2b)).setText("");

				((TextView) convertView.findViewById(R.id.text_3)).setText("");
				((TextView) convertView.findViewById(R.id.text_3b)).setText("");

				// Tags are cleared so that a tap on an empty line of a recycled page finds no
				// promotion in onItemClick.
				convertView.findViewById(R.id.prom_line1).setTag(null);
				convertView.findViewById(R.id.prom_line2).setTag(null);
				convertView.findViewById(R.id.prom_line3).setTag(null);
				// Each nested check fills the next line only while promotions remain, so a short
				// last page leaves the later lines blank.
				if (size > begin) {
					MapinGroundInfo.LastPromotion prom = data.proms.get(begin++);
					((TextView) convertView.findViewById(R.id.text_1)).setText(prom.name);
					((TextView) convertView.findViewById(R.id.text_1b)).setText(prom.poi_name);
					((TextView) convertView.findViewById(R.id.text_d1)).setText(getDistance(prom.distance));
					convertView.findViewById(R.id.prom_line1).setTag(prom);
					if (size > begin) {
						prom = data.proms.get(begin++);
						((TextView) convertView.findViewById(R.id.text_2)).setText(prom.name);
						((TextView) convertView.findViewById(R.id.text_2b)).setText(prom.poi_name);
						((TextView) convertView.findViewById(R.id.text_d2)).setText(getDistance(prom.distance));
						convertView.findViewById(R.id.prom_line2).setTag(prom);
						if (size > begin) {
							prom = data.proms.get(begin++);
							((TextView) convertView.findViewById(R.id.text_3)).setText(prom.name);
							((TextView) convertView.findViewById(R.id.text_3b)).setText(prom.poi_name);
							((TextView) convertView.findViewById(R.id.text_d3))
									.setText(getDistance(prom.distance));
							convertView.findViewById(R.id.prom_line3).setTag(prom);
						}
					}
				}
				break;
			}
			return convertView;
		}

		/**
		 * Formats a whole-number distance string. Unparsable or negative input keeps -1 and yields
		 * "". "850" gives 850 with the metre suffix. "1234" gives 1.234, cut to "1.23" with the
		 * kilometre suffix. "123456" gives 123.456, whose dot is at index 3, so it becomes 123
		 * kilometres. "2500000" is over a million and gives 2 with the thousands-of-kilometres
		 * suffix.
		 */
		private String getDistance(String dii) {
			float distance = -1;
			String re = "";
			try {
				distance = Integer.parseInt(dii);
			} catch (Exception e) {
			}

			// Exactly 1000000 is not over a million, so it falls to the kilometre branch: "1000.0"
			// has its dot at index 4 and becomes 1000 kilometres.
			if (distance >= 0 && distance < 1000) {
				re = (int) distance + "米";
			} else if (distance > 1000 * 1000) {
				re = (int) (distance / 1000 / 1000) + "千多公里";
			} else if (distance >= 1000) {
				// The float is turned to a string so it can be cut to four characters.
				re = distance / 1000 + "";
				// With three or more digits before the dot, the whole-number part is shown instead
				// of a cut string.
				if (re.indexOf(".") >= 3) {
					re = (int) (distance / 1000) + "公里";
				} else {
					// Keeps at most four characters, so values under 100 km show up to two
					// decimals, for example "12.34".
					re = re.substring(0, Math.min(4, re.length())) + "公里";
				}
			}
			return re;
		}
	}

	private MyAdapter spAdapter;
	private MyAdapter gdAdapter;
	private MyAdapter pmAdapter;
	private MyAdapter buildingAdaper;
	/**
	 * Famous buildings and stores merged into one list by handleMessage, alternating between the
	 * two sources.
	 */
	private List<SimplePoiInfo> spi;

	/**
	 * Ceiling division of the item count by the page size: 9 goods give 9/4 = 2 plus 1 = 3 pages,
	 * and 7 promotions give 2 plus 1 = 3 pages.
	 */
	private int getPointCount(int type) {
		int re = 0;
		// Gives 0 until the first response sets data; this also holds for buildings, even though
		// they are read from spi.
		if (data != null) {

			if (type == TYPE_GOODS) {
				re = data.goodses.size() / 4 + (data.goodses.size() % 4 != 0 ? 1 : 0);
			} else if (type == TYPE_PROMS) {
				re = data.proms.size() / 3 + (data.proms.size() % 3 != 0 ? 1 : 0);
			} else if (type == TYPE_SHOPS) {
				re = data.pois.size() / 4 + (data.pois.size() % 4 != 0 ? 1 : 0);
			} else if (type == TYPE_BUILDINGS) {
				re = spi.size() / 4 + (spi.size() % 4 != 0 ? 1 : 0);
			}
		}
		return re;
	}

	/**
	 * Latest home-screen response; null until the first success message.
	 */
	private MapinGroundInfo data;

	/**
	 * Marks the screen as held and drops the pending carousel tick; onResume restarts it through
	 * checkLogin.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		holded = true;
		if (mHandler.hasMessages(2)) {
			mHandler.removeMessages(2);
		}
	}

	/**
	 * Shows the progress indicator and sends the three requests in one call; the outcome reaches
	 * the UI only through mHandler messages 0 and 1, which also hide the indicator.
	 */
	private void getData() {
		showPs();
		// Wraps mHandler so both outcomes are handled in handleMessage instead of inside the HTTP
		// callback.
		final IDataCallback callback = new IDataCallback() {

			@Override
			public void onError(String errMsg) {
				mHandler.sendMessage(mHandler.obtainMessage(1, errMsg));
			}

			@Override
			public void onGetData(Object obj) {
				mHandler.sendMessage(mHandler.obtainMessage(0, obj));
			}
		};

		HttpTaskFactory.getFactory().sendRequest(new IHttpCallback() {

			@Override
			public void onGetData(Object[] obj) {
				// A result counts as success only with exactly three entries; anything else goes
				// to onError with a fixed message.
				if (obj != null && obj.length == 3) {
					callback.onGetData(obj);
					// When a startup image manager exists, the image URL's file name is compared
					// with the saved name, for example ".../img/b.png" becomes "b.png", and the
					// image is saved again only when the name differs.
					String url = ((MapinGroundInfo) obj[0]).mapin_startup_image_url;
					if (sm != null && !TextUtils.isEmpty(url)) {
						int i = url.lastIndexOf("/");
						if (i != -1) {
							url = url.substring(i + 1);
						}
						String savedName = sm.getSavedName();
						if (!url.equals(savedName)) {
							sm.saveBitmap(((MapinGroundInfo) obj[0]).mapin_startup_image_url, url);
						}
					}
				} else {
					onError("获取数据失败。");
				}
			}

			@Override
			public void onError(String errMsg) {
				callback.onError(errMsg);
			}
		}, HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_RECOMMENDED_CLIENTS), HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_GET_FAM_BUILDING_LIST_SIMPLE_POI),
				HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_GET_FAM_STORE_LIST_SIMPLE_POI));

	}

	/**
	 * True while the user is dragging in the promotion gallery or the activity is paused; the
	 * carousel tick then waits 20 s instead of advancing.
	 */
	private boolean holded;

	/**
	 * holded is cleared before checkLogin so the timer it may post advances normally.
	 */
	@Override
	protected void onResume() {
		holded = false;
		checkLogin();
		super.onResume();
	}

	/**
	 * Refreshes data if the latitude changed, makes sure the carousel timer is pending, and sets
	 * the login button to text or to an icon.
	 */
	private void checkLogin() {
		TextView btnLogin = (TextView) findViewById(R.id.btn_login);
		// The button is missing while the startup image is the content view, so nothing runs until
		// initView has inflated the layout.
		if (btnLogin != null) {
			// Setting lat at once stops repeated resumes from sending duplicate requests; an error
			// message resets it to null so the next call tries again.
			if (lat == null || lat.intValue() != GPSConstInfo.getLatitudeE6()) {
				getData();
				lat = GPSConstInfo.getLatitudeE6();
			}
			// Only one tick is queued; a second queued tick would make the gallery advance twice
			// as fast.
			if (!mHandler.hasMessages(2)) {
				mHandler.sendEmptyMessageDelayed(2, 5000);
			}
			btnLogin.setOnClickListener(this);
			// Logged out shows text with no icon or padding; logged in clears the text and shows
			// an icon with top padding scaled by screen density.
			if (!HttpConfig.checkLogin()) {
				btnLogin.setText("登陆");
				btnLogin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				btnLogin.setPadding(0, 0, 0, 0);
			} else {
				btnLogin.setText("");
				btnLogin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.g_my, 0, 0);
				btnLogin.setPadding(0, (int) (10 * MPApplication.density), 0, 0);
			}
		}
	}

	/**
	 * Where the last touch was lifted, in window coordinates; onItemClick uses it to find the
	 * tapped slot within a page.
	 */
	private Point upPoint;

	/**
	 * Login opens the user's own page when logged in, otherwise the login screen.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_setting) {
			Intent it = new Intent(this, SettingAct.class);
			startActivity(it);
		} else if (v.getId() == R.id.btn_login) {
			if (HttpConfig.checkLogin()) {
				Intent it = new Intent(this, MyMapingAct.class);
				startActivity(it);
			} else {
				Intent it = new Intent(this, LoginAct.class);
				startActivity(it);
			}
		}
	}

	/**
	 * Message 0 carries the three-entry result, 1 carries an error text, and 2 is the promotion
	 * carousel tick.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including timer ticks, so the progress indicator never
			// outlives a response.
			hidePs();
			if (msg.what == 0) {
				// spi is rebuilt from scratch on each success, so repeated fetches do not add
				// duplicates.
				spi.clear();
				Object[] objs = (Object[]) msg.obj;
				BaseListInfo<SimplePoiInfo> buildings = null;
				BaseListInfo<SimplePoiInfo> shops = null;
				// The MapinGroundInfo entry is found by exact class; the other two are taken in
				// order as the two place lists, and both must be present for the size comparison
				// below.
				for (Object obj : objs) {
					if (obj.getClass() == MapinGroundInfo.class) {
						data = (MapinGroundInfo) obj;
					} else {
						if (buildings == null) {
							buildings = (BaseListInfo<SimplePoiInfo>) obj;
						} else if (shops == null) {
							shops = (BaseListInfo<SimplePoiInfo>) obj;
						}
					}
				}
				// The longer list becomes buildings and the shorter one shops; with equal sizes
				// the first list stays as buildings.
				BaseListInfo<SimplePoiInfo> max;
				max = buildings.size() >= shops.size() ? buildings : shops;
				BaseListInfo<SimplePoiInfo> min;
				min = buildings.size() < shops.size() ? buildings : shops;
				buildings = max;
				shops = min;
				// Alternates items while both lists have entries, then adds the rest of the longer
				// one: sizes 3 and 1 give b0, s0, b1, b2.
				int i = 0;
				for (; i < shops.size(); i++) {
					spi.add(buildings.get(i));
					spi.add(shops.get(i));
				}
				for (i = shops.size(); i < buildings.size(); i++) {
					spi.add(buildings.get(i));
				}
				// An empty merged list hides the famous section's title, gallery and page dots.
				if (spi.isEmpty()) {
					findViewById(R.id.famous_text).setVisibility(View.GONE);
					findViewById(R.id.buildings).setVisibility(View.GONE);
					findViewById(R.id.point_0).setVisibility(View.GONE);
				} else {
					findViewById(R.id.famous_text).setVisibility(View.VISIBLE);
					findViewById(R.id.buildings).setVisibility(View.VISIBLE);
					findViewById(R.id.point_0).setVisibility(View.VISIBLE);
				}
				// All four adapters refresh, since each reads the new data or spi on getCount.
				spAdapter.notifyDataSetChanged();
				gdAdapter.notifyDataSetChanged();
				pmAdapter.notifyDataSetChanged();
				buildingAdaper.notifyDataSetChanged();
				((PointsView) findViewById(R.id.point_0)).setCount(getPointCount(TYPE_BUILDINGS));
				((PointsView) findViewById(R.id.point_1)).setCount(getPointCount(TYPE_SHOPS));
				((PointsView) findViewById(R.id.point_2)).setCount(getPointCount(TYPE_PROMS));
				((PointsView) findViewById(R.id.point_3)).setCount(getPointCount(TYPE_GOODS));
				// The main content appears only after the first successful load.
				findViewById(R.id.main_layer).setVisibility(View.VISIBLE);
			} else if (msg.what == 1) {
				// Clearing lat makes the next checkLogin retry the fetch.
				lat = null;
				Toast.makeText(getApplicationContext(), "" + msg.obj, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				// When not held, the gallery moves one page and the tick is queued again in 5 s;
				// when held, it waits 20 s without moving.
				if (!holded) {
					if (promGallery.getAdapter() != null && promGallery.getAdapter().getCount() > 0) {
						// Wraps to the first page: with 3 pages and page 2 selected, (2 + 1) % 3 =
						// 0.
						int index = promGallery.getSelectedItemPosition() + 1;
						promGallery.setSelection(index % promGallery.getAdapter().getCount(), true);
					}
					mHandler.sendEmptyMessageDelayed(2, 5000);
				} else {
					mHandler.sendEmptyMessageDelayed(2, 20000);
				}
			}
		};
	};

	/**
	 * Returning true with no items keeps the options menu empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * When the literal check matches, a confirm dialog is shown before the app exits; otherwise
	 * the default back behaviour runs.
	 */
	@Override
	public void onBackPressed() {
		if ("NULL".equals("bradavio")) {
			// The dialog is built only once and reused on later back presses.
			if (exitDialog == null) {
				exitDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您要退出程序吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								YeetouchUtil.exit(MapinGroundAct.this);
							}
						}).setNegativeButton("取消", null).show();
			}
			exitDialog.show();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Keeps each gallery's page-dot indicator in step with its selected page.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.shops) {
			((PointsView) findViewById(R.id.point_1)).setIndex(position);
		} else if (parent.getId() == R.id.proms) {
			((PointsView) findViewById(R.id.point_2)).setIndex(position);
		} else if (parent.getId() == R.id.goods) {
			((PointsView) findViewById(R.id.point_3)).setIndex(position);
		} else if (parent.getId() == R.id.buildings) {
			((PointsView) findViewById(R.id.point_0)).setIndex(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Reused rectangle for hit tests in dispatchTouchEvent, so no new object is made per touch
	 * event.
	 */
	Rect r = new Rect();

	/**
	 * Watches every touch before the views get it: any touch releases holded, and a drag that
	 * starts and stays inside the promotion gallery holds the carousel.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Cleared on each event so the carousel resumes once touching stops, unless a move below
		// sets it again.
		holded = false;
		if (!isAnime) {
			// Records whether the gesture began inside the promotion gallery; only such gestures
			// can hold the carousel.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				promGallery.getGlobalVisibleRect(r);
				downInProm = r.contains((int) ev.getX(), (int) ev.getY());
			} else if (downInProm && ev.getAction() == MotionEvent.ACTION_MOVE) {
				// While the drag stays inside the gallery, a pending tick is replaced by one 20 s
				// away.
				promGallery.getGlobalVisibleRect(r);
				if (r.contains((int) ev.getX(), (int) ev.getY())) {
					holded = true;
					if (mHandler.hasMessages(2)) {
						mHandler.removeMessages(2);
						mHandler.sendEmptyMessageDelayed(2, 20000);
					}
				}
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// Saved for onItemClick, which runs after ACTION_UP and needs the exact lift
				// point.
				upPoint = new Point((int) ev.getX(), (int) ev.getY());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Whether the current gesture's ACTION_DOWN fell inside the promotion gallery.
	 */
	private boolean downInProm;

	/**
	 * The gallery reports the whole page, so the slot is found by testing upPoint against each
	 * slot's visible rectangle, and then the tagged item opens its detail screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Rect r = new Rect();
		// Without a recorded lift point no slot can be resolved, so the click is ignored.
		if (upPoint == null) {
			return;
		}
		// The three promotion lines are tested in order; a line with a null tag is blank, so
		// nothing opens.
		if (parent.getId() == R.id.proms) {
			view.findViewById(R.id.prom_line1).getGlobalVisibleRect(r);
			if (r.contains(upPoint.x, upPoint.y)) {
				MapinGroundInfo.LastPromotion p = (MapinGroundInfo.LastPromotion) view.findViewById(R.id.prom_line1).getTag();
				if (p != null) {
					PromInfo prom = new PromInfo();
					prom.id = p.promotion_id;
					prom.name = p.poi_name;
					Intent it = new Intent(this, PromDetailAct.class);
					it.putExtra("prom", prom);
					startActivity(it);
				}
			} else {
				view.findViewById(R.id.prom_line2).getGlobalVisibleRect(r);
				if (r.contains(upPoint.x, upPoint.y)) {
					MapinGroundInfo.LastPromotion p = (MapinGroundInfo.LastPromotion) view.findViewById(R.id.prom_line2).getTag();
					if (p != null) {
						PromInfo prom = new PromInfo();
						prom.id = p.promotion_id;
						prom.name = p.poi_name;
						Intent it = new Intent(this, PromDetailAct.class);
						it.putExtra("prom", prom);
						startActivity(it);
					}
				} else {
					view.findViewById(R.id.prom_line3).getGlobalVisibleRect(r);
					if (r.contains(upPoint.x, upPoint.y)) {
						MapinGroundInfo.LastPromotion p = (MapinGroundInfo.LastPromotion) view.findViewById(R.id.prom_line3).getTag();
						if (p != null) {
							PromInfo prom = new PromInfo();
							prom.id = p.promotion_id;
							prom.name = p.poi_name;
							Intent it = new Intent(this, PromDetailAct.class);
							it.putExtra("prom", prom);
							startActivity(it);
						}
					}
				}
			}
		} else if (parent.getId() == R.id.goods) {
			// Goods pages test each child of the page; an empty slot's null tag ends the handling.
			int n = ((ViewGroup) view).getChildCount();
			for (int i = 0; i < n; i++) {
				View v = ((ViewGroup) view).getChildAt(i);
				v.getGlobalVisibleRect(r);
				if (r.contains(upPoint.x, upPoint.y)) {
					MapinGroundInfo.LastGoods p = (MapinGroundInfo.LastGoods) v.getTag();
					if (p != null) {
						GoodInfo good = new GoodInfo();
						good.id = p.goods_id;
						Intent it = new Intent(this, GoodsDetailAct.class);
						it.putExtra("fromVip", false);
						it.putExtra("good", good);
						startActivity(it);
					} else {
						// Stops at the first hit slot that has no item.
						return;
					}
				}
			}
		} else {
			// Shops and buildings share this path; the tag's class tells a recommended POI from a
			// famous place.
			int n = ((ViewGroup) view).getChildCount();
			for (int i = 0; i < n; i++) {
				View v = ((ViewGroup) view).getChildAt(i);
				v.getGlobalVisibleRect(r);
				if (r.contains(upPoint.x, upPoint.y)) {
					if (v.getTag() != null) {
						// Exact class comparison: MapinGroundInfo.Poi comes from the shops
						// gallery, and any other tag is treated as SimplePoiInfo from the
						// buildings gallery.
						Class c = v.getTag().getClass();
						if (MapinGroundInfo.Poi.class == c) {
							MapinGroundInfo.Poi p = (MapinGroundInfo.Poi) v.getTag();
							if (p != null) {
								// biz_type "1" opens the building launcher, "2" opens the store
								// launcher, and any other value opens the general launcher with
								// the id under "bids".
								if ("1".equals(p.biz_type)) {
									Intent it = new Intent(this, LaunchFamousBuildingAct.class);
									it.putExtra("poi_id", p.poi_id);
									startActivity(it);
								} else if ("2".equals(p.biz_type)) {
									Intent it = new Intent(this, LaunchFamousStoreAct.class);
									it.putExtra("poi_id", p.poi_id);
									startActivity(it);
								} else {
									Intent it = new Intent(this, MaapinLauncherNew.class);
									it.putExtra("bids", p.poi_id);
									startActivity(it);
								}
							} else {
								return;
							}
						} else {
							// Famous places use only biz_type "2" to pick the store launcher;
							// every other value opens the building launcher.
							SimplePoiInfo poi = (SimplePoiInfo) v.getTag();
							if (!"2".equals(poi.biz_type)) {
								Intent it = new Intent(this, LaunchFamousBuildingAct.class);
								it.putExtra("poi_id", poi.poi_id);
								startActivity(it);
							} else {
								Intent it = new Intent(this, LaunchFamousStoreAct.class);
								it.putExtra("poi_id", poi.poi_id);
								startActivity(it);
							}
						}
						// After the first hit slot with an item, the loop ends so only one screen
						// opens.
						return;
					}
				}
			}
		}
	}

}
