/*
 * Shows one channel entry passed in the launching intent under IntentExtras.EXTRA_CHANNEL_ITEM. It
 * displays the entry's name, date, description and image, plus link, call, share and location
 * buttons. onCreate reads the entry once into data and wires every button to one listener,
 * enabling each button only when its field is present. The listener opens a web view, the dialer,
 * a sync dialog, or a map or route screen. Share results come back through mHandler as toasts.
 */
package com.ralvitor.maapin.channel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.ChannelContent;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SyncLogic;
import com.ralvitor.logic.search.ShopDetailBean;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.search.ShopMapAct;
import com.ralvitor.maapin.traffic.TrafficExtra;
import com.ralvitor.maapin.traffic.TrafficMainAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.WebViewActUtil;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.util.gps.GPSConstInfo;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

public class ChannelCustomDetailAct extends BaseActivity {

	/**
	 * Set once in onCreate; the click listener reads it on every tap.
	 */
	ChannelContent data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_custom_detail);
		// The entry has to be in the intent, because every following line dereferences it.
		data = (ChannelContent) getIntent().getSerializableExtra(
				IntentExtras.EXTRA_CHANNEL_ITEM);
		findViewById(R.id.top_bar).setBackgroundColor(
				ThemeManager.getColorByTag("top_bar"));
		((TextView) findViewById(R.id.title)).setText(data.name);
		((TextView) findViewById(R.id.time)).setText(data.pub_date);
		((TextView) findViewById(R.id.name)).setText(data.name);
		((TextView) findViewById(R.id.info)).setText(data.desc);
		// A placeholder is set first only when an image URL exists; setImageURL below is called
		// whatever the URL is.
		if(!TextUtils.isEmpty(data.image_url)) {
		 ((URLImageView) findViewById(R.id.image)).
		 setImageResource(R.drawable.ic_none);
		}
		((URLImageView) findViewById(R.id.image)).setImageURL(YeetouchUtil
						.getSizedImg(data.image_url, "320_320"));

		findViewById(R.id.link).setOnClickListener(listener);
		findViewById(R.id.tel).setOnClickListener(listener);
		findViewById(R.id.share).setOnClickListener(listener);
		findViewById(R.id.loc).setOnClickListener(listener);
		findViewById(R.id.link).setEnabled(!TextUtils.isEmpty(data.url));
		findViewById(R.id.tel).setEnabled(!TextUtils.isEmpty(data.phone));
		// Location needs a latitude that is neither empty nor exactly the string "0.0"; a value
		// such as "0" or "0.00" still enables the button.
		findViewById(R.id.loc).setEnabled(
					!TextUtils.isEmpty(data.lat) && !"0.0".equals(data.lat));
		
		findViewById(R.id.share).setEnabled(true);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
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
				// Sharing goes ahead only when HttpConfig.checkAndToLogin returns false.
				if (!HttpConfig.checkAndToLogin(ChannelCustomDetailAct.this)) {
					SyncLogic.createSyncDialog(ChannelCustomDetailAct.this,
							new IDataCallback<String>() {

								@Override
								public void onError(String errMsg) {

								}

								@Override
								public void onGetData(String flag) {
									// An empty flag from the dialog ends the share without
									// syncing. Otherwise the sync gets the description and the
									// local file path ImageManager gives for the same 320_320 URL
									// used in onCreate.
									if(!TextUtils.isEmpty(flag)) {
										String url = YeetouchUtil
										.getSizedImg(data.image_url,
												"320_320");
										SyncLogic.sync(new IDataCallback<String>() {
											
											@Override
											public void onError(String errMsg) {
												// The error message goes out with what 1 and success
												// with what 0, but handleMessage toasts msg.obj
												// either way.
												mHandler.sendMessage(mHandler.obtainMessage(1, errMsg));
											}
											
											@Override
											public void onGetData(String flag) {
												mHandler.sendMessage(mHandler.obtainMessage(0, flag));
											}
										}, flag, data.desc, ImageManager
												.getInstance().getFilePathByURL(url),
												getApplication());						
									}
								}
							}).show();
				}
				break;
			case R.id.loc:
				if (!TextUtils.isEmpty(data.lat)) {
					// A zero device latitude is treated as no position, so the target is shown on
					// ShopMapAct instead of being routed to from the user's location.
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
						// SINGLE_TOP reuses TrafficMainAct when it is already on top of the stack.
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
	};
	
	/**
	 * Converts a decimal-degree string to micro-degrees, truncating toward zero: "2.5" gives
	 * 2500000 and "-0.5" gives -500000. Empty or unparseable text gives 0.
	 */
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
	
	/**
	 * Created along with the activity on the UI thread, so the sync callbacks post here to show
	 * their text as a toast; a null obj shows as "null".
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(), msg.obj+"", Toast.LENGTH_SHORT).show();
		}
	};
	
}
