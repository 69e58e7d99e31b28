/*
 * Base for map screens built on the AMap MapActivity. It shares the kill-broadcast and home-menu
 * behavior of the other base activities, but its receiver only finishes the activity and saves no
 * login. onCreate registers the receiver and onDestroy unregisters it. The menu adds one item
 * titled 主页, and selecting it clears back to the home screen.
 */
package com.ralvitor.maapin.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.amap.mapapi.map.MapActivity;
import com.ralvitor.maapin.famous.LaunchFamousBuildingAct;
import com.ralvitor.maapin.famous.LaunchFamousStoreAct;
import com.ralvitor.maapin.personal.PersonalMainAct;

import bradavio.com.etouch.maapin.R;

/**
 * <p>
 * 文件名称：BaseMapAct.java
 * </p>
 * <p>
 * 文件描述：封装一些主菜单的功能
 * 
 * </p>
 */
public class BaseMapAct extends MapActivity {

	/**
	 * 注册Receiver
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			// Finishes only when the receiving context's package equals this app's; no login data
			// is saved here, unlike the other bases.
			if (context.getPackageName().equals(getPackageName())) {
				BaseMapAct.this.finish();
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 注册kill
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(
				"com.eoutch.maapin.kill_progressgoldwing22");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Runtime receivers on API 33 and later must declare whether they are exported; this
			// one takes only the app's own broadcasts.
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}

	}

	@Override
	protected void onDestroy() {

		// Undoes the onCreate registration; leaving it out would leak the receiver.
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.amap.mapapi.map.MapActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Relies on the title 主页 set in onCreateOptionsMenu; other items go to the superclass.
		if (item.getTitle().equals("主页")) {
			Intent it = new Intent();
			// Reuses an existing target instance and clears the activities stacked above it.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);

			if ("0".equals("0")) {
				it.setClass(BaseMapAct.this, MaapinLauncherNew.class);
				startActivity(it);
			} else if ("1".equals("0")) {
				it.setClass(BaseMapAct.this, LaunchFamousBuildingAct.class);
				startActivity(it);

			} else if ("2".equals("0")) {
				it.setClass(BaseMapAct.this, LaunchFamousStoreAct.class);
				startActivity(it);
			} else if ("3".equals("0")) {
				it.setClass(BaseMapAct.this, PersonalMainAct.class);
				startActivity(it);
			} else {
				it.setClass(BaseMapAct.this, MapinGroundAct.class);
				startActivity(it);
			}

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// 主页面的Menu

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "主页").setIcon(R.drawable.ic_menu_home);
		return true;
	}
}
