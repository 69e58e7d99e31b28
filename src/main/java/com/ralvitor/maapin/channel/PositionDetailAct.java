/*
 * Shows one place-channel item passed in the EXTRA_CHANNEL_ITEM extra: its name as both bar title
 * and heading, its date, description and a sized image, plus a map button that opens
 * TrafficMainAct aimed at the item's coordinates.
 */
package com.ralvitor.maapin.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvitor.http.info.ChannelContent;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.traffic.TrafficExtra;
import com.ralvitor.maapin.traffic.TrafficMainAct;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

public class PositionDetailAct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_position_detail);

		// The extra is required, since every following line dereferences cc; it is final because
		// the map listener captures it.
		final ChannelContent cc = (ChannelContent) getIntent()
				.getSerializableExtra(IntentExtras.EXTRA_CHANNEL_ITEM);

		findViewById(R.id.top_bar).setBackgroundColor(
				ThemeManager.getColorByTag("top_bar"));
		((TextView) findViewById(R.id.titleBar)).setText(cc.name);
		((TextView) findViewById(R.id.title)).setText(cc.name);
		((TextView) findViewById(R.id.time)).setText(cc.pub_date);
		((TextView) findViewById(R.id.info)).setText(cc.desc);
		((URLImageView) findViewById(R.id.image)).setImageURL(YeetouchUtil
				.getSizedImg(cc.image_url, "320_320"));

		findViewById(R.id.shop_map).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(getApplicationContext(),
								TrafficMainAct.class);
						TrafficExtra ex = new TrafficExtra();
						ex.biz_type = cc.biz_type;
						ex.addr = cc.poi_addr;
						ex.name = cc.name;
						ex.poi_id = cc.poi_id;
						// Coordinates go from decimal-degree strings to integer microdegrees, so
						// "121.5" becomes 121500000; a missing or non-numeric value makes
						// parseDouble throw when the button is tapped.
						ex.targetLat = (int) (Double.parseDouble(cc.poi_lat) * 1E6);
						ex.targetLon = (int) (Double.parseDouble(cc.poi_lon) * 1E6);
						it.putExtra(IntentExtras.EXTRA_TRAFFIC, ex);
						startActivity(it);
					}
				});
	}
}
