/*
 * Builds the home screen of a branded client: it fetches a ClientDetailInfo, then lays out
 * channels, a bottom menu and login controls according to the skin the server sends. On first
 * launch it fades in a splash bitmap while the request runs, and initViews builds the screen only
 * after both the fade has ended and the data has arrived. When started with a non-empty "bids"
 * extra it shows the page for that poiId instead, with a shorter menu (share, favorite,
 * subscribe), and back closes it rather than asking to exit. Network callbacks are posted through
 * mHandler and updateHandler so that dialogs, toasts and view changes happen on the handler's
 * thread.
 */
package com.ralvitor.maapin.personal;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.BadTokenException;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.ChannelInfo;
import com.ralvitor.http.info.ClientDetailInfo;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.http.tasks.CheckUpdateTask;
import com.ralvitor.http.tasks.CheckUpdateTask.CheckUpdateHandler;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.LogoManager;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.logic.SyncLogic;
import com.ralvitor.logic.search.SearchLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.About;
import com.ralvitor.maapin.base.MapinGroundAct;
import com.ralvitor.maapin.base.SetMyLocAct;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.groups.Gp;
import com.ralvitor.maapin.my.MyMapingAct;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.maapin.settings.FeedBackAct;
import com.ralvitor.maapin.settings.UpdateAct;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.maapin.settings.friends.InviteFriendsMainAct;
import com.ralvitor.maapin.settings.sync.SyncAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.MyHScrollView;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

import java.util.List;

public class PersonalMainAct extends ActivityGroup implements IDataCallback<ClientDetailInfo>, OnItemClickListener, OnClickListener {

	/**
	 * Read from the "bids" intent extra, and only when a cached clientDetail already exists. Empty
	 * means the app's own home page; non-empty switches the menus, the back key and the title
	 * click to the poi page behavior.
	 */
	private String						poiId;

	/**
	 * Counter that names embedded child activities in the LocalActivityManager. Zero means none
	 * has been started yet.
	 */
	private int							id;
	private SearchLogic					logic;
	private Dialog						exitDialog;
	private AlertDialog					moreDialog;
	private String						theme;
	private ClientDetailInfo			client;
	/**
	 * True once personal_main has been set as the content view, so repeated initViews calls don't
	 * inflate it again, and onResume only touches views after this point.
	 */
	private boolean						inited;
	private LogoManager					lm;
	private LayoutInflater				inflater;
	/**
	 * Set when the splash fade ends, or right away when no splash is shown. initViews does nothing
	 * until it is true.
	 */
	private boolean						animeEnd;
	private Dialog						detail;
	/**
	 * The positions in this array must match the cases in switchA. Entry 0 is rewritten to the
	 * login or logout label each time the menu opens.
	 */
	private String[]					more	= { "注销", "个人设置", "用户邀请", "用户反馈", "设置我的位置", "检查更新", "关于" };
	/**
	 * The positions in this array must match the cases in switchB, which is used when poiId is
	 * set.
	 */
	private String[]					more2	= { "转发", "收藏", "订阅" };
	private Dialog						share;
	private Dialog						inviteDialog;
	/**
	 * The channel button that is currently checked, which mCheckLis uses to uncheck the previous
	 * one.
	 */
	private CompoundButton				saved;

	private OnClickListener				menuListener	= new OnClickListener() {
															@Override
															public void onClick(View v) {
																// bottom_1 has no action. bottom_2 calls Gp.group1
																// with the client id. bottom_3 opens the "more"
																// menu.
																switch (v.getId()) {
																case R.id.bottom_1:
																	break;
																case R.id.bottom_2:
																	Gp.group1(PersonalMainAct.this, client.id);
																	break;
																case R.id.bottom_3:
																	// Builds a new menu only when none is showing, so
																	// repeated taps don't stack dialogs. The dialog is
																	// rebuilt each time, which lets the entry 0 label
																	// and the choice of list follow the current login
																	// state and poiId.
																	if (moreDialog == null || !moreDialog.isShowing()) {
																		more[0] = MPApplication.isLogin() ? "注销" : "登陆";
																		moreDialog = new AlertDialog.Builder(
																				PersonalMainAct.this).setItems(TextUtils.isEmpty(poiId) ? more : more2, moreLis).create();
																		moreDialog.show();
																	}
																	break;
																}
															}
														};
	private DialogInterface.OnClickListener	shareLis	= new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog,int which) {
																// Item 0 sends an in-app share of this poi through
																// ShareAct. Any other item opens the sync picker and
																// posts the chosen sns text with the client's
																// download link.
																if(which==0){
																	Intent it = new Intent(PersonalMainAct.this, ShareAct.class);
																	ShareParam sp = new ShareParam();
																	sp.tab_name="pois";
																	sp.tab_id = poiId;
																	it.putExtra("share", sp);
																	startActivity(it);
																}else{
																	Dialog d0=SyncLogic.createSyncDialog(PersonalMainAct.this, new IDataCallback<String>() {
																		@Override
																		public void onError(String reason) {}
																		@Override
																		public void onGetData(String sns) {
																			// An empty sns string means nothing was picked, so
																			// no sync is sent. Results and errors both go to
																			// mHandler as what 2, which shows them as a toast.
																			if(!TextUtils.isEmpty(sns)){
																				SyncLogic.sync(new IDataCallback<String>() {
																					@Override
																					public void onError(String reason) {
																						mHandler.sendMessage(mHandler.obtainMessage(2, reason));
																					}
																					@Override
																					public void onGetData(String data) {
																						mHandler.sendMessage(mHandler.obtainMessage(2, data));
																					}
																				},sns,client.name+"应用很不错，一起来试试吧。下载地址："+client.download_url,null,getApplication());
																			}
																		}
																	});
																	d0.show();
																}
															}
														};
	private DialogInterface.OnClickListener	moreLis		= new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog,int which) {
															// Only one listener serves both arrays, so the
															// branch must use the same poiId test that
															// menuListener used to choose the list.
															if(TextUtils.isEmpty(poiId))switchA(which);else switchB(which);
														}
														private void switchB(int which){
															switch (which) {
															case 0:
																// checkAndToLogin is true when the user must log in
																// first. Each action runs only when it returns
																// false.
																if(!HttpConfig.checkAndToLogin(PersonalMainAct.this))
																{
																	
																	// The share dialog is built once and reused on later
																	// taps.
																	if(share==null){
																		share = new AlertDialog.Builder(PersonalMainAct.this)
																									.setInverseBackgroundForced(true)
																									.setTitle("分享")
																									.setIcon(R.drawable.b8)
																									.setItems(new String[]{"站内信","微博社区"},shareLis).create();
																	}
																	share.show();
																}
																break;
															case 1:
																// The favorite result or error text is shown as a
																// toast through mHandler what 2.
																if(!HttpConfig.checkAndToLogin(PersonalMainAct.this))logic.addFavoitePoi(poiId, new IDataCallback<String>() {
																	@Override
																	public void onError(String reason) {
																		mHandler.sendMessage(mHandler.obtainMessage(2, reason));
																	}
																	@Override
																	public void onGetData(String data) {
																		mHandler.sendMessage(mHandler.obtainMessage(2, data));
																	}
																});
																break;
															case 2:
																if(!HttpConfig.checkAndToLogin(PersonalMainAct.this))logic.addSubscribe(poiId, new IDataCallback<String>() {
																	@Override
																	public void onError(String reason) {
																		mHandler.sendMessage(mHandler.obtainMessage(2, reason));
																	}
																	@Override
																	public void onGetData(String data) {
																		mHandler.sendMessage(mHandler.obtainMessage(2, data));
																	}
																});
																break;
															}
														}
														
														// Cases 0 to 6 follow the order of the more array:
														// logout or login, personal settings, invite,
														// feedback, set my location, check update, about.
														private void switchA(int which){
															switch (which) {
															case 0:
																// Passing null is allowed because onLoginClicked
																// never reads its view argument.
																onLoginClicked(null);
																break;
															case 1:
																// Settings require a login. When logged out, it
																// shows a toast and opens LoginAct instead.
																if(MPApplication.isLogin()){
																	startActivity(new Intent(PersonalMainAct.this, SyncAct.class));
																}else{
																	showToast("您还未登陆，请先登陆");
																	startActivity(new Intent(PersonalMainAct.this, LoginAct.class));
																}
																
																break;
															case 2:
																if(!HttpConfig.checkAndToLogin(PersonalMainAct.this)){
																	// The invite dialog is created once and reused. Its
																	// three items are SMS, email (InviteFriendsMainAct)
																	// and sns sync.
																	if(inviteDialog==null)
																	inviteDialog=new AlertDialog
																	.Builder(PersonalMainAct.this)
																	.setItems(new String[]{"短信邀请","邮件邀请","微博社区邀请"},new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(DialogInterface dialog,int which) {
																			if(which==0){
																				String body=client.name+"应用很不错，一起来试试吧。下载地址："+client.download_url;
																	        	// An ACTION_VIEW intent with the sms MIME type and
																	        	// sms_body extra asks an SMS app to open with the
																	        	// invitation text already filled in, through a
																	        	// chooser.
																	        	Intent it=new Intent(Intent.ACTION_VIEW);
																	        	it.putExtra("sms_body", body);
																	        	it.setType("vnd.android-dir/mms-sms");
																	        	startActivity(Intent.createChooser(it, "请选择"));
																			}else if(which==1){
																				startActivity(new Intent(PersonalMainAct.this, InviteFriendsMainAct.class));
																			}else{
																				Dialog d0=SyncLogic.createSyncDialog(PersonalMainAct.this, new IDataCallback<String>() {
																					@Override
																					public void onError(String reason) {}
																					@Override
																					public void onGetData(String sns) {
																						if(!TextUtils.isEmpty(sns)){
																							SyncLogic.sync(new IDataCallback<String>() {
																								@Override
																								public void onError(String reason) {
																									mHandler.sendMessage(mHandler.obtainMessage(2, reason));
																								}
																								@Override
																								public void onGetData(String data) {
																									mHandler.sendMessage(mHandler.obtainMessage(2, data));
																								}
																							},sns,client.name+"应用很不错，一起来试试吧。下载地址："+client.download_url,null,getApplication());
																						}
																					}
																				});
																				d0.show();
																			}
																		}
																	}).create();
																	inviteDialog.show();
																}
																break;
															case 3:
																if(!HttpConfig.checkAndToLogin(PersonalMainAct.this))startActivity(new Intent(PersonalMainAct.this, FeedBackAct.class));
																break;
															case 4:
																Intent it = new Intent(PersonalMainAct.this,SetMyLocAct.class);
																startActivity(it);
																break;
															case 5:
																checkUpdate();
																break;
															case 6:
																// Reuses the Intent variable declared in case 4.
																// Switch cases share one scope.
																it = new Intent(PersonalMainAct.this,About.class);
																startActivity(it);
																break;
															}
														}
													};

	/**
	 * Progress dialog for update checks. It is shown by showPsDialog and dismissed by
	 * hidePsDialog.
	 */
	protected ProgressDialog			mProgressDialog	= null;
	/**
	 * Reset to false on each showPsDialog and set to true if the user cancels the dialog.
	 */
	public boolean						mProgressCanceled	= false;
	private Handler						updateHandler	= new Handler() {
															public void handleMessage(Message msg) {
																// Every result, success or error, first closes the
																// "checking" progress dialog.
																hidePsDialog();
																switch (msg.what) {
																case 1:
																	CheckUpdateHandler handler = (CheckUpdateHandler) msg.obj;
																	// code is read as bit flags. Code 0 means no update.
																	// If bit 2 is set, UpdateAct opens as a forced
																	// update; otherwise bit 4 opens it as optional. For
																	// example, code 6 has both bits, and the forced
																	// branch wins because it is tested first.
																	if (handler.code != 0) {
																		if ((handler.code & 2) != 0) {
																			Intent it = new Intent(MPApplication.appContext,UpdateAct.class);
																			// The intent is started from the application
																			// context, so FLAG_ACTIVITY_NEW_TASK is required.
																			// SINGLE_TOP keeps a running UpdateAct from being
																			// stacked again.
																			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
																			it.putExtra(IntentExtras.EXTRA_FORCE_UPDATE, true);
																			it.putExtra("dldUrl", handler.dldUrl);
																			it.putExtra("updInfo", handler.desc);
																			MPApplication.appContext.startActivity(it);
																			break;
																		} else if ((handler.code & 4) != 0) {
																			Intent it = new Intent(MPApplication.appContext,UpdateAct.class);
																			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
																			it.putExtra("dldUrl", handler.dldUrl);
																			it.putExtra("updInfo", handler.desc);
																			MPApplication.appContext.startActivity(it);
																		}
																	}
																	break;
																case 2:
																	showToast((CharSequence) msg.obj);
																	break;
																}
															}
														};

	private Handler						mHandler		= new Handler() {
															@Override
															public void handleMessage(android.os.Message msg) {
																// what 0 holds fetched client data: it is stored and
																// the view is built, if the splash has finished.
																// what 1 is a load error. Any other what, in
																// practice 2, is just shown as a toast.
																if (msg.what == 0) {
																	client = (ClientDetailInfo) msg.obj;
																	initViews();
																} else if (msg.what == 1) {
																	Toast.makeText(getApplicationContext(),""+ msg.obj, Toast.LENGTH_SHORT).show();
																	if (detail == null) {
																		// A load error on the home page leaves nothing
																		// usable, so the dialog's OK exits the app. On a poi
																		// page the activity simply finishes.
																		if(TextUtils.isEmpty(poiId)){
																		Dialog errorDialog = new AlertDialog.Builder(
																				PersonalMainAct.this)
																				.setTitle("出错啦")
																				.setMessage("" + msg.obj)
																				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
																									@Override
																									public void onClick(
																											DialogInterface dialog,	int which) {
																										YeetouchUtil.exit(PersonalMainAct.this);
																									}
																								}).create();
																				// show() throws BadTokenException when the activity
																				// window is already gone. The exception is caught
																				// here so a late error can't crash the app.
																				try {
																					errorDialog.show();
																				} catch (BadTokenException e) {
																					e.printStackTrace();
																				}
																		}else{
																			finish();
																		}
																	}
																} else {
																	Toast.makeText(getApplicationContext(),""+ msg.obj, Toast.LENGTH_SHORT).show();
																}
															};
														};
	private OnClickListener				itemClick		= new OnClickListener() {
															@Override
															public void onClick(View v) {
																// Channel radio buttons carry their list index as
																// the tag, so a tap is routed into the same
																// onItemClick path that the grid and list use, with
																// null parent and view.
																onItemClick(null,null, (Integer) v.getTag(), 0);
															}
														};
	private OnCheckedChangeListener		mCheckLis		= new OnCheckedChangeListener() {
															@Override
															public void onCheckedChanged(CompoundButton button,boolean checked) {
																// Keeps a single selection: when a button becomes
																// checked, the one checked before is unchecked and
																// the new one is remembered. Uncheck events are
																// ignored.
																if (checked) {
																	if (saved != button && saved != null) {
																		saved.setChecked(false);
																	}
																	saved = button;
																}
															}
														};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logic = new SearchLogic();
		// No cached clientDetail means a first start: the splash fades in while the default client
		// is fetched. Otherwise the loading layout is shown and no animation runs.
		if (MPApplication.clientDetail == null) {
			lm = new LogoManager();
			Bitmap bm = lm.getBitmapForShow();
			showImageAnime(bm);
			getData();
		} else {
			poiId=getIntent().getStringExtra("bids");
			animeEnd = true;
			setContentView(R.layout.mapin_loading);
			// The home page reuses the cached client at once. A poi page always fetches its own
			// data.
			if(TextUtils.isEmpty(poiId)){
				client = MPApplication.clientDetail;
				initViews();
			}else
				this.getData();
		}
	}

	// 渐进式显示启动图
	private void showImageAnime(Bitmap bm) {
		// FIT_XY stretches the splash bitmap over the whole screen. The 3000 ms fade from alpha 0
		// to 1 sets the shortest time the splash is shown.
		ImageView iv = new ImageView(this);
		iv.setScaleType(ScaleType.FIT_XY);
		iv.setImageBitmap(bm);
		setContentView(iv);
		AlphaAnimation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(3000);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// If data came first, this call builds the screen. If data is still pending,
				// initViews returns early and the later data message builds it.
				animeEnd = true;
				initViews();
			}
		});
		iv.startAnimation(anim);
	}

	public void onLoginClicked(View v) {
		// Acts as a toggle: logged out opens LoginAct, logged in logs out and swaps the avatar for
		// the login button.
		if (!MPApplication.isLogin())
			startActivity(new Intent(this, LoginAct.class));
		else {
			MPApplication.appContext.logout();
			findViewById(R.id.my_icon).setVisibility(View.GONE);
			findViewById(R.id.btn_login).setVisibility(View.VISIBLE);
		}
	}

	
	public void showPsDialog(CharSequence message) {
		mProgressCanceled = false;
		// Indeterminate and cancelable. Cancelling only sets the flag; it does not stop the
		// request.
		mProgressDialog = ProgressDialog.show(this, null, message, true, true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mProgressCanceled = true;
			}
		});
	}
	
	public void hidePsDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	public void showToast(CharSequence msg) {
		Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_LONG).show();
	}
	/**
	 * Runs the update-check request. Both outcomes are sent to updateHandler, which dismisses the
	 * progress dialog and picks the update screen to open.
	 */
	private void checkUpdate() {
		showPsDialog("检查更新……");
		IDataCallback<CheckUpdateHandler> callback = new IDataCallback<CheckUpdateTask.CheckUpdateHandler>() {
			@Override
			public void onGetData(CheckUpdateHandler handler) {
				updateHandler.sendMessage(updateHandler.obtainMessage(1,handler));
			}
			@Override
			public void onError(String reason) {
				updateHandler.sendMessage(updateHandler.obtainMessage(2,reason));
			}
		};
		// The cast relies on the factory returning a CheckUpdateTask for REQUEST_CHECK_UPDATE.
		CheckUpdateTask task = (CheckUpdateTask) HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_CHECK_UPDATE);
		HttpTaskFactory.getFactory().sendRequest(new IHttpCallback() {
			@Override
			public void onGetData(Object[] taskHandlers) {
				// A null, empty or null-first result array is turned into a network error message,
				// so updateHandler's what 1 case always gets a CheckUpdateHandler that isn't null.
				if (taskHandlers == null || taskHandlers.length < 1|| taskHandlers[0] == null) {
					onError("获取数据失败，请检查网络状态。");
				} else {
					callback.onGetData((CheckUpdateHandler) taskHandlers[0]);
				}
			}

			@Override
			public void onError(String reason) {
				callback.onError(reason);
			}
		}, task);
	}

	private void getData() {
		IHttpTask task = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_GET_PERSONAL_CLIENT);
		// With no poiId the request uses the fixed id "1449". Otherwise it asks for the given poi.
		// The result comes back to this activity's onGetData or onError through SingleTaskHttp.
		task.setParams(TextUtils.isEmpty(poiId) ? "1449" : poiId);
		HttpTaskFactory.getFactory().sendRequestOfSpecialPL(new SingleTaskHttp<ClientDetailInfo>(this), null, task);
	}

	@Override
	public void onError(String reason) {
		// Posts the reason as what 1 so the error dialog or finish runs on the handler's thread.
		mHandler.sendMessage(mHandler.obtainMessage(1, reason));
	}

	
	@Override
	public void onGetData(ClientDetailInfo data) {
		// The view work is posted to mHandler. The rest of this method only updates the stored
		// splash image and touches no views.
		mHandler.sendMessage(mHandler.obtainMessage(0, data));
		String url = data.startup_image_url;
		// lm is only set on the splash path, so poi pages and cached starts skip this step. The
		// last path segment is used as the file name: for "img/start/a.png" it becomes "a.png",
		// and the image is saved only if that name differs from the saved one, so an unchanged
		// splash is not downloaded again.
		if (lm != null && !TextUtils.isEmpty(url)) {
			int i = url.lastIndexOf("/");
			if (i != -1) {
				url = url.substring(i + 1);
			}
			String savedName = lm.getSavedName();
			if (!url.equals(savedName)) {
				lm.saveBitmap(data.startup_image_url,YeetouchUtil.getSizedImg(url, ImageManager.StartPageSize.getSize()));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only after the screen is built. It refreshes the avatar after a return from
		// LoginAct and points clientTemp back at this activity's client.
		if (inited) {
			if(MPApplication.isLogin()&&TextUtils.isEmpty(poiId)){
				findViewById(R.id.btn_login).setVisibility(View.GONE);
				findViewById(R.id.my_icon).setVisibility(View.VISIBLE);
				ViewGroup g = (ViewGroup) findViewById(R.id.my_icon);
				URLImageView v = (URLImageView) g.getChildAt(0);
				v.setImageURL(MPApplication.user.getUserImage());
			}
			MPApplication.clientTemp = client;
			if (MPApplication.checkOrRemarked) {

				
				MPApplication.checkOrRemarked = false;
			}
		}
	}

	private void initViews() {
		// Both conditions must hold: the splash has finished and the client data is loaded.
		// Whichever of the animation end or the data message comes second does the build.
		if (!animeEnd || client == null) {
			return;
		}
		if (!inited) {
			setContentView(R.layout.personal_main);
		}
		// The first client loaded becomes the cached clientDetail that later starts reuse. A poi
		// page's client only replaces clientTemp.
		if (MPApplication.clientDetail == null)
			MPApplication.clientDetail = client;
		MPApplication.clientTemp = client;
		inited = true;
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.my_icon).setOnClickListener(this);
		findViewById(R.id.btn_ground).setOnClickListener(this);
		if(MPApplication.isLogin()){
			ViewGroup g = (ViewGroup) findViewById(R.id.my_icon);
			g.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_login).setVisibility(View.GONE);
			URLImageView v = (URLImageView) g.getChildAt(0);
			v.setImageURL(MPApplication.user.getUserImage());
		}else{
			findViewById(R.id.btn_login).setVisibility(View.VISIBLE);
			findViewById(R.id.my_icon).setVisibility(View.GONE);
		}
		ViewGroup g = (ViewGroup) findViewById(R.id.bottom_1);
		g.setOnClickListener(menuListener);
		TextView tv = (TextView) g.getChildAt(1);
		// The three bottom buttons take their labels from skinNew.tags and their icons from
		// menu_bar entries 0, 1 and 2, so the skin needs at least three menu entries.
		tv.setText(client.skinNew.tags.channel);
		URLImageView v = (URLImageView) g.getChildAt(0);
		v.setImageURL(client.skinNew.menu_bar.menus[0].menu.image_url);
		g = (ViewGroup) findViewById(R.id.bottom_2);
		tv = (TextView) g.getChildAt(1);
		tv.setText(client.skinNew.tags.group);
		g.setOnClickListener(menuListener);
		v = (URLImageView) g.getChildAt(0);
		v.setImageURL(client.skinNew.menu_bar.menus[1].menu.image_url);

		g = (ViewGroup) findViewById(R.id.bottom_3);
		tv = (TextView) g.getChildAt(1);
		tv.setText(client.skinNew.tags.more);
		g.setOnClickListener(menuListener);
		v = (URLImageView) g.getChildAt(0);
		v.setImageURL(client.skinNew.menu_bar.menus[2].menu.image_url);
		tv = (TextView) findViewById(R.id.title);
		tv.setText(client.name);
		inflater = LayoutInflater.from(getApplicationContext());
		findViewById(R.id.top_bar).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
		// The style of the first function picks the layout: "123" shows a horizontal strip of
		// channel buttons with content embedded below, "12" shows a grid, and any other value
		// shows a list.
		theme = client.skinNew.functions[0].function.style;
		if ("123".equals(theme)) {
			findViewById(R.id.main_layer).setVisibility(View.VISIBLE);
			findViewById(R.id.content).setVisibility(View.VISIBLE);
		} else if ("12".equals(theme))
			findViewById(R.id.theme_2).setVisibility(View.VISIBLE);
		else {
			findViewById(R.id.theme_3).setVisibility(View.VISIBLE);
		}
		List<ChannelInfo> list = client.channels;
		if (list != null) {
			if ("123".equals(theme)) {
				MyHScrollView sv = (MyHScrollView) findViewById(R.id.theme_1);
				sv.setArrow(findViewById(R.id.arrLeft), findViewById(R.id.arrRight));
				ViewGroup parent = (ViewGroup) sv.getChildAt(0);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,	LayoutParams.WRAP_CONTENT);
				params.rightMargin = 5;
				RadioButton rb = null;
				for (int i = 0; i < list.size(); i++) {
					rb = new RadioButton(this);
					// A transparent button drawable hides the radio circle, so each channel looks
					// like a tab drawn by its hot_item background.
					rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
					rb.setGravity(Gravity.CENTER);
					rb.setTextSize(14);
					rb.setTextColor(getResources().getColorStateList(R.color.black_white));
					rb.setTag(i);
					rb.setLines(1);
					rb.setBackgroundResource(R.drawable.hot_item);
					rb.setText(list.get(i).name);
					rb.setOnClickListener(itemClick);
					parent.addView(rb, params);
					rb.setOnCheckedChangeListener(mCheckLis);
				}
				// Clicking the first button checks it and loads the first channel into the content
				// area at once.
				if (parent.getChildCount() > 0)
					parent.getChildAt(0).performClick();
			} else if ("12".equals(theme)) {
				GridView gv = (GridView) findViewById(R.id.theme_2);
				gv.setOnItemClickListener(this);
				gv.setAdapter(new GridAdpter(list));
			} else {
				ListView lv = (ListView) findViewById(R.id.theme_3);
				lv.setOnItemClickListener(this);
				lv.setAdapter(new ListAdapter(list));
			}
		}
		// On a poi page the login, avatar and ground buttons are hidden, and the title becomes a
		// download prompt for the client app.
		if(!TextUtils.isEmpty(poiId)){
			findViewById(R.id.btn_login).setVisibility(View.GONE);
			findViewById(R.id.my_icon).setVisibility(View.GONE);
			findViewById(R.id.btn_ground).setVisibility(View.GONE);
			findViewById(R.id.title).setOnClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		// position indexes client.channels directly. The grid and list adapters use the same list,
		// and strip buttons pass their tag.
		ChannelInfo info = client.channels.get(position);
		if ("123".equals(theme)) {
			ViewGroup parent1 = (ViewGroup) findViewById(R.id.content);
			parent1.removeAllViews();
			// The previous embedded channel activity is destroyed by its id string before the next
			// one starts. On the first click id is 0, so nothing is destroyed.
			if (this.id != 0)
				getLocalActivityManager().destroyActivity(this.id + "", true);
			View v1 = findViewById(R.id.linear);
			LayoutParams params = (LayoutParams) v1.getLayoutParams();
			// Margins and padding are cleared and the background made transparent so the embedded
			// channel fills the frame without a border.
			params.leftMargin = params.topMargin = params.rightMargin = params.bottomMargin = 0;
			v1.requestLayout();
			findViewById(R.id.top_bar).setPadding(0, 0, 0, 0);
			findViewById(R.id.main_layer).setPadding(0, 0, 0, 0);
			v1.setPadding(0, 0, 0, 0);
			v1.setBackgroundColor(Color.TRANSPARENT);
			Class<?> cls = YeetouchUtil.getClazz(info.channel_type);
			if (cls != null) {
				Intent it = new Intent(this, cls);
				it.putExtra(IntentExtras.EXTRA_CHANNEL, info);
				// Pre-increment gives each embedded activity a new id: "1", "2" and so on. The
				// decor view of its window is then moved into the content area.
				Window window = getLocalActivityManager().startActivity(++this.id + "", it);
				v1 = window.getDecorView();
				if ("RSS".equals(info.channel_type)) {
					View grid = v1.findViewById(R.id.grid);
					if (grid != null)
						grid.setBackgroundColor(Color.TRANSPARENT);
				}
				// The child's own title bar is hidden so only the host's top bar shows. If top_bar
				// is not found, layTitle is hidden instead, and a shade view is hidden when
				// present.
				View ttl = v1.findViewById(R.id.top_bar);
				if (ttl != null)
					ttl.setVisibility(View.GONE);
				else {
					v1.findViewById(R.id.layTitle).setVisibility(View.GONE);
				}
				if((ttl=v1.findViewById(R.id.shade))!=null)
				{
					ttl.setVisibility(View.GONE);
				}
				parent1.addView(v1, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			}
		} else {
			// The grid and list layouts start the channel as a normal activity. Channel types
			// without a mapped class are ignored.
			Class<?> cls = YeetouchUtil.getClazz(info.channel_type);
			if (cls != null) {
				Intent it = new Intent(this, cls);
				it.putExtra(IntentExtras.EXTRA_CHANNEL, info);
				startActivity(it);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// On the home page back asks before exiting the whole app. A poi page just closes.
		if(TextUtils.isEmpty(poiId)){
			if (exitDialog == null) {
				exitDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您要退出程序吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						YeetouchUtil.exit(PersonalMainAct.this);
					}
				}).setNegativeButton("取消", null).create();
			}
			exitDialog.show();
		}else{
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_login == v.getId())
			onLoginClicked(v);
		else if (R.id.my_icon == v.getId()) {
			Intent it = new Intent(this, MyMapingAct.class);
			startActivity(it);
		} else if (R.id.btn_ground == v.getId()) {
			Intent it = new Intent(this, MapinGroundAct.class);
			startActivity(it);
		}else if(R.id.title == v.getId())
		{
			// Only poi pages set a click listener on the title. An empty download_url gives a
			// toast instead of opening the browser.
			new AlertDialog.Builder(this).setTitle("下载提示").setMessage("您确定要下载 "+client.name+" 的客户端吗？").setPositiveButton("确定",	new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(TextUtils.isEmpty(client.download_url)){
						Toast.makeText(getApplicationContext(),"暂时没有获取到下载地址。",Toast.LENGTH_SHORT).show();
					}else{
						Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(client.download_url));
						startActivity(it);
					}
				}
			}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * Vertical list of channels for themes other than "123" and "12". Rows are inflated once and
	 * reused through convertView.
	 */
	private class ListAdapter extends BaseAdapter {
		List<ChannelInfo>	list;

		public ListAdapter(List list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the ChannelInfo. The click handler looks the
			// channel up again from client.channels.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.channel_listitem, parent, false);
			}
			ChannelInfo info = list.get(position);
			URLImageView iv = (URLImageView) convertView.findViewById(R.id.image);
			// The image URL is passed through getSizedImg with the "60_60" token, while the grid
			// uses "120_120".
			iv.setImageURL(YeetouchUtil.getSizedImg(info.image_url, "60_60"));
			TextView tv = (TextView) convertView.findViewById(R.id.name);
			tv.setText(info.name);
			return convertView;
		}
	}

	/**
	 * Grid of channels for the "12" theme. It works like ListAdapter but with the
	 * channel_grid_small layout and its own view ids.
	 */
	private class GridAdpter extends BaseAdapter {
		List<ChannelInfo>	list;

		public GridAdpter(List list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid shows nothing instead of throwing.
			return list == null ? 0 : list.size();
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
				convertView = inflater.inflate(R.layout.channel_grid_small, parent, false);
			}
			// convertView may be a reused cell, so the image and name are always set again for the
			// current position.
			ChannelInfo info = list.get(position);
			URLImageView iv = (URLImageView) convertView.findViewById(R.id.ad_img);
			iv.setImageURL(YeetouchUtil.getSizedImg(info.image_url, "120_120"));
			TextView tv = (TextView) convertView.findViewById(R.id.ad_text);
			tv.setText(info.name);
			return convertView;
		}
	}

	
}
