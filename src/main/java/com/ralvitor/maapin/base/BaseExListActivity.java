/*
 * Gives expandable-list screens the same base services as BaseActivity. onCreate registers the
 * kill-broadcast receiver, removes the title bar, stores the application object and this context,
 * then calls initContext. onDestroy unregisters the receiver. It differs in a few ways: showPs and
 * hidePs require a ps view and keep no loading flag, the progress dialog records no cancel, and
 * the options handler acts only on the item titled 主页, passing every other item to the superclass.
 */
package com.ralvitor.maapin.base;

import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.application.MPApplication;
import com.ralvitor.db.Store;
import com.ralvitor.maapin.famous.LaunchFamousBuildingAct;
import com.ralvitor.maapin.famous.LaunchFamousStoreAct;
import com.ralvitor.maapin.personal.PersonalMainAct;
import com.ralvitor.maapin.settings.account.LoginAct;

import bradavio.com.etouch.maapin.R;

import java.io.IOException;

/**
 * <p>
 * 文件名称：BaseExListActivity.java
 * </p>
 * <p>
 * 文件描述：封装一些数据交互的方法，进度提示
 * </p>
 * 
 */
public abstract class BaseExListActivity extends ExpandableListActivity {

	protected MPApplication appContext = null;

	protected final static int RESPONSE_OK = 224;
	protected final static int RESPONSE_EXCEPTION = 225;
	protected final static int MSG_APPEND = Integer.MIN_VALUE;

	/**
	 * 跳转到登录页面
	 */
	public static final int MSG_LOGIN_PAGE = 0xd00001;
	/**
	 * 跳转到主页面
	 */
	public static final int MSG_MAIN_PAGE = 0xd00002;

	/** 上下文环境 */
	protected Context baseContext = null;

	/** 对话框 */
	protected ProgressDialog mProgressDialog = null;

	/**
	 * Runs inside onCreate before any subclass calls setContentView, which requestWindowFeature
	 * requires.
	 */
	protected void initSettings() {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 维护类中的全局变量外，还可实现跳转等功能
	 */
	protected void initContext() {

	}

	/**
	 * 注册Receiver
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			// Acts only when the receiving context's package matches this app's; otherwise the
			// activity keeps running.
			if (context.getPackageName().equals(getPackageName())) {
				try {
					// Saves the user id and sync list before finishing; an IOException is logged
					// and the activity finishes anyway.
					Store.login(appContext, appContext.userId, appContext
							.getSynList());
				} catch (IOException e) {
					Log.d("saveLogin", "" + e);
				}
				BaseExListActivity.this.finish();
			}

		}

	};

	/**
	 * 显示进度
	 */
	protected void showPs() {
		// Unlike the null-checked version in BaseActivity, this assumes the current layout
		// contains a view with id ps.
		findViewById(R.id.ps).setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏进度
	 */
	protected void hidePs() {
		findViewById(R.id.ps).setVisibility(View.GONE);
	}

	/**
	 * 设置标题
	 */
	protected void setTitle(String title) {
		// Null or blank titles leave the current text in place; a missing or non-TextView titleBar
		// is caught and only logged.
		if (title != null && !title.trim().equals("")) {
			try {
				TextView titleView = (TextView) findViewById(R.id.titleBar);
				titleView.setText(title);
			} catch (Exception e) {
				Log.e("setTitle", "" + e.getMessage());
			}
		}
	}

	/**
	 * 显示进度
	 */
	protected void showPsDialog(CharSequence message) {
		// Indeterminate and cancelable; no cancel listener is set, so a dismissal by Back is not
		// recorded.
		mProgressDialog = ProgressDialog.show(this, null, message, true, true);
	}

	/**
	 * 隐藏进度
	 */
	protected void hidePsDialog() {
		// Dismisses only a dialog that is still showing, so repeated calls do nothing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 注册kill
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(
				"com.eoutch.maapin.kill_progressgoldwing22");
		// API 33 and later require an export flag for runtime receivers; NOT_EXPORTED accepts only
		// this app's broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}

		// 去掉标题栏
		initSettings();

		// 获得应用程序全局变量
		appContext = (MPApplication) getApplicationContext();

		// 初始化上下文环境
		baseContext = this;

		// 初始化上下文环境（维护全局变量外，还可实现跳转等功能）
		initContext();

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
		
		// Item id 0 titled 主页; onOptionsItemSelected matches this same title string, so the two
		// must change together.
		menu.add(0, 0, 0, "主页").setIcon(R.drawable.ic_menu_home);

		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Matching by title means a renamed menu item falls through to super and no longer
		// navigates home.
		if (item.getTitle().equals("主页")) {
			Intent it = new Intent();
			// CLEAR_TOP with SINGLE_TOP reuses an existing target instance and clears the
			// activities above it.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);

			if ("0".equals("0")) {
				it.setClass(BaseExListActivity.this, MaapinLauncherNew.class);
				startActivity(it);
			} else if ("1".equals("0")) {
				it.setClass(BaseExListActivity.this, LaunchFamousBuildingAct.class);
				startActivity(it);

			} else if ("2".equals("0")) {
				it.setClass(BaseExListActivity.this, LaunchFamousStoreAct.class);
				startActivity(it);
			} else if ("3".equals("0")) {
				it.setClass(BaseExListActivity.this, PersonalMainAct.class);
				startActivity(it);
			} else {
				it.setClass(BaseExListActivity.this, MapinGroundAct.class);
				startActivity(it);
			}

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	
	/**
	 * 跳转页面到一个新的界面
	 * 
	 * @param clazz
	 */
	protected void startActivity(Class<?> clazz) {

		// Depends on baseContext, which is set only during onCreate.
		baseContext.startActivity(new Intent(baseContext, clazz));
	}

	/**
	 * 跳转页面到一个新的界面
	 * 
	 * @param clazz
	 */
	protected void startActivity(Class<?> clazz, Bundle bundle) {

		Intent intent = new Intent();
		intent.setClass(baseContext, clazz);
		intent.putExtras(bundle);
		baseContext.startActivity(intent);
	}

	@Override
	protected void onDestroy() {

		// Balances the registration in onCreate so the receiver does not leak.
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 显示提示信息
	 * 
	 * @param text
	 */
	protected void showToast(CharSequence text) {
		Toast.makeText(baseContext, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Created while the activity is constructed, so it handles messages on that thread's looper;
	 * MSG_LOGIN_PAGE and MSG_MAIN_PAGE open the login and main pages, and other codes are ignored.
	 */
	protected Handler baseHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_PAGE: {
				// 登录页面
				startActivity(LoginAct.class);
				break;
			}
			case MSG_MAIN_PAGE: {
				// 主页面
				startActivity(MapinGroundAct.class);
				break;
			}
			default:
				break;
			}
		}
	};

	protected void goHome() {
	}
}
