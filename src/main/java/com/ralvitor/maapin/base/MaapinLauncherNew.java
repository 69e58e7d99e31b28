/*
 * Runs the app's start screen in one of two modes, chosen by whether the "bids" extra carries an
 * id: without one it shows the client's own page (a splash fade, then a tile menu), and with one
 * it shows a shop's page with shop actions. Client details are fetched through HttpTaskFactory
 * with a SingleTaskHttp wrapping this activity, and onGetData and onError post to mHandler so the
 * UI work runs on the main thread. initViews2 builds the tile screen only once the splash has
 * ended, no fetch is pending and detail is set, so whichever of these finishes last triggers it.
 * The menus, share, invite, shop-description and update-check dialogs all read the shared detail
 * field.
 */
package com.ralvitor.maapin.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.ClientDetailInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.http.tasks.CheckUpdateTask;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.LogoManager;
import com.ralvitor.logic.PushLogic;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.logic.SyncLogic;
import com.ralvitor.logic.search.SearchLogic;
import com.ralvitor.logic.search.ShopDetailBean;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.message.PushMessageAct;
import com.ralvitor.maapin.my.MyMapingAct;
import com.ralvitor.maapin.personal.DiTieActivity;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.maapin.search.ShopCommentAct;
import com.ralvitor.maapin.search.ShopMapAct;
import com.ralvitor.maapin.settings.FeedBackAct;
import com.ralvitor.maapin.settings.UpdateAct;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.maapin.settings.friends.InviteFriendsMainAct;
import com.ralvitor.maapin.settings.sync.SyncAct;
import com.ralvitor.maapin.traffic.TrafficExtra;
import com.ralvitor.maapin.traffic.TrafficMainAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.util.gps.GPSConstInfo;

import bradavio.com.etouch.maapin.R;

public class MaapinLauncherNew extends BaseActivity implements IDataCallback<ClientDetailInfo>, View.OnClickListener {

	private static boolean showed;
	/**
	 * Set once initViews2 has built the tile layout; in client mode onResume refetches only after
	 * this.
	 */
	private boolean inited;
	/**
	 * True once the splash fade has finished, or from the start when no splash is shown.
	 */
	private boolean animeEnd;
	/**
	 * Guards getDetail against overlapping requests; mHandler clears it on a result or an error.
	 */
	private boolean getting;
	/**
	 * Shop id from the "bids" extra, which may be null; TextUtils.isEmpty treats null and "" alike
	 * as client mode everywhere (menus, back key, error dialog, request params).
	 */
	private String poiId = "";
	private String famousId = "";
	private String extPoiId;
	private AlertDialog moreDialog;
	private SearchLogic logic;
	private Context mContext;	
	private Dialog inviteDialog;
	private Dialog exitDialog;
	private Dialog shopDesc;
	private Dialog share;
	/**
	 * Client-mode menu; positions must match the switch in moreLis, and onMore rewrites item 0
	 * with the login or logout label.
	 */
	private String more[] = new String[] { "注销", "个人设置","推送消息", "用户邀请", "用户反馈", "路线查询", "设置我的位置", "检查更新", "关于" };
	/**
	 * Shop-mode menu; positions 0 to 3 match the else branch of moreLis.
	 */
	private String more2[] = {"路线查询","转发", "收藏", "订阅" };
	/**
	 * Latest fetched detail; null until the first successful fetch or the cached copy is taken in
	 * onCreate.
	 */
	private ClientDetailInfo detail;
	/**
	 * Created only in client mode when nothing is cached; it supplies the splash bitmap and caches
	 * the startup image.
	 */
	private LogoManager lm;
	/**
	 * Message codes: 0 carries a fetched detail, 1 a fetch error, 2 a text to toast; created as a
	 * field, so it runs on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				detail = (ClientDetailInfo) msg.obj;
				getting = false;
				initViews2();
			} else if (msg.what == 1) {
				getting = false;
				if (detail == null) {
					Dialog d = new AlertDialog.Builder(MaapinLauncherNew.this).setTitle("出错啦").setMessage("" + msg.obj)
							.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(TextUtils.isEmpty(poiId)){
										YeetouchUtil.exit(MaapinLauncherNew.this);
									}else{
										finish();
									}
								}
							}).create();
					// show can throw BadTokenException when the activity window is already gone;
					// catching it keeps the error path from crashing.
					try {
						d.show();
					} catch (WindowManager.BadTokenException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == 2) {
				Toast.makeText(getApplicationContext(), "" + msg.obj, Toast.LENGTH_SHORT).show();
			}
		};
	};
	/**
	 * Dispatches the clicked position against more in client mode and more2 in shop mode, so the
	 * two arrays and these cases must stay in step.
	 */
	private android.content.DialogInterface.OnClickListener moreLis = new android.content.DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (TextUtils.isEmpty(poiId)) {
				switch (which) {
				case 0:
					onLoginClicked(null);
					break;
				case 1:
					if (!MPApplication.isLogin()) {
						showToast("您还未登陆，请先登陆");
						startActivity(new Intent(MaapinLauncherNew.this, LoginAct.class));
					} else {
						startActivity(new Intent(MaapinLauncherNew.this, SyncAct.class));
					}
					break;
				case 2:
					startActivity(new Intent(MaapinLauncherNew.this, PushMessageAct.class));
					break;
				case 3:
					// Goes ahead only when HttpConfig.checkAndToLogin returns false; the same gate
					// is used for feedback, share, favourite and subscribe.
					if (!HttpConfig.checkAndToLogin(MaapinLauncherNew.this)) {
						// Built once and reused. detail is non-null here because this menu can
						// only be reached from the tile screen built by initViews2.
						if (inviteDialog == null) {
							inviteDialog = new AlertDialog.Builder(MaapinLauncherNew.this).setItems(new String[] { "短信邀请", "邮件邀请",
									"微博社区邀请" }, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0) {
										// Opens an SMS composer through a chooser, with the detail
										// name and download URL prefilled as the message body.
										String text = detail.name + "应用很不错，一起来试试吧。下载地址："
												+ detail.download_url;
										final Intent it = new Intent(Intent.ACTION_VIEW);
										it.putExtra("sms_body", text);
										it.setType("vnd.android-dir/mms-sms");
										startActivity(Intent.createChooser(it, "请选择"));
									} else if (which == 1) {
										startActivity(new Intent(MaapinLauncherNew.this, InviteFriendsMainAct.class));
									} else {
										// The sync dialog hands back the chosen network; an empty
										// choice posts nothing, and the sync result or error is
										// toasted via mHandler code 2.
										Dialog d = SyncLogic.createSyncDialog(MaapinLauncherNew.this,
												new IDataCallback<String>() {

													@Override
													public void onGetData(String sns) {
														if (!TextUtils.isEmpty(sns)) {
															SyncLogic.sync(new IDataCallback<String>() {

																@Override
																public void onError(String reason) {
																	mHandler.sendMessage(mHandler.obtainMessage(2, reason));
																}

																@Override
																public void onGetData(String data) {
																	mHandler.sendMessage(mHandler.obtainMessage(2, data));
																}
															}, sns, detail.name + "应用很不错，一起来试试吧。下载地址："
																	+ detail.download_url, null, getApplication());
														}
													}

													@Override
													public void onError(String reason) {
													}
												});
										d.show();
									}
								}
							}).create();

						}
						inviteDialog.show();
					}

					break;
				case 4:
					if (!HttpConfig.checkAndToLogin(MaapinLauncherNew.this)) {
						startActivity(new Intent(MaapinLauncherNew.this, FeedBackAct.class));
					}
					break;
				case 5:
					onTrafficClicked();
					break;

				case 6:
					startActivity(new Intent(MaapinLauncherNew.this, SetMyLocAct.class));
					break;
				case 7:
					checkUpdate();
					break;
				case 8:
					startActivity(new Intent(MaapinLauncherNew.this, About.class));
					break;
				}

			} else {
				switch (which) {
				case 0:
					if (detail == null) {
						Toast.makeText(getApplicationContext(), "没有获取到商家信息。", Toast.LENGTH_SHORT).show();
					} else {
						// A latitude of 0 counts as an unknown position, so the shop is only shown
						// on a map instead of routed to; the same logic as onTrafficClicked.
						if (GPSConstInfo.getLatitudeE6() == 0) {
							Toast.makeText(getApplicationContext(), "无法获取您的位置。", Toast.LENGTH_SHORT).show();
							Intent it = new Intent(getApplicationContext(), ShopMapAct.class);
							ShopDetailBean p = new ShopDetailBean();
							p.addr = detail.view_more.addr;
							p.name = detail.name;
							p.lat = strToE6(detail.poi_lat);
							p.lng = strToE6(detail.poi_lon);
							it.putExtra("shop", p);
							startActivity(it);
						} else {
							Intent it = new Intent(getApplicationContext(), TrafficMainAct.class);
							it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							TrafficExtra e = new TrafficExtra();
							e.addr = detail.view_more.addr;
							e.name = detail.name;
							e.targetLat = strToE6(detail.poi_lat);
							e.targetLon = strToE6(detail.poi_lon);
							it.putExtra(IntentExtras.EXTRA_TRAFFIC, e);
							startActivity(it);
						}
					}

					break;
				case 1:
					if (!HttpConfig.checkAndToLogin(MaapinLauncherNew.this)) {
						// The share dialog is built lazily once and reuses shareLis for its two
						// items.
						if (share == null) {
							share = new AlertDialog.Builder(MaapinLauncherNew.this).setInverseBackgroundForced(true)
									.setTitle("分享").setIcon(R.drawable.b8).setItems(new String[] { "站内信", "微博社区" }, shareLis)
									.create();
						}
						share.show();
					}
					break;
				case 2:
					if (!HttpConfig.checkAndToLogin(MaapinLauncherNew.this)) {
						// Favourite and subscribe both report their result text as a toast through
						// mHandler code 2.
						logic.addFavoitePoi(poiId, new IDataCallback<String>() {

							@Override
							public void onError(String reason) {
								mHandler.sendMessage(mHandler.obtainMessage(2, reason));
							}

							@Override
							public void onGetData(String data) {
								mHandler.sendMessage(mHandler.obtainMessage(2, data));
							}
						});
					}
					break;
				case 3:
					if (!HttpConfig.checkAndToLogin(MaapinLauncherNew.this)) {
						logic.addSubscribe(poiId, new IDataCallback<String>() {

							@Override
							public void onError(String reason) {
								mHandler.sendMessage(mHandler.obtainMessage(2, reason));
							}

							@Override
							public void onGetData(String data) {
								mHandler.sendMessage(mHandler.obtainMessage(2, data));
							}
						});
					}
					break;
				}

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		poiId = getIntent().getStringExtra("bids");
		famousId = getIntent().getStringExtra(IntentExtras.EXTRA_FAMOUS_ID);
		if(TextUtils.isEmpty(famousId)){
			famousId = "";
		}
		logic = new SearchLogic();
		if (!TextUtils.isEmpty(poiId)) {
			setContentView(R.layout.mapin_loading);
			// No splash runs in shop mode, so the animation condition of initViews2 is met at once
			// and only the fetch gates it.
			animeEnd = true;
			getDetail();
		} else {
			if (MPApplication.clientDetail == null) {
				lm = new LogoManager();
				showImageAnime(lm.getBitmapForShow());
				getDetail();
			} else {
				animeEnd = true;
				detail = MPApplication.clientDetail;
				initViews2();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (TextUtils.isEmpty(poiId)) {
			if (inited) {
				if (MPApplication.isLogin()) {
				}
				if (MPApplication.checkOrRemarked) {
					getDetail();
					MPApplication.checkOrRemarked = false;
				}
			}
		} else {
			if (MPApplication.checkOrRemarked) {
				getDetail();
				MPApplication.checkOrRemarked = false;
			}
		}
	}


	/**
	 * Client mode sends an empty id pair through sendRequestOfSpecialPL; shop mode sends poiId and
	 * famousId through sendRequest. Both report back to this activity's onGetData or onError.
	 */
	private void getDetail() {
		if (!getting) {
			getting = true;
			if (TextUtils.isEmpty(poiId)) {
				IHttpTask t = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_GET_CLIENT_DETAIL);
				t.setParams(new String[] { "", "" });
				HttpTaskFactory.getFactory().sendRequestOfSpecialPL(new SingleTaskHttp<ClientDetailInfo>(this), null, t);
			} else {
				IHttpTask t = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_GET_CLIENT_DETAIL);
				t.setParams(new String[] { poiId ,famousId});
				HttpTaskFactory.getFactory().sendRequest(new SingleTaskHttp(this), t);
			}

		}
	}
	
	/**
	 * Needs detail to be non-null; the result is flagged isSpecial only in client mode.
	 */
	private PoiInfo getPoiFromDetail(){
		PoiInfo poi = new PoiInfo();
		poi.name = detail.name;
		poi.addr = detail.view_more.addr;
		poi.poi_lat = detail.poi_lat;
		poi.poi_lon = detail.poi_lon;
		poi.id = detail.id;
		poi.image_url = detail.image_url;
		if(TextUtils.isEmpty(poiId)){
			poi.isSpecial = true;
		}
		poi.kpi1_name = detail.kpi1_name;
		poi.kpi2_name = detail.kpi2_name;
		poi.kpi3_name = detail.kpi3_name;
		return poi;
	}

	@Override
	public void onError(String reason) {
		mHandler.sendMessage(mHandler.obtainMessage(1, reason));
	}

	/**
	 * Skips if the dialog is already showing; otherwise rebuilds it so item 0 shows the current
	 * login state.
	 */
	public void onMore() {
		if (moreDialog == null || !moreDialog.isShowing()) {
			more[0] = MPApplication.isLogin() ? "注销" : "登陆";
			moreDialog = new AlertDialog.Builder(this).setItems(TextUtils.isEmpty(poiId) ? more : more2, moreLis)
					.create();
			moreDialog.show();
		}
	}

	@Override
	public void onGetData(ClientDetailInfo data) {
		mHandler.sendMessage(mHandler.obtainMessage(0, data));
		String url = data.startup_image_url;
		if (lm != null && !TextUtils.isEmpty(url)){
			int i = url.lastIndexOf("/");
			if(i != -1){
				url = url.substring(i + 1);
			}
			String str = lm.getSavedName();
			if(!url.equals(str)){
				lm.saveBitmap(data.startup_image_url, YeetouchUtil.getSizedImg(url, ImageManager.StartPageSize.getSize()));
			}
		}
	}

	/**
	 * should be called on GUI thread;
	 */
	private void initViews2() {

		// The splash end and the fetch result both call this; it returns until both are done, so
		// the one that arrives last builds the screen.
		if (!animeEnd || getting) {
			return;
		}

		if (detail == null) {
			return;
		}

		if (!inited) {
			setContentView(R.layout.metro_main);
		}
		inited = true;
		// The first detail becomes the application-wide clientDetail and sets the push period;
		// every call updates clientTemp.
		if (MPApplication.clientDetail == null) {
			MPApplication.clientDetail = detail;
			PushLogic.setPushTime(detail.push_period);
		}
		MPApplication.clientTemp = detail;
		setContentView(R.layout.metro_main);

		findViewById(R.id.line_about_us_id).setOnClickListener(view2Listener);
		findViewById(R.id.line_me_id).setOnClickListener(view2Listener);
		findViewById(R.id.line_setting_id).setOnClickListener(view2Listener);
		findViewById(R.id.line_sign_id).setOnClickListener(view2Listener);
		findViewById(R.id.line_you_me_id).setOnClickListener(view2Listener);
	}

	/**
	 * Handles the five tiles; only the settings tile opens the menu that goes through moreLis.
	 */
	private View.OnClickListener view2Listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.line_me_id:
				if (!MPApplication.isLogin()) {
					startActivity(new Intent(mContext, LoginAct.class));
				} else {
					Intent it = new Intent(mContext, MyMapingAct.class);
					startActivity(it);
				}
				break;
			case R.id.line_setting_id:
				onMore();
				break;
			case R.id.line_sign_id:
				Intent it = new Intent(mContext, ShopCommentAct.class);
				it.putExtra(IntentExtras.EXTRA_POI, getPoiFromDetail());
				it.putExtra("fromVip", true);
				startActivity(it);
				break;
			case R.id.line_you_me_id:
				// Reads MPApplication.clientDetail, which initViews2 fills in if it was null
				// before any tile can be tapped.
				extPoiId = MPApplication.clientDetail.id;
				startActivity(DiTieActivity.class);
				break;
			case R.id.line_about_us_id:
				onShopImageClicked();
				break;
			default:

			}

		}
	};

	/**
	 * Shows the bitmap full screen with a 3000 ms fade-in; when it ends it marks animeEnd and
	 * tries initViews2.
	 */
	private void showImageAnime(final Bitmap bm) {
		final ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageBitmap(bm);
		setContentView(iv);
		AlphaAnimation a = new AlphaAnimation(0f, 1f);
		a.setDuration(3000);
		a.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animeEnd = true;
				initViews2();
			}
		});
		iv.startAnimation(a);
	}

	@Override
	public void onBackPressed() {
		if (TextUtils.isEmpty(poiId)) {
			if ("0".equals("0")) {
				if (exitDialog == null) {
					exitDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您要退出程序吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									YeetouchUtil.exit(MaapinLauncherNew.this);
								}
							}).setNegativeButton("取消", null).create();
				}
				exitDialog.show();
			} 
		} else {
			finish();
		}
	}

	/**
	 * Item 0 opens in-app sharing of this shop (tab "pois" with poiId); the other item posts
	 * detail's name and download link to the chosen network.
	 */
	private DialogInterface.OnClickListener shareLis = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				Intent it = new Intent(MaapinLauncherNew.this, ShareAct.class);
				ShareParam sp = new ShareParam();
				sp.tab_name = "pois";
				sp.tab_id = poiId;
				it.putExtra("share", sp);
				startActivity(it);
			} else {
				Dialog d = SyncLogic.createSyncDialog(MaapinLauncherNew.this, new IDataCallback<String>() {

					@Override
					public void onGetData(String sns) {
						if (!TextUtils.isEmpty(sns)) {
							SyncLogic.sync(new IDataCallback<String>() {
								@Override
								public void onError(String reason) {
									mHandler.sendMessage(mHandler.obtainMessage(2, reason));
								}

								@Override
								public void onGetData(String data) {
									mHandler.sendMessage(mHandler.obtainMessage(2, data));
								}
							}, sns, detail.name + "应用很不错，一起来试试吧。下载地址：" + detail.download_url, null, getApplication());
						}
					}

					@Override
					public void onError(String reason) {
					}
				});
				d.show();
			}
		}

	};

	/**
	 * The dialog is built once; each section and its divider are hidden when their text is empty,
	 * and business hours are hidden only when both workday and holiday times are "-".
	 */
	public void onShopImageClicked() {
		if (detail == null) {
			Toast.makeText(getApplicationContext(), "没有获取到商家信息。", Toast.LENGTH_SHORT).show();
		} else {
			if (shopDesc == null) {
				shopDesc = new Dialog(this, R.style.my_panel);
				shopDesc.setContentView(R.layout.shop_dec);
				shopDesc.getWindow().setGravity(Gravity.TOP);
				shopDesc.setCanceledOnTouchOutside(true);
			}

			if (TextUtils.isEmpty(detail.view_more.info)) {
				shopDesc.findViewById(R.id.desc).setVisibility(View.GONE);
				shopDesc.findViewById(R.id.line1).setVisibility(View.GONE);
			} else {
				shopDesc.findViewById(R.id.desc).setVisibility(View.VISIBLE);
				shopDesc.findViewById(R.id.line1).setVisibility(View.VISIBLE);
				((TextView) shopDesc.findViewById(R.id.desc)).setText("商家介绍：" + detail.view_more.info);
			}
			if (TextUtils.isEmpty(detail.view_more.phone)) {
				shopDesc.findViewById(R.id.shop_tel).setVisibility(View.GONE);
				shopDesc.findViewById(R.id.line2).setVisibility(View.GONE);
			} else {
				shopDesc.findViewById(R.id.shop_tel).setVisibility(View.VISIBLE);
				shopDesc.findViewById(R.id.line2).setVisibility(View.VISIBLE);
				((TextView) shopDesc.findViewById(R.id.shop_tel)).setText("电话：" + detail.view_more.phone);
			}

			if (TextUtils.isEmpty(detail.view_more.addr)) {
				shopDesc.findViewById(R.id.shop_loc).setVisibility(View.GONE);
				shopDesc.findViewById(R.id.line3).setVisibility(View.GONE);
			} else {
				shopDesc.findViewById(R.id.shop_loc).setVisibility(View.VISIBLE);
				shopDesc.findViewById(R.id.line3).setVisibility(View.VISIBLE);
				((TextView) shopDesc.findViewById(R.id.shop_loc)).setText("地址：" + detail.view_more.addr);
			}

			if (TextUtils.isEmpty(detail.view_more.traffic_around)) {
				shopDesc.findViewById(R.id.traffic_ways).setVisibility(View.GONE);
				shopDesc.findViewById(R.id.line4).setVisibility(View.GONE);
			} else {
				shopDesc.findViewById(R.id.traffic_ways).setVisibility(View.VISIBLE);
				shopDesc.findViewById(R.id.line4).setVisibility(View.VISIBLE);
				((TextView) shopDesc.findViewById(R.id.traffic_ways)).setText("周边公交：" + detail.view_more.traffic_around);
			}

			if ("-".equals(detail.view_more.workday_biz_time) && "-".equals(detail.view_more.holiday_biz_time)) {
				shopDesc.findViewById(R.id.shoptime).setVisibility(View.GONE);
				shopDesc.findViewById(R.id.time).setVisibility(View.GONE);
				shopDesc.findViewById(R.id.line5).setVisibility(View.GONE);
			} else {
				shopDesc.findViewById(R.id.shoptime).setVisibility(View.VISIBLE);
				shopDesc.findViewById(R.id.time).setVisibility(View.VISIBLE);
				shopDesc.findViewById(R.id.line5).setVisibility(View.VISIBLE);
				((TextView) shopDesc.findViewById(R.id.time)).setText(detail.view_more.getBizTime());
			}
			shopDesc.findViewById(R.id.shop_tel).setOnClickListener(this);
			shopDesc.findViewById(R.id.shop_loc).setOnClickListener(this);
			shopDesc.findViewById(R.id.download).setOnClickListener(this);

			shopDesc.show();
		}
	}

	@Override
	public void onClick(View v) {

		if (R.id.download == v.getId()) {
			new AlertDialog.Builder(this).setTitle("下载提示").setMessage("您确定要下载 " + detail.name + " 的客户端吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (TextUtils.isEmpty(detail.download_url)) {
								Toast.makeText(getApplicationContext(), "暂时没有获取到下载地址。", Toast.LENGTH_SHORT).show();
							} else {
								Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(detail.download_url));
								startActivity(it);
							}
						}
					}).setNegativeButton("取消", null).show();

		} else if (R.id.shop_loc == v.getId()) {
			onTrafficClicked();
			shopDesc.dismiss();
		} else if (R.id.shop_tel == v.getId()) {
			String str = detail.view_more.phone;
			if (TextUtils.isEmpty(str)) {
				Toast.makeText(this, "没有此店电话!", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// A failure to start the dialer, for example when no app can handle it, is
					// caught and reported as a toast.
					Intent it = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + str));
					startActivity(it);

				} catch (Exception e) {
					Toast.makeText(this, "您的设备不支持电话功能。", Toast.LENGTH_SHORT).show();
				}
			}
			shopDesc.dismiss();
		}
	}

	/**
	 * Converts degrees to integer microdegrees, truncating toward zero: "12.5" gives 12500000 and
	 * "-0.5" gives -500000; empty or unparsable input gives 0, which the callers' map views
	 * receive as a coordinate.
	 */
	private int strToE6(String poiLat) {
		int i = 0;
		if (!TextUtils.isEmpty(poiLat)) {
			try {
				i = (int) (Double.parseDouble(poiLat) * 1e6);
			} catch (Exception e) {
			}
		}
		return i;
	}

	/**
	 * Shows a progress dialog, then sends the update request; a null or empty reply, or a null
	 * first element, is turned into an error so that updateHandler always hides the dialog.
	 */
	private void checkUpdate() {
		showPsDialog("检查更新……");
		final IDataCallback<CheckUpdateTask.CheckUpdateHandler> callback = new IDataCallback<CheckUpdateTask.CheckUpdateHandler>() {

			@Override
			public void onGetData(CheckUpdateTask.CheckUpdateHandler handler) {
				updateHandler.sendMessage(updateHandler.obtainMessage(1, handler));
			}

			@Override
			public void onError(String reason) {
				updateHandler.sendMessage(updateHandler.obtainMessage(2, reason));
			}
		};

		CheckUpdateTask task = (CheckUpdateTask) HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_CHECK_UPDATE);

		IHttpCallback httpCallback = new IHttpCallback() {

			@Override
			public void onGetData(Object[] objects) {
				if (objects == null || objects.length == 0 || objects[0] == null) {
					onError("获取数据失败，请检查网络状态。");
				} else {
					callback.onGetData((CheckUpdateTask.CheckUpdateHandler) objects[0]);
				}
			}

			@Override
			public void onError(String reason) {
				callback.onError(reason);
			}
		};
		HttpTaskFactory.getFactory().sendRequest(httpCallback, task);
	}

	/**
	 * Hides the progress dialog first. Bit 2 of code means a forced update and bit 4 an optional
	 * one, and bit 2 wins when both are set (code 6 forces). Code 0, or neither bit set, does
	 * nothing.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hidePsDialog();
			Intent it;
			switch (msg.what) {
			case 1:
				CheckUpdateTask.CheckUpdateHandler handler = (CheckUpdateTask.CheckUpdateHandler) msg.obj;
				if (handler.code != 0) {
					if ((handler.code & 2) != 0) {
						// Started from the application context, which is why
						// FLAG_ACTIVITY_NEW_TASK is set.
						it = new Intent(MPApplication.appContext, UpdateAct.class);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						it.putExtra(IntentExtras.EXTRA_FORCE_UPDATE, true);
						it.putExtra("dldUrl", handler.dldUrl);
						it.putExtra("updInfo", handler.desc);
						MPApplication.appContext.startActivity(it);
					} else if ((handler.code & 4) != 0) {
						it = new Intent(MPApplication.appContext, UpdateAct.class);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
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
		};
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * With the position unknown (latitude 0) only the shop's map is opened; otherwise route
	 * planning starts with the shop as target.
	 */
	private void onTrafficClicked() {
		if (detail == null) {
			Toast.makeText(getApplicationContext(), "没有获取到商家信息。", Toast.LENGTH_SHORT).show();
		} else {
			if (GPSConstInfo.getLatitudeE6() == 0) {
				Toast.makeText(getApplicationContext(), "无法获取您的位置。", Toast.LENGTH_SHORT).show();
				Intent it = new Intent(getApplicationContext(), ShopMapAct.class);
				ShopDetailBean p = new ShopDetailBean();
				p.addr = detail.view_more.addr;
				p.name = detail.name;
				p.lat = strToE6(detail.poi_lat);
				p.lng = strToE6(detail.poi_lon);
				it.putExtra("shop", p);
				startActivity(it);
			} else {
				Intent it = new Intent(getApplicationContext(), TrafficMainAct.class);
				it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				TrafficExtra e = new TrafficExtra();
				e.addr = detail.view_more.addr;
				e.name = detail.name;
				e.targetLat = strToE6(detail.poi_lat);
				e.targetLon = strToE6(detail.poi_lon);
				it.putExtra(IntentExtras.EXTRA_TRAFFIC, e);
				startActivity(it);
			}
		}
	}
	
	/**
	 * Toggles login state: it opens the login screen when logged out and logs out otherwise,
	 * matching the label onMore puts on menu item 0.
	 */
	public void onLoginClicked(View v) {
		if (!MPApplication.isLogin()) {
			startActivity(new Intent(this, LoginAct.class));
		} else {
			MPApplication.appContext.logout();
		}
	}
}
