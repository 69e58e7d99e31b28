/*
 * Lets the user pick the location the app should treat as theirs, in one of three ways: the live
 * GPS fix (check_2), a point placed by long-pressing the map or picked from an address search
 * (check_1), or the point saved in MPApplication.clientTemp (check_3). Each of these paths writes
 * the chosen GeoPoint into myLoc and moves the map camera to it, with the MyLoctaionOverLay marker
 * placed or moved there when one exists. The commit button, also run on back, reads which radio is
 * checked and hands either the GPS choice or myLoc in degrees to GPSConstInfo before closing.
 */
package com.ralvitor.maapin.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.ralvitor.application.MPApplication;
import com.ralvitor.logic.map.MapLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.util.gps.GPSConstInfo;
import com.ralvitor.widget.MyLoctaionOverLay;

import bradavio.com.etouch.maapin.R;

import java.util.List;

public class SetMyLocAct extends BaseMapAct implements View.OnClickListener {
	Dialog selectedWayDialog;
	private MapView map;
	/**
	 * Currently chosen point in E6 units; null means nothing is chosen, which blocks committing a
	 * non-GPS choice.
	 */
	private GeoPoint myLoc;
	/**
	 * Marker overlay, null until the first point is placed; later points move it instead of adding
	 * another.
	 */
	private MyLoctaionOverLay me;
	/**
	 * Window y of the map's top edge, measured on the first touch; -1 means not measured yet.
	 */
	private int top = -1;
	private int MSG_LONG_PRESS = 1;
	private View topBar;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_LONG_PRESS) {
				myLoc = (GeoPoint) msg.obj;
				if (me == null) {
					me = new MyLoctaionOverLay(myLoc, BitmapFactory
							.decodeResource(getResources(), R.drawable.my_loc));
					map.getOverlays().add(me);
				} else {
					me.updateMyPoint(myLoc);
				}
				map.getController().animateTo(myLoc);
				findViewById(R.id.check_1).performClick();
				map.invalidate();
			}
		}

	};


	/**
	 * Converts a decimal-degree string to E6 integer units, e.g. "31.5" gives 31500000; empty,
	 * null or unparsable input gives 0, and the cast truncates toward zero.
	 */
	private int strToE6(String poiLat){
		int i = 0;
		if (!TextUtils.isEmpty(poiLat)){
			try{
				double la = Double.parseDouble(poiLat);
				i = (int)(la * 1e6);
			}catch (Exception e){
				
			}
		}
		return i;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setMapMode(BaseMapAct.MAP_MODE_VECTOR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_location);
		map = (MapView) findViewById(R.id.map);
		map.setBuiltInZoomControls(true);
		map.getController().setZoom(14);
		int type = GPSConstInfo.sp.getInt("use_type", 1);
		final int[] loc;
		// The saved-location option is offered only when clientTemp holds a non-empty poi_lat; its
		// coordinates are converted once here and captured by the listener.
		if (!"0".equals("-1") && !"0".equals("2") && MPApplication.clientTemp != null && MPApplication.clientTemp.poi_lat.length() != 0){
			loc = new int[]{strToE6(MPApplication.clientTemp.poi_lat), strToE6(MPApplication.clientTemp.poi_lon)};
			((RadioButton) findViewById(R.id.check_3)
					).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked && loc != null){
						myLoc = new GeoPoint(loc[0], loc[1]);
						if (me != null) {
							me.updateMyPoint(myLoc);
						}
						Log.d("abc", "myLoc->" + myLoc.toString());
						map.getController().animateTo(myLoc);
						map.invalidate();
					}
				}
			});
		}else{
			findViewById(R.id.check_3).setVisibility(View.GONE);
		}
		
		// Restores the last choice from the use_type preference (default 1): 1 selects GPS, 2 the
		// manual point, anything else the saved location. The check_3 listener is already
		// attached, so checking it here moves myLoc and the camera to the saved point, whereas the
		// check_2 listener is attached only below and does not fire for this initial check.
		if (1 == type){
			((RadioButton) findViewById(R.id.check_2)).setChecked(true);
		}else if (2 == type){
			((RadioButton) findViewById(R.id.check_1)).setChecked(true);
		}else{
			((RadioButton) findViewById(R.id.check_3)).setChecked(true);
		}
		
		((RadioButton) findViewById(R.id.check_2)
				).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							// With no GPS fix, the choice is cleared and the marker is updated
							// with null rather than left at an old point.
							if (GPSConstInfo.isGPSLocAvilable()) {
								myLoc = new GeoPoint(
										(int) (GPSConstInfo.gpsLat * 1e6), (int) (GPSConstInfo.gpsLon * 1e6));
								if (me != null) {
									me.updateMyPoint(myLoc);
								}
								map.getController().animateTo(myLoc);
								map.invalidate();
							} else {
								Toast.makeText(getApplicationContext(),
										"获取不到您的位置。", Toast.LENGTH_SHORT).show();
								myLoc = null;
								if (me != null) {
									me.updateMyPoint(myLoc);
								}
								map.invalidate();
							}
						}
					}
				});
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);
		topBar = findViewById(R.id.top_bar);
		// Runs after the radio setup, so when a current location is available it replaces any
		// myLoc set by the check_3 listener and creates the marker there.
		if (GPSConstInfo.isMyLocAvilable()) {
			myLoc = MapLogic.getMyLocation();
			map.getController().animateTo(myLoc);

			me = new MyLoctaionOverLay(myLoc, BitmapFactory.decodeResource(
					getResources(), R.drawable.my_loc));
			map.getOverlays().add(me);
		}
		// When launched with EXTRA_SET_MYLOC, the screen first shows the location error panel.
		if (!TextUtils.isEmpty(getIntent().getStringExtra(IntentExtras.EXTRA_SET_MYLOC))) {
			showDalog();
		}
	}

	Dialog shopDesc;

	/**
	 * Builds the panel once and reuses it on later calls.
	 */
	private void showDalog() {
		if (shopDesc == null) {
			shopDesc = new Dialog(this, R.style.my_panel);
			shopDesc.setContentView(R.layout.location_error_dec);
			shopDesc.setCanceledOnTouchOutside(true);
		}
		shopDesc.show();
	}

	/**
	 * 用于在地图上长按选址
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch event cancels a pending long press, so the message only fires if the finger
		// stays down with no further event for 500 ms.
		if (mHandler.hasMessages(MSG_LONG_PRESS)) {
			mHandler.removeMessages(MSG_LONG_PRESS);
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN
				|| ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (top == -1) {
				int[] i = new int[2];
				map.getLocationInWindow(i);
				top = i[1];
			}

			// Only presses below the top bar count. ev.getY is in window coordinates, so
			// subtracting top gives the map's own pixel row: with top 100 and a 50 px bar, a touch
			// at y 300 qualifies and maps to row 200.
			if (topBar.getHeight() + top < ev.getY()) {
				GeoPoint g = map.getProjection().fromPixels((int) (ev.getX()),
						(int) (ev.getY() - top));
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_LONG_PRESS, g), 500);
			}
		}
		if (!super.dispatchTouchEvent(ev)){
			
		}
		// The event is reported as handled whatever the children returned.
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back runs the commit logic first, so a valid selection is saved just as when the commit
		// button is pressed.
		onClick(findViewById(R.id.btn_commit));
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_search == v.getId()) {
			String str = ((TextView) findViewById(R.id.input_text)).getText()
					.toString().trim();
			// Blank input does nothing; otherwise the text is geocoded through MapLogic, and a
			// null or empty result shows a not-found message.
			if (TextUtils.isEmpty(str)) {
				return;
			}
			List<Address> array = MapLogic.getAddressList(str, this);
			if (array == null || array.isEmpty()) {
				Toast.makeText(this, "没有找到你要的地址。", Toast.LENGTH_SHORT).show();
			} else {
				showSlections(array);
			}
		} else if (R.id.btn_commit == v.getId()) {
			// GPS choice: without a fix a warning is shown and the screen stays open; with one,
			// GPSConstInfo is switched back to GPS.
			if (((RadioButton) findViewById(R.id.check_2)).isChecked()) {
				if (!GPSConstInfo.isGPSLocAvilable()) {
					Toast.makeText(this, "获取不到您的位置，这将影响周边搜索功能。", Toast.LENGTH_SHORT).show();
					return;
				}else {
					GPSConstInfo.resetToUseGPS();
				}
			}else{
				// Any other choice needs a chosen point; it is saved with a flag telling whether
				// the saved-location option is the one checked.
				if (myLoc == null) {
					Toast.makeText(this, "您还没有选择好位置。", Toast.LENGTH_SHORT).show();
					return;
				}
				//保存的位置以小数经纬度传入（E6 值除以 1e6）。
				GPSConstInfo.setLoctionByUser(myLoc.getLatitudeE6() / 1e6, myLoc.getLongitudeE6() / 1e6, ((RadioButton) findViewById(R.id.check_3)).isChecked());
				if (!TextUtils.isEmpty(getIntent().getStringExtra(
						IntentExtras.EXTRA_SET_MYLOC))) {
					Toast.makeText(this, "返回后请重新搜索", 1000).show();
				}
			}
			// Reached only after a successful save or GPS switch; the early returns keep the
			// screen open.
			finish();
		}
	}

	private void showSlections(final List<Address> list) {
		String[] array = new String[list.size()];
		StringBuilder sb = new StringBuilder();
		for (int j = 0; j < list.size(); ++j) {
			Address addr = list.get(j);
			for (int i = 1; i <= addr.getMaxAddressLineIndex(); ++i) {
				sb.append(addr.getAddressLine(i)).append(" ");
			}
			if (sb.length() == 0) {
				array[j] = addr.getAddressLine(0);
			} else {
				array[j] = sb.toString();
			}
			sb.setLength(0);
		}
		selectedWayDialog = new AlertDialog.Builder(this)
				.setTitle("请选择")
				.setItems(array, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes list directly because array was built in the same order;
						// the chosen address becomes the manual point in E6 units.
						Address addr = list.get(which);
						int lat = (int) (addr.getLatitude() * 1e6);
						int lon = (int) (addr.getLongitude() * 1e6);
						myLoc = new GeoPoint(lat, lon);
						if (me == null) {
							me = new MyLoctaionOverLay(myLoc,
									BitmapFactory.decodeResource(getResources(),
											R.drawable.my_loc));
							map.getOverlays().add(me);
						} else {
							me.updateMyPoint(myLoc);
						}
						map.getController().animateTo(myLoc);
						findViewById(R.id.check_1).performClick();
					}
				}).create();
		selectedWayDialog.show();
	}

}
