/*
 * Hosts the group screens as child activities behind a tab bar, placing each one's window view
 * into a container. onCreate calls initTheme, which reads poiId and fromMaapin from the intent,
 * picks the layout and colors, and replaces the click listener. initButtonBar then binds that
 * listener to five tabs and clicks the message tab. A click runs changeTab1 or changeTab2 only
 * when the tapped id differs from currentState. The home tab starts a separate activity, while the
 * other four start child activities under ids "1" to "4", each given poiId.
 */
package com.ralvitor.maapin.groups;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitor.maapin.base.MaapinLauncherNew;
import com.ralvitor.maapin.base.theme.ThemeManager;

import bradavio.com.etouch.maapin.R;

public class GroupsMain extends ActivityGroup {
	private LinearLayout container;
	private LocalActivityManager localAM = null;
	private GroupsMain mAct = null;
	private TextView tabText;
	/**
	 * Static, so shared across instances; it is replaced by the poiId extra whenever the intent
	 * has extras, and it is passed to every tab.
	 */
	private static String poiId = "40641";
	/**
	 * Acts only when the id differs from currentState, so tapping the tab that is already open
	 * does nothing.
	 */
	private OnClickListener onButtonBarlistener = new OnClickListener() {		
		public void onClick(View v) {
			if (currentState != v.getId()) {
				currentState = v.getId();
				changeTab();
			}
		}
	};       
        
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initButtonBar, since it sets the layout that findViewById reads and the
		// listener the buttons are given.
		initTheme();
		mAct = this;
		localAM = getLocalActivityManager();
		container = (LinearLayout) this.findViewById(R.id.container);
		initButtonBar();
	}
	
	/**
	 * Replaced by a filter built from Gp.TopBarColor in the non-Maapin branch of initTheme, before
	 * it is used.
	 */
	private ColorFilter mFilter = new LightingColorFilter(0xffff0000, 0);
	private ColorFilter mDefFilter = new LightingColorFilter(0xffffffff, 0);
	private void initTheme() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
	    	// Gp.MaapinState is static, so it keeps its last value for other screens; it is reset
	    	// only when extras are present, to false if the key is absent.
	    	poiId = bundle.getString("poiId");
	    	Gp.MaapinState = bundle.getBoolean("fromMaapin", false);
		} 
		// A Maapin launch uses the groups1 layout with changeTab1; otherwise groups2 is tinted
		// with the theme color and uses changeTab2.
		if(Gp.MaapinState){
			setContentView(R.layout.groups1);
			onButtonBarlistener = new OnClickListener() {		
				public void onClick(View v) {
					if (currentState != v.getId()) {
						currentState = v.getId();
						changeTab1();
					}
				}
			};   
		}else{
			// Set here before any tab starts, so child screens that read Gp.TopBarColor see the
			// theme color.
			Gp.TopBarColor = ThemeManager.getColorByTag("top_bar");
			setContentView(R.layout.groups2);
			mFilter= new LightingColorFilter(Gp.TopBarColor, 0);
			Gp.setTopBarColor(findViewById(R.id.titleBar));
			findViewById(R.id.titleBar).getBackground().setColorFilter(mFilter);
			findViewById(R.id.sep).getBackground().setColorFilter(mFilter);
			findViewById(R.id.btnNew).getBackground().setColorFilter(mFilter);
			findViewById(R.id.btnMsg).getBackground().setColorFilter(mFilter);
			findViewById(R.id.btnNews).getBackground().setColorFilter(mFilter);
			findViewById(R.id.btnGroup).getBackground().setColorFilter(mFilter);
			onButtonBarlistener = new OnClickListener() {		
				public void onClick(View v) {
					if (currentState != v.getId()) {
						currentState = v.getId();
						changeTab2();
					}
				}
			};       
		}
	}
        
	private void initButtonBar() {
		tabText = (TextView) findViewById(R.id.textTab);
		TextView tabHome = (TextView) findViewById(R.id.btnHome);
		TextView tabNew = (TextView) findViewById(R.id.btnNew);
		TextView tabMsg = (TextView) findViewById(R.id.btnMsg);
		TextView tabNews = (TextView) findViewById(R.id.btnNews);
		TextView tabGroup = (TextView) findViewById(R.id.btnGroup);
		tabHome.setOnClickListener(onButtonBarlistener);
		tabNew.setOnClickListener(onButtonBarlistener);
		tabMsg.setOnClickListener(onButtonBarlistener);
		tabNews.setOnClickListener(onButtonBarlistener);
		tabGroup.setOnClickListener(onButtonBarlistener);
		// currentState starts at 0, which no resource id equals, so this click always opens the
		// message tab first.
		tabNew.performClick();
	}
	
	/**
	 * Each tab case clears the container before adding, so only one child view shows at a time.
	 * Home instead starts MaapinLauncherNew as its own activity, with poiId also sent as bids, and
	 * leaves the container as it is.
	 */
	protected void changeTab1() {
		Intent intent = new Intent();
		intent.putExtra("poiId", poiId);
		switch (currentState) {
			case R.id.btnHome:
				intent.setClass(this, MaapinLauncherNew.class).putExtra("bids", poiId);
				startActivity(intent);
				break;
			case R.id.btnNew:
				intent.setClass(mAct, GroupMsgAct.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				container.removeAllViews();
				container.addView(localAM.startActivity("1", intent)
						.getDecorView());
				break;
			case R.id.btnMsg:
				intent.setClass(mAct, GroupMyMsgAct.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				container
						.removeAllViews();
				container.addView(localAM.startActivity("2", intent)
						.getDecorView());
				break;
			case R.id.btnNews:
				intent.setClass(mAct, GroupLettersAct.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				container
						.removeAllViews();
				container.addView(localAM.startActivity("3", intent).getDecorView());
				break;
			case R.id.btnGroup:
				intent.setClass(mAct, GroupUserAct.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				container.removeAllViews();
				container.addView(localAM.startActivity("4", intent).getDecorView());
				break;
			}
	}
	
	/**
	 * Each tab has a second view (btnNew2 and so on) that is hidden for the open tab and shown for
	 * the rest; opening btnMsg hides btnMsg2 and shows the other three. At most one check matches,
	 * so one child loads, while a home click matches none, shows all four and keeps the current
	 * child.
	 */
	protected void changeTab2() {
		Intent intent = new Intent();
		intent.putExtra("poiId", poiId);
		if(currentState == R.id.btnNew){			
			intent.setClass(mAct, GroupMsgAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			container.removeAllViews();
			container.addView(localAM.startActivity("1", intent)
					.getDecorView());
			findViewById(R.id.btnNew2).setVisibility(View.INVISIBLE);
		}else{
			findViewById(R.id.btnNew2).setVisibility(View.VISIBLE);
		}		
		if(currentState == R.id.btnMsg){
			intent.setClass(mAct, GroupMyMsgAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			container.removeAllViews();
			container.addView(localAM.startActivity("2", intent)
					.getDecorView());
			findViewById(R.id.btnMsg2).setVisibility(View.INVISIBLE);
		}else{
			findViewById(R.id.btnMsg2).setVisibility(View.VISIBLE);
		}
		if(currentState == R.id.btnNews){
			intent.setClass(mAct, GroupLettersAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			container.removeAllViews();
			container.addView(localAM.startActivity("3", intent).getDecorView());
			findViewById(R.id.btnNews2).setVisibility(View.INVISIBLE);
		}else{
			findViewById(R.id.btnNews2).setVisibility(View.VISIBLE);
		}
		if(currentState == R.id.btnGroup){
			intent.setClass(mAct, GroupUserAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			container.removeAllViews();
			container.addView(localAM.startActivity("4", intent).getDecorView());
			findViewById(R.id.btnGroup2).setVisibility(View.INVISIBLE);
		}else{
			findViewById(R.id.btnGroup2).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Id of the last tab clicked, 0 until the first click.
	 */
	private int currentState;
	
	/**
	 * Works like changeTab1 but also writes the tab's title into tabText.
	 */
	private void changeTab() {
		Intent intent = new Intent();
		intent.putExtra("poiId", poiId);
		switch (currentState) {
			case R.id.btnHome:
				intent.setClass(this, MaapinLauncherNew.class).putExtra("bids", poiId);
				startActivity(intent);
				break;
			case R.id.btnNew:
				intent.setClass(mAct, GroupMsgAct.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				tabText.setText("群留言");
				container.removeAllViews();
				container.addView(localAM.startActivity("1", intent)
						.getDecorView());
				break;
			case R.id.btnMsg:
				intent.setClass(mAct, GroupMyMsgAct.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				tabText.setText("我的留言");
				container
						.removeAllViews();
				container.addView(localAM.startActivity("2", intent)
						.getDecorView());
				break;
			case R.id.btnNews:
				intent.setClass(mAct, GroupLettersAct.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				tabText.setText("群内消息");
				container
						.removeAllViews();
				container.addView(localAM.startActivity("3", intent).getDecorView());
				break;
			case R.id.btnGroup:
				intent.setClass(mAct, GroupUserAct.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				tabText.setText("群成员");
				container.removeAllViews();
				container.addView(localAM.startActivity("4", intent).getDecorView());
				break;
		}
	}
}
