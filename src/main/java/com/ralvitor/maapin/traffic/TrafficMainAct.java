/*
 * Screen that lets the user set a start and an end point on an AMap map, looks up typed place
 * names on background threads, asks for bus or driving routes between the points, and draws
 * whichever route the detail screen returns. Without a TrafficExtra in the intent, both fields are
 * editable and each gets a marker overlay; with one, the end is fixed to the given store and the
 * start is the device location when a fix exists. SearchWay and GetPointsOnly run off the UI
 * thread and report through mHandler by message code. SearchWay fills routeList before posting
 * MSG_SEARCH_OK; the handler turns it into TrafficDetailInfo for TrafficDetailAct, and the index
 * that screen returns picks the route drawn in onActivityResult. startType and endType decide
 * whether mStartPot and mEndPot are kept or resolved again from the field text when a search
 * starts.
 */
package com.ralvitor.maapin.traffic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.amap.mapapi.map.RouteOverlay;
import com.amap.mapapi.route.Route;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.logic.map.MapLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseMapAct;
import com.ralvitor.maapin.search.ShopDetailAct;
import com.ralvitor.util.gps.GPSConstInfo;
import com.ralvitor.widget.MyLoctaionOverLay;
import com.ralvitor.widget.StoreLocationOverlay;

import bradavio.com.etouch.maapin.R;

import java.util.List;

public class TrafficMainAct extends BaseMapAct implements OnClickListener {

	/**
	 * Time of the last accepted start or end button press; checkWay ignores presses within 1000 ms
	 * of it.
	 */
	private long clickTime;
	/**
	 * Time of the last accepted search press. It starts at construction time, so a search press in
	 * the first second after creation is ignored too.
	 */
	private long time = System.currentTimeMillis();

	/**
	 * Raised by each start-field lookup. A start lookup whose id no longer matches when it
	 * finishes drops its result. End lookups read the counter without raising it.
	 */
	private int getPointTaskId;

	/**
	 * The one address or "my location" choice dialog; no new one is built while it is showing.
	 */
	private Dialog selectedWayDialog;

	/**
	 * Route endpoints in E6 units. Null means the endpoint is resolved from the field text when
	 * the search runs. shopPoint and myPoint are set only when an extra is present.
	 */
	private GeoPoint mStartPot, mEndPot, shopPoint, myPoint;

	private MapLogic.TrafficMode mode = MapLogic.TrafficMode.MODE_BUS;

	private MapView mMapView;

	private RouteOverlay routeOverlay;

	private List<Overlay> mapOverlays;

	/**
	 * Both controllers come from the same mMapView.getController() call in initViews.
	 */
	private MapController mapController, mController;

	/**
	 * 起点和终点标记
	 */
	private MyLoctaionOverLay startOverlayer, endOverlayer;

	private MyLocationOverlay myOverLay;

	private Dialog pd;

	private static final int MSG_SEARCH_OK = 0, MSG_SEARCH_NO_WAY = 1,
			MSG_SHOW_START_SELECTOR = 2, MSG_SHOW_END_SELECTOR = 3,
			MSG_SEARCH_NETWORK_ERROR = 10, MSG_INVALIDE_INPUT = 11;

	/**
	 * Per-route summaries from the last successful search, kept so the to_detial button can reopen
	 * the list without searching again.
	 */
	private TrafficDetailInfo[] tempInfos;

	/**
	 * Written by the SearchWay thread and read on the UI thread by the handler and by
	 * onActivityResult.
	 */
	private List<Route> routeList;

	/**
	 * Trimmed field texts captured by checkInput; SearchWay looks them up and the handler copies
	 * them into each summary.
	 */
	private String startStr, endStr;

	private EditText startText, endText;

	/**
	 * TYPE_MY_LOC: the field shows the "我的位置" image token and the point is the device location.
	 * TYPE_MAP_POINT: the point came from a chosen address or the store. TYPE_WAY: free text that
	 * is looked up at search time.
	 */
	static final int TYPE_MY_LOC = 0, TYPE_MAP_POINT = 1, TYPE_WAY = 2;

	/**
	 * The end type is set to TYPE_MAP_POINT in initViews, so TYPE_WAY here is not the value in use
	 * after creation.
	 */
	private int startType = TYPE_MY_LOC, endType = TYPE_WAY;

	private SpannableString bmMyText;

	/**
	 * Null when the screen was opened without EXTRA_TRAFFIC. Every branch that locks the end field
	 * or fixes the end point tests this.
	 */
	private TrafficExtra extra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setMapMode(MAP_MODE_VECTOR);
		super.onCreate(savedInstanceState);
		// Read before initViews and setListeners because both branch on whether it is null.
		extra = (TrafficExtra) getIntent().getSerializableExtra(
				IntentExtras.EXTRA_TRAFFIC);
		initViews();
		setListeners();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is not read. Overlays are cleared and rebuilt from the extra stored in
		// onCreate.
		super.onNewIntent(intent);
		if (extra != null) {
			mMapView.getOverlays().clear();
			addOverlayers();
		}
	}

	private void initViews() {
		setContentView(R.layout.traffic);

		mMapView = (MapView) findViewById(R.id.mapView);

		mController = mMapView.getController();
		mController.setZoom(14);

		mMapView.setBuiltInZoomControls(true);

		startText = (EditText) findViewById(R.id.traffic_start);
		endText = (EditText) findViewById(R.id.traffic_end);

		// Overrides the field's initial TYPE_WAY, so an empty end field passes checkInput.
		endType = TYPE_MAP_POINT;// 默认地图点
		// Must run before initStartPoint, which appends bmMyText to startText.
		createMyTextBm();

		mapOverlays = mMapView.getOverlays();
		mapController = mMapView.getController();

		// Free mode: the end marker is created while mEndPot is still null and is moved later with
		// updateMyPoint when an end is chosen.
		if (extra == null) {
			initStartPoint();
			Bitmap bm1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.my_loc);
			Bitmap bm2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.target_loc);
			startOverlayer = new MyLoctaionOverLay(mStartPot, bm1);
			endOverlayer = new MyLoctaionOverLay(mEndPot, bm2);
			mMapView.getOverlays().add(startOverlayer);
			mMapView.getOverlays().add(endOverlayer);
			return;
		}

		addOverlayers();

	}

	/**
	 * A latitude of exactly 0 is taken to mean no fix. The start then becomes free text, and
	 * startText is not filled.
	 */
	private void initStartPoint() {
		// 默认从本地起点，不是我的位置，则需要明确指明。
		if (GPSConstInfo.getLatitude() != 0) {
			// A local variable that hides the myPoint field; the field is not changed here.
			GeoPoint myPoint = new GeoPoint(GPSConstInfo.getLatitudeE6(),
					GPSConstInfo.getLongitudeE6());
			if (extra == null) {
				mController.animateTo(myPoint);
			}
			mStartPot = myPoint;
			startText.append(bmMyText);
			// Locks the field so any deletion turns it back into free text; see lockUnlock.
			lockUnlock(true, startText);
		} else {
			startType = TYPE_WAY;
		}
	}

	/**
	 * Store mode. The end is fixed to extra's coordinates and name, and both fields end up locked
	 * unless there is no location fix.
	 */
	private void addOverlayers() {
		initStartPoint();
		// Unlocking comes before setText because the filters also apply to setText. After
		// onNewIntent the field still carries the lockForever filter, which would reject the name.
		lockUnlock(false, endText);
		endText.setText(createTextBm(extra.name));
		myPoint = MapLogic.getMyLocation();
		shopPoint = new GeoPoint(extra.targetLat, extra.targetLon);
		StoreLocationOverlay storeOverLay = new StoreLocationOverlay(mMapView,
				extra.name, shopPoint, extra.addr);
		mEndPot = shopPoint;
		// Only a store with a poi_id gets a tip and a tap that opens ShopDetailAct with a one-item
		// PoiInfo array.
		if (!TextUtils.isEmpty(extra.poi_id)) {
			storeOverLay.showTips = true;
			storeOverLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PoiInfo info = new PoiInfo();
					info.id = extra.poi_id;
					info.name = extra.name;
					info.addr = extra.addr;
					info.biz_type = extra.biz_type;
					Intent it = new Intent(getApplicationContext(),
							ShopDetailAct.class);
					it.putExtra(IntentExtras.EXTRA_POI_LIST, new PoiInfo[] { info });
					startActivity(it);
					
				}
			});
		}
		mapOverlays.add(storeOverLay);
		// Runs only when initStartPoint found a fix. r is the larger coordinate difference: a
		// latitude gap of 12000 and a longitude gap of 30000 give r = 30000. The zoom from
		// MapLogic.getZoom(r) is lowered by one step unless it is already 0.
		if (TYPE_WAY != startType) {
			// 取坐标差的最大值
			int r = Math.max(
					Math.abs(myPoint.getLatitudeE6() - shopPoint.getLatitudeE6()),
					Math.abs(myPoint.getLongitudeE6()
							- shopPoint.getLongitudeE6()));
			int z = MapLogic.getZoom(r);
			if (z > 0) {
				z--;
			}
			mapController.setZoom(z);
			myOverLay = new MyLocationOverlay(myPoint, BitmapFactory
					.decodeResource(getResources(), R.drawable.my_loc));
			mapOverlays.add(myOverLay);
			GeoPoint centerPot = new GeoPoint((shopPoint.getLatitudeE6() + myPoint
					.getLatitudeE6()) / 2,
					(shopPoint.getLongitudeE6() + myPoint.getLongitudeE6()) / 2);
			mapController.setCenter(centerPot);
			// mStartPot becomes myPoint, so the midpoint below is the same as centerPot. The
			// setZoom that follows replaces the zoom set just above.
			mStartPot = myPoint;
			// Midpoint of E6 values; for example (39900000 + 39910000) / 2 = 39905000. Sums stay
			// within int range for any valid coordinates.
			int latitudeE6 = (mStartPot.getLatitudeE6() + mEndPot
					.getLatitudeE6()) / 2;

			int longitudeE6 = (mStartPot.getLongitudeE6() + mEndPot
					.getLongitudeE6()) / 2;
			GeoPoint mid = new GeoPoint(latitudeE6, longitudeE6);
			mController.setZoom(MapLogic.getZoom(mStartPot, mEndPot));
			animateTo(mid);
			lockForever(startText);
		} else {
			mapController.setZoom(14);
			mapController.animateTo(mEndPot);
			// 无法定位时允许选择起点
			findViewById(R.id.btn_start).setOnClickListener(this);
		}
		lockForever(endText);
	}

	private void setListeners() {
		findViewById(R.id.traffic_go).setOnClickListener(this);
		findViewById(R.id.traffic_bus).setOnClickListener(this);
		findViewById(R.id.traffic_car).setOnClickListener(this);
		// The point-choice buttons are wired here only in free mode; in store mode the end button
		// has no listener at all.
		if (extra == null) {
			findViewById(R.id.btn_start).setOnClickListener(this);
			findViewById(R.id.btn_end).setOnClickListener(this);
		}
	}

	/**
	 * Shows the results of an address lookup as a choice list. If a dialog is already showing, the
	 * list is dropped without notice.
	 */
	private void showSlections(boolean isStart, final List<Address> list) {
		if (selectedWayDialog == null || !selectedWayDialog.isShowing()) {
			final String[] array = new String[list.size()];
			StringBuilder sb = new StringBuilder();
			Address addr;
			for (int j = 0; j < list.size(); j++) {
				addr = list.get(j);
				for (int i = 1; i <= addr.getMaxAddressLineIndex(); i++) {
					sb.append(addr.getAddressLine(i)).append(" ");
				}
				if (sb.length() == 0) {
					array[j] = addr.getAddressLine(0);
				} else {
					array[j] = sb.toString();
				}
				sb.setLength(0);
			}
			// A final copy so the anonymous listener can read isStart.
			final boolean f = isStart;
			selectedWayDialog = new AlertDialog.Builder(this).setTitle("请选择")
					.setItems(array, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Address addr = list.get(which);
							if (f) {
								// Must come before mStartPot is set. The lock filter sees the
								// empty source from setText(""), unlocks the field, sets startType
								// to TYPE_WAY and clears mStartPot.
								startText.setText("");
								// Degrees to E6 with truncation: 39.9042 becomes 39904200.
								mStartPot = new GeoPoint((int) (addr
										.getLatitude() * 1e6), (int) (addr
										.getLongitude() * 1e6));
								startText.append(array[which]);
								startText.requestFocus();
								// Lock the chosen label so a later deletion reverts the field to
								// free text.
								lockUnlock(true, startText);
								startType = TYPE_MAP_POINT;
								// startOverlayer exists only in free mode. With one known point
								// the map centres on it; with both, it zooms to fit and centres on
								// the midpoint.
								if (startOverlayer != null) {
									startOverlayer.updateMyPoint(mStartPot);
									if (mStartPot == null || mEndPot == null) {
										animateTo(mStartPot);
									} else {// 若到这一部，则起始终至都有了
										int latitudeE6 = (mStartPot
												.getLatitudeE6() + mEndPot
												.getLatitudeE6()) / 2;

										int longitudeE6 = (mStartPot
												.getLongitudeE6() + mEndPot
												.getLongitudeE6()) / 2;
										GeoPoint mid = new GeoPoint(latitudeE6,
												longitudeE6);
										mController
												.setZoom(MapLogic.getZoom(
														mStartPot, mEndPot));
										animateTo(mid);
									}
								} else {
									animateTo(mStartPot);
								}
							} else {
								// Same order as the start branch: clear first, because the filter
								// resets endType and mEndPot, then set the point and label.
								endText.setText("");
								mEndPot = new GeoPoint((int) (addr.getLatitude() * 1e6),
										(int) (addr.getLongitude() * 1e6));
								endText.append(array[which]);
								endText.requestFocus();
								lockUnlock(true, endText);
								endType = TYPE_MAP_POINT;
								if (endOverlayer != null) {
									endOverlayer.updateMyPoint(mEndPot);
									if (mStartPot == null || mEndPot == null) {
										animateTo(mEndPot);
									} else {
										int latitudeE6 = (mStartPot
												.getLatitudeE6() + mEndPot
												.getLatitudeE6()) / 2;
										int longitudeE6 = (mStartPot
												.getLongitudeE6() + mEndPot
												.getLongitudeE6()) / 2;
										GeoPoint mid = new GeoPoint(latitudeE6,
												longitudeE6);
										mController
												.setZoom(MapLogic.getZoom(
														mStartPot, mEndPot));
										animateTo(mid);
									}
								} else {
									animateTo(mEndPot);
								}
							}
						}
					}).create();
			selectedWayDialog.show();
		}
	}

	/**
	 * Builds the "我的位置" token: a text_bg bitmap 10 px wider than the text and 6 px taller than the
	 * font spacing. White text sits 5 px from the left with its baseline at -ascent + 3. The span
	 * covers all four characters, so the field shows the image while its text stays "我的位置".
	 */
	private void createMyTextBm() {
		Paint p = new Paint(startText.getPaint());
		int w = (int) p.measureText("我的位置") + 10;
		Drawable d = getResources().getDrawable(R.drawable.text_bg);
		Bitmap bm = Bitmap
				.createBitmap(w, (int) p.getFontSpacing() + 6, Config.ARGB_8888);
		// Marks the bitmap as 160 dpi, so it is scaled by screen density when the span is drawn.
		bm.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		Canvas cv = new Canvas(bm);
		d.setBounds(0, 0, bm.getWidth(), bm.getHeight());
		d.draw(cv);
		p.setColor(Color.WHITE);
		bmMyText = new SpannableString("我的位置");
		bmMyText.setSpan(new ImageSpan(bm), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		cv.drawText("我的位置", 5, -p.ascent() + 3, p);
	}

	/**
	 * Same token for any string, used for the store name; the span covers the whole string.
	 */
	private CharSequence createTextBm(String str) {
		Paint p = new Paint(endText.getPaint());
		int w = (int) p.measureText(str) + 10;
		Drawable d = getResources().getDrawable(R.drawable.text_bg);
		Bitmap bm = Bitmap
				.createBitmap(w, (int) p.getFontSpacing() + 6, Config.ARGB_8888);
		bm.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		Canvas cv = new Canvas(bm);
		d.setBounds(0, 0, bm.getWidth(), bm.getHeight());
		d.draw(cv);
		p.setColor(Color.WHITE);
		SpannableString s = new SpannableString(str);
		s.setSpan(new ImageSpan(bm), 0, str.length(),
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		cv.drawText(str, 5, -p.ascent() + 3, p);
		return s;
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.btn_start:
			checkWay(true);
			break;
		case R.id.btn_end:
			if (extra == null) {
				checkWay(false);
			}
			break;
		// The bus and car buttons only switch mode and their backgrounds; the next search uses the
		// mode chosen.
		case R.id.traffic_bus:
			findViewById(R.id.traffic_bus).setBackgroundResource(R.drawable.ta2);
			findViewById(R.id.traffic_car).setBackgroundResource(R.drawable.tb1);
			mode = MapLogic.TrafficMode.MODE_BUS;
			break;
		case R.id.traffic_car:
			mode = MapLogic.TrafficMode.MODE_DRIVING;
			findViewById(R.id.traffic_bus).setBackgroundResource(R.drawable.ta1);
			findViewById(R.id.traffic_car).setBackgroundResource(R.drawable.tb2);
			break;
		// Search button. It is throttled to one press per 1000 ms, then validated by checkInput.
		case R.id.traffic_go:
			//防连点
			if (System.currentTimeMillis() - time < 1000) {
				break;
			}
			time = System.currentTimeMillis();
			
			if (checkInput()) {
				routeList = null;
				// Free-text endpoints are cleared so SearchWay looks them up from startStr and
				// endStr.
				if (startType == TYPE_WAY) 
					mStartPot = null;
				if (endType == TYPE_WAY) 
					mEndPot = null;

				findViewById(R.id.pb).setVisibility(View.VISIBLE);
				// 距离过近时不查询公交路线
				if (mode == MapLogic.TrafficMode.MODE_BUS && extra != null) {
					String str = extra.distance;
					if (str != null && !"".equals(str)) {
						try {
							if (Long.parseLong(str) <= 800) {
								findViewById(R.id.pb).setVisibility(View.GONE);
								Toast.makeText(this, "抱歉，没有您所要查询的路线", Toast.LENGTH_LONG).show();
								break;
							}
						} catch (Exception e) {
						}
					}
				}
				new SearchWay(mode).start();
			}
			break;
		// Reopens the detail list from the last tempInfos without searching again.
		case R.id.to_detial:
			it = new Intent(this, TrafficDetailAct.class);
			it.putExtra("route_list", tempInfos);
			it.putExtra("traffic_mode", mode.getValue());
			startActivityForResult(it, 1);
			break;
		}
	}

	/**
	 * A point button press is throttled to 1000 ms and ignored while a choice dialog shows. A
	 * field that is empty or holds "my location" offers "我的位置"; any other text is looked up on a
	 * GetPointsOnly thread.
	 */
	private void checkWay(final boolean setStart) {
		if (System.currentTimeMillis() - clickTime < 1000) {
			return;
		}
		clickTime = System.currentTimeMillis();
		if (selectedWayDialog != null && selectedWayDialog.isShowing()) {
			return;
		}
		if (setStart) {
			if (startType == TYPE_MY_LOC || TextUtils.isEmpty(startText.getText())) {
				selectedWayDialog = new AlertDialog.Builder(this)
						.setTitle("请选择")
						.setItems(new String[] { "我的位置" },
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Without a location fix, only a toast is shown and the
										// field is left unchanged.
										if (GPSConstInfo.isMyLocAvilable()) {
											// Cleared before mStartPot is set, because the lock
											// filter resets it on the empty source.
											startText.setText("");
											mStartPot = MapLogic
													.getMyLocation();
											startText.append(bmMyText);
											lockUnlock(true, startText);
											startType = TYPE_MY_LOC;
											if (startOverlayer != null) {
												startOverlayer
														.updateMyPoint(mStartPot);
												if (mStartPot == null
														|| mEndPot == null) {
													animateTo(mStartPot);
												} else {// 若到这一部，则起始终至都有了
													int latitudeE6 = (mStartPot
															.getLatitudeE6() + mEndPot
															.getLatitudeE6()) / 2;

													int longitudeE6 = (mStartPot
															.getLongitudeE6() + mEndPot
															.getLongitudeE6()) / 2;
													GeoPoint mid = new GeoPoint(
															latitudeE6,
															longitudeE6);
													mController
															.setZoom(MapLogic
																	.getZoom(
																			mStartPot,
																			mEndPot));
													animateTo(mid);
												}
											} else {
												animateTo(mStartPot);
											}
										} else {
											Toast
													.makeText(
															TrafficMainAct.this, "无法获取你的位置，请查看是否已打开GPS。",
															Toast.LENGTH_SHORT)
													.show();
										}
									}
								}).create();
				selectedWayDialog.show();
				return;
			}
			// Reached with typed text or a chosen label in the field; that text is what gets
			// looked up.
			new GetPointsOnly(true).start();
		} else {
			if (endType == TYPE_MY_LOC
					|| TextUtils.isEmpty(endText.getText())) {
				selectedWayDialog = new AlertDialog.Builder(this)
						.setTitle("请选择")
						.setItems(new String[] { "我的位置" },
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										if (GPSConstInfo.isMyLocAvilable()) {
											// As with the start, clearing comes first because the
											// filter nulls mEndPot and sets endType to TYPE_WAY.
											endText.setText("");
											mEndPot = MapLogic.getMyLocation();
											animateTo(mEndPot);
											endText.append(bmMyText);
											lockUnlock(true, endText);
											endType = TYPE_MY_LOC;

											if (endOverlayer != null) {
												endOverlayer
														.updateMyPoint(mEndPot);
												if (mStartPot == null
														|| mEndPot == null) {
													animateTo(mEndPot);
												} else {
													int latitudeE6 = (mStartPot
															.getLatitudeE6() + mEndPot
															.getLatitudeE6()) / 2;
													int longitudeE6 = (mStartPot
															.getLongitudeE6() + mEndPot.getLongitudeE6()) / 2;
													GeoPoint mid = new GeoPoint(
															latitudeE6,
															longitudeE6);
													mController
															.setZoom(MapLogic
																	.getZoom(
																			mStartPot,
																			mEndPot));
													animateTo(mid);
												}
											} else {
												animateTo(mEndPot);
											}

										} else {
											Toast
													.makeText(
															TrafficMainAct.this, "无法获取你的位置，请查看是否已打开GPS。",
															Toast.LENGTH_SHORT)
													.show();
										}
									}
								}).create();
				selectedWayDialog.show();
				return;
			}
			new GetPointsOnly(false).start();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	/**
	 * The request code is not checked. On RESULT_OK the route at "route_index" (0 if absent) from
	 * the last search is drawn, and any previous route overlay is removed first, so only one is
	 * shown. This needs routeList and both points from that search.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (routeOverlay != null) {
				routeOverlay.removeFromMap(mMapView);
			}
			routeOverlay = new RouteOverlay(this, routeList.get(data.getIntExtra(
					"route_index", 0)));
			routeOverlay.enableDrag(false);
			routeOverlay.addToMap(mMapView);
			// In free mode both markers are given a null point while the route overlay shows the
			// ends.
			if (startOverlayer != null) {
				startOverlayer.updateMyPoint(null);
				endOverlayer.updateMyPoint(null);
			}

			int latitudeE6 = (mStartPot.getLatitudeE6() + mEndPot.getLatitudeE6()) / 2;

			int longitudeE6 = (mStartPot.getLongitudeE6() + mEndPot.getLongitudeE6()) / 2;
			GeoPoint mid = new GeoPoint(latitudeE6, longitudeE6);
			mController.setZoom(MapLogic.getZoom(mStartPot, mEndPot));
			animateTo(mid);
		}
		// The details button is shown and wired after any return, whether or not the result was
		// OK.
		findViewById(R.id.to_detial).setVisibility(View.VISIBLE);
		findViewById(R.id.to_detial).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Only a free-text field must be non-empty. Fields holding "my location" or a chosen point
	 * pass as they are. On success the trimmed texts are stored for SearchWay and the summaries.
	 */
	private boolean checkInput() {
		String start = startText.getText().toString().trim();
		if (startType == TYPE_WAY && TextUtils.isEmpty(start)) {
			startText.setError("请输入起点位置!");
			return false;
		} else {
			String end = endText.getText().toString().trim();
			if (endType == TYPE_WAY && TextUtils.isEmpty(end)) {
				endText.setError("请输入终点位置!");
				return false;
			} else {
				startStr = start;
				endStr = end;
				return true;
			}
		}
	}

	/**
	 * Locked mode rejects every non-empty insertion by returning "". A deletion (empty source) is
	 * accepted and unlocks the field. It also sets that field's type to TYPE_WAY and clears its
	 * point, so the next search looks up the text.
	 */
	private void lockUnlock(boolean lock, final EditText editText) {
		if (lock) {
			editText.setFilters(new InputFilter[] { new InputFilter() {

				@Override
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
					if (TextUtils.isEmpty(source)) {
						lockUnlock(false, editText);
						if (editText == startText) {
							startType = TYPE_WAY;
							mStartPot = null;
						} else {
							endType = TYPE_WAY;
							mEndPot = null;
						}
						return null;
					}
					if (source.length() < 1) {
						return dest.subSequence(dstart, dend);
					}
					return "";
				}
			} });
		} else {
			// Unlocked mode returns null from the filter, which accepts every change.
			editText.setFilters(new InputFilter[] { new InputFilter() {

				@Override
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
					return null;
				}
			} });
		}
	}

	/**
	 * Rejects insertions by returning "". For a deletion it returns the text being removed, for
	 * example the character at 3..4, so the field never changes.
	 */
	private void lockForever(final EditText editText) {
		editText.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				if (source.length() < 1) {
					return dest.subSequence(dstart, dend);
				}
				return "";
			}
		} });
	}

	/**
	 * Search worker. It looks up any null endpoint from the captured text, then asks MapLogic for
	 * routes in the mode captured when it was started. Any exception posts the network error; a
	 * null list posts no route; otherwise routeList is set before MSG_SEARCH_OK is posted.
	 */
	private class SearchWay extends Thread {
		private MapLogic.TrafficMode mMode;

		public SearchWay(MapLogic.TrafficMode mode) {
			mMode = mode;
		}

		@Override
		public void run() {
			super.run();
			// 没有坐标时按输入的文字查询坐标
			if (mStartPot == null)
				mStartPot = MapLogic.getGeoPoint(startStr,
						getApplicationContext());
			if (mEndPot == null)
				mEndPot = MapLogic.getGeoPoint(endStr,
						getApplicationContext());
			List<Route> route;
			route = null;
			try {
				route = MapLogic.getRouteList(TrafficMainAct.this, mStartPot,
						mEndPot, mMode);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(MSG_SEARCH_NETWORK_ERROR);
				return;
			}
			if (route != null) {
				routeList = route;
				mHandler.sendEmptyMessage(MSG_SEARCH_OK);
			} else {
				mHandler.sendEmptyMessage(MSG_SEARCH_NO_WAY);
			}
		}
	};

	/**
	 * Created while the activity is constructed, so messages are handled on the UI thread. The
	 * progress bar is hidden for every message, including the selector ones.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			findViewById(R.id.pb).setVisibility(View.GONE);
			switch (msg.what) {
			case MSG_SEARCH_NO_WAY:
				Toast.makeText(getApplicationContext(), "没有找到路线!",
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_SEARCH_NETWORK_ERROR:
				Toast.makeText(getApplicationContext(), "请检查网络连接!",
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_INVALIDE_INPUT:
				Toast.makeText(getApplicationContext(), "没有找到你要的地址!",
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_SHOW_START_SELECTOR:
				showSlections(true, (List<Address>) msg.obj);
				break;
			case MSG_SEARCH_OK:
				// One summary per route: the typed start and end labels, the route overview, and
				// each step description in order. The array is sent to TrafficDetailAct and kept
				// for the details button.
				tempInfos = new TrafficDetailInfo[routeList.size()];
				Route r;
				for (int i = 0; i < tempInfos.length; i++) {
					tempInfos[i] = new TrafficDetailInfo();
					r = routeList.get(i);
					tempInfos[i].start = startStr;
					tempInfos[i].end = endStr;
					tempInfos[i].describe = r.getOverview();
					tempInfos[i].steps = new String[r.getStepCount()];
					for (int j = 0; j < r.getStepCount(); j++) {
						tempInfos[i].steps[j] = r.getStepedDescription(j);
					}
				}
				Intent it = new Intent(TrafficMainAct.this,
						TrafficDetailAct.class);
				it.putExtra("route_list", tempInfos);
				it.putExtra("traffic_mode", mode.getValue());
				startActivityForResult(it, 1);
				break;
			case MSG_SHOW_END_SELECTOR:
				showSlections(false, (List<Address>) msg.obj);
				break;
			}
		}
	};

	/**
	 * Looks up the typed text of one field and posts either the address list for a choice dialog
	 * or MSG_INVALIDE_INPUT when nothing is found.
	 */
	private class GetPointsOnly extends Thread {
		private boolean mSetStart;
		private int tid;

		public GetPointsOnly(boolean setStart) {
			mSetStart = setStart;
			// Example: start lookups get tids 1 and 2. If lookup 1 finishes after 2,
			// getPointTaskId is 2, so its result is dropped. End lookups take the current value
			// and never compare it.
			tid = setStart ? ++getPointTaskId : getPointTaskId;
		}

		@Override
		public void run() {

			if (mSetStart) {
				List<Address> list = MapLogic.getAddressList(startText
						.getText().toString(), getApplicationContext());
				if (tid != getPointTaskId) {// 是否是最后一个任务
					return;
				}
				if (list == null || list.isEmpty()) {
					mHandler.sendEmptyMessage(MSG_INVALIDE_INPUT);
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(
							MSG_SHOW_START_SELECTOR, list));
				}

			} else {
				List<Address> list = MapLogic.getAddressList(endText.getText()
						.toString(), getApplicationContext());
				if (list == null || list.isEmpty()) {
					mHandler.sendEmptyMessage(MSG_INVALIDE_INPUT);
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(
							MSG_SHOW_END_SELECTOR, list));
				}
			}
		}
	};

	/**
	 * Any exception from the controller is printed and ignored, so callers go on after a failed
	 * animation.
	 */
	private void animateTo(GeoPoint point) {
		try {
			mController.animateTo(point);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * MyLocationOverlayer
	 * 
	 */
	public class MyLocationOverlay extends Overlay {

		public static final float radius = 20f;

		private Paint innerPaint = new Paint(), outPaint = new Paint();

		private Point pxPoint = new Point();

		private GeoPoint geoPoint;

		private Bitmap bitmap;

		public MyLocationOverlay(GeoPoint point, Bitmap bitmap) {
			geoPoint = point;
			this.bitmap = bitmap;
			initPaint();
		}

		private void initPaint() {
			innerPaint.setARGB(125, 192, 184, 216);
			innerPaint.setStyle(Paint.Style.FILL);
			innerPaint.setAntiAlias(true);

			outPaint.setARGB(255, 144, 144, 216);
			outPaint.setStyle(Paint.Style.STROKE);
			outPaint.setStrokeWidth(1.5f);
			outPaint.setAntiAlias(true);
		}

		/**
		 * Projects the point to screen pixels on every draw and centres the bitmap there: a 40x40
		 * bitmap at (200, 300) is drawn from (180, 280). pxPoint is reused rather than allocated
		 * each frame.
		 */
		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
				long when) {
			mapView.getProjection().toPixels(geoPoint, pxPoint);
			canvas.drawBitmap(bitmap, pxPoint.x - bitmap.getWidth() / 2,
					pxPoint.y - bitmap.getHeight() / 2, null);
			return super.draw(canvas, mapView, shadow, when);
		}

	}
}
