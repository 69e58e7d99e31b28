/*
 * Shows one goods item's detail screen and lets the user comment on it, share it, add it to
 * favourites or open its business. initContext reads the item passed under "good", wires the
 * buttons and calls doGetData. doGetData asks GoodLogic for the full detail, and its callback
 * posts RESPONSE_OK or RESPONSE_EXCEPTION to mHandler. mHandler then fills the views in setData
 * and sets isCanDO, which every click checks first. The comment, share and favourite requests
 * report back through the same handler with their own message codes. The comment dialog and
 * onActivityResult share filePath and imageCallBack to attach a picked image.
 */
package com.ralvitor.maapin.goods;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.params.AddFavParams;
import com.ralvitor.http.params.GoodsRemarkParams;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SyncLogic;
import com.ralvitor.logic.fav.MyFavLogic;
import com.ralvitor.logic.goods.GoodLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.MaapinLauncherNew;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.ImageUtil;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.BgDrawable;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

public class GoodsDetailTwoAct extends BaseActivity implements View.OnClickListener {

	// 初始化外部公共商品对象和获取单个商品的逻辑
	private GoodLogic logic = new GoodLogic();
	/**
	 * Item passed in under "good"; only its id and name are read, to request the full detail and
	 * to set the titles before it arrives.
	 */
	private GoodInfo extraGoods = new GoodInfo();
	/**
	 * Replaced by the loaded detail in the callback; every click action, the dialog and sharing
	 * read from this object, so it must be loaded before isCanDO turns true.
	 */
	private GoodInfo goodInfo = new GoodInfo();
	// 主题颜色滤镜
	private ColorFilter cf;

	// 商品详情加载成功后才允许操作
	private boolean isCanDO = false;
	/**
	 * Local copy of the remark count, seeded from goodInfo.remarkCount in setData and raised by
	 * one after each successful comment post.
	 */
	private int tempCount = 0;
	/**
	 * Codes for the favourite, comment and share results; handleMessage expects msg.obj to be the
	 * text to toast for each of them.
	 */
	protected static final int MSG_ADD_FAV_OK = 3808;
	protected static final int MSG_ADD_FAV_ERR = 3809;
	private static final int MSG_SEND_COMMENT_OK = 3811;
	private static final int MSG_SEND_COMMENT_ERR = 3812;
	private static final int MSG_SHARE_GOODS_OK = 3813;
	private static final int MSG_SHARE_GOODS_ERR = 3814;

	/**
	 * Set anew by each comment dialog, so a picked image is shown in the dialog opened most
	 * recently.
	 */
	private ImageCallBack imageCallBack;
	/**
	 * Local path of the image picked for a comment, passed to both the remark upload and the sync
	 * call.
	 */
	private String filePath;

	protected void initContext() {

		setContentView(R.layout.goods_detail_two);

		// Coming from a building shows the intoBizId bar with the go-to-business button in place
		// of the inclueId bar.
		if (getIntent().getBooleanExtra(IntentExtras.EXTRA_FROM_BUILDING,
				false)) {
			findViewById(R.id.inclueId).setVisibility(View.GONE);
			findViewById(R.id.intoBizId).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.inclueId).setVisibility(View.VISIBLE);
			findViewById(R.id.intoBizId).setVisibility(View.GONE);
		}

		// 初始化皮肤
		initSkin();

		// 获取外部传递的对象
		Bundle bundle = getIntent().getExtras();
		// Without extras there is no item id to load, so the screen closes.
		if (bundle != null) {
			extraGoods = (GoodInfo) bundle.getSerializable("good");
			setTitle(extraGoods.name);
			((TextView) findViewById(R.id.titleBar)).setText(extraGoods.name);

			// These listeners are attached before loading, but onClick ignores them until isCanDO
			// is true.
			findViewById(R.id.btnComm).setOnClickListener(this);
			findViewById(R.id.btnShare).setOnClickListener(this);
			findViewById(R.id.btnFavor).setOnClickListener(this);
			findViewById(R.id.btn_go_biz).setOnClickListener(this);

			// 获取数据
			doGetData();

		} else {
			finish();
			showToast("访问异常");
		}

	}

	/**
	 * 初始化皮肤
	 */
	private void initSkin() {
		// 获取商家背景色，同时给导航加入滤镜效果
		int menuColor = ThemeManager.getColorByTag("menu");
		int topColor = ThemeManager.getColorByTag("top_bar");
		// LightingColorFilter multiplies each icon pixel's RGB by the menu colour and adds
		// nothing, so the three toolbar icons take on the theme tint.
		cf = new LightingColorFilter(menuColor, 0x000000);
		findViewById(R.id.topbarId).setBackgroundColor(topColor);
		findViewById(R.id.intoBizId).setBackgroundColor(topColor);

		Drawable dwPL = getResources().getDrawable(R.drawable.btn_pl);
		dwPL.setColorFilter(cf);
		((Button) findViewById(R.id.btnComm))
				.setCompoundDrawablesWithIntrinsicBounds(null, dwPL, null, null);

		Drawable dwFX = getResources().getDrawable(R.drawable.btn_fx);
		dwFX.setColorFilter(cf);
		((Button) findViewById(R.id.btnShare))
				.setCompoundDrawablesWithIntrinsicBounds(null, dwFX, null, null);

		Drawable dwSC = getResources().getDrawable(R.drawable.btn_sc);
		dwSC.setColorFilter(cf);
		((Button) findViewById(R.id.btnFavor))
				.setCompoundDrawablesWithIntrinsicBounds(null, dwSC, null, null);

		findViewById(R.id.top_bg).setVisibility(View.VISIBLE);
	}

	private void doGetData() {

		// Blocks clicks while a reload is in flight, so no action reads a stale or half-set
		// goodInfo.
		isCanDO = false;
		// 显示等待对话框
		showPs();

		// 创建回调
		IDataCallback<GoodInfo> dataCallback = new IDataCallback<GoodInfo>() {

			// Stores the result, then posts RESPONSE_OK so setData runs inside handleMessage
			// rather than inside the callback.
			public void onGetData(GoodInfo data) {
				goodInfo = data;
				mHandler.obtainMessage(RESPONSE_OK)
						.sendToTarget();

			}

			public void onError(String reason) {
				mHandler.obtainMessage(RESPONSE_EXCEPTION, reason)
						.sendToTarget();

			}
		};

		// 获取数据
		logic.getGoodDetailPL(extraGoods.id, dataCallback);
	}

	/**
	 * Single dispatch point for every async result on this screen, so view updates and toasts run
	 * on the thread that created the handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 隐藏进度对话框
			hidePs();
			// hidePs runs for every message, including favourite, comment and share results,
			// whether or not a progress dialog was shown for them.
			switch (msg.what) {
			// 商品详情加载成功
			case RESPONSE_OK:
				setData();
				isCanDO = true;
				break;

			// 商品详情加载失败
			case RESPONSE_EXCEPTION:
				isCanDO = false;
				showToast((CharSequence) msg.obj);
				break;

			case MSG_ADD_FAV_OK:
				showToast((CharSequence) msg.obj);
				break;

			case MSG_ADD_FAV_ERR:
				showToast((CharSequence) msg.obj);
				break;

			// The title is rebuilt from tempCount instead of being appended to. For example, a
			// loaded count of "4" gives "相关评论：5" after one successful post.
			case MSG_SEND_COMMENT_OK:
				tempCount++;
				goodInfo.remarkCount = tempCount + "";
				TextView titleView = (TextView) findViewById(R.id.title_comment);
				titleView.setText("相关评论：" + goodInfo.remarkCount);
				showToast((CharSequence) msg.obj);
				break;

			case MSG_SEND_COMMENT_ERR:
				 showToast((CharSequence) msg.obj);
				break;

			case MSG_SHARE_GOODS_OK:
				showToast((CharSequence) msg.obj);
				break;

			case MSG_SHARE_GOODS_ERR:
				showToast((CharSequence) msg.obj);
				break;

			default:
				break;
			}
		}
	};

	// 把数据放到显示控件上
	private void setData() {
		findViewById(R.id.layDetail).setVisibility(View.VISIBLE);
		findViewById(R.id.namelain).setVisibility(View.VISIBLE);
		findViewById(R.id.pricelain).setVisibility(View.VISIBLE);
		findViewById(R.id.infolain).setVisibility(View.VISIBLE);
		
		setTitle(goodInfo.name);
		((TextView) findViewById(R.id.titleBar2)).setText(goodInfo.name);
		((TextView) findViewById(R.id.nameId)).setText(goodInfo.name);

		URLImageView goodsImg = ((URLImageView) findViewById(R.id.img));
		goodsImg.setImageURL(YeetouchUtil.getSizedImg(goodInfo.img,
				ImageManager.ThemeThreeSizes.ALL_SIZE));

		TextView priceView = ((TextView) findViewById(R.id.goods_price));
		priceView.setText(String.format("￥%s元", goodInfo.price) + "/"
				+ goodInfo.unit);

		TextView infoView = (TextView) findViewById(R.id.goods_info);
		infoView.setText(goodInfo.info);

		// An empty remark id means the item has no remark to preview, so the comment block is
		// hidden.
		if (!TextUtils.isEmpty(goodInfo.remark.id)) {
			findViewById(R.id.comment_item).setVisibility(View.VISIBLE);

			TextView titleView = (TextView) findViewById(R.id.title_comment);
			// Appends the count to the label text already in the layout; the handler later
			// replaces the whole text after a post.
			titleView.setText(titleView.getText() + goodInfo.remarkCount);
			titleView.setOnClickListener(this);

			// Seeds the running count. A missing or non-numeric value starts it at 0.
			tempCount = getCountInt(goodInfo.remarkCount);

			findViewById(R.id.comment_item)
					.setOnClickListener(this);

			URLImageView headImg = (URLImageView) findViewById(R.id.head_img);
			headImg.setImageURL(goodInfo.remark.user.getUserImage());

			TextView nameView = (TextView) findViewById(R.id.user_name);
			nameView.setText(goodInfo.remark.user.getName());

			TextView commView = (TextView) findViewById(R.id.comment_text);
			commView.setText(goodInfo.remark.info);

			TextView timeView = (TextView) findViewById(R.id.comment_time);
			timeView.setText(goodInfo.remark.getCreatedTime());

		} else {
			findViewById(R.id.comment_item).setVisibility(View.GONE);
		}

		TextView ReplyView = (TextView) findViewById(R.id.comment_relay_count);
		ReplyView.setText(goodInfo.remark.replyNum);
	}

	// 获取评论数量，转换成int型
	private int getCountInt(String count) {
		// Falls back to 0 for null, empty or unparsable text; for example, "12" gives 12 and "abc"
		// gives 0.
		int i = 0;
		try {
			if (!TextUtils.isEmpty(count)) {
				i = Integer.parseInt(count);
			}
		} catch (Exception e) {
		}
		return i;
	}

	public void onClick(View v) {
		// Every button, including going to the business, does nothing until the detail has loaded.
		if (!isCanDO) {
			return;
		}
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.comment_item:
			i.setClass(this, GoodsRemarkListTwoAct.class);
			i.putExtra("good", goodInfo);
			startActivity(i);
			break;
		case R.id.title_comment:
			i.setClass(this, GoodsRemarkListTwoAct.class);
			i.putExtra("good", goodInfo);
			startActivity(i);
			break;
		case R.id.btnComm:
			// Commenting, sharing and favouriting all need a logged-in user; otherwise the login
			// screen opens instead.
			if (!HttpConfig.checkLogin()) {
				showToast("您还未登陆，请先登陆！");
				startActivity(LoginAct.class);
				break;
			}
			GoodsRemarkParams goodsRemarkParams = new GoodsRemarkParams();
			// The new remark is sent with pid "0" and the item's id as gid.
			goodsRemarkParams.pid = "0";
			goodsRemarkParams.gid = goodInfo.id;
			showCommentDialog(goodsRemarkParams);
			break;

		case R.id.btnShare:
			if (!HttpConfig.checkLogin()) {
				showToast("您还未登陆，请先登陆！");
				startActivity(LoginAct.class);
				break;
			}
			new AlertDialog.Builder(baseContext)
					.setInverseBackgroundForced(true).setTitle("分享")
					.setIcon(R.drawable.b8)
					.setItems(new String[] { "微博社区", "站内信" },
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Index 1 is the second entry, "站内信", which opens ShareAct.
									// Index 0, "微博社区", opens the sync dialog instead.
									if (which == 1) {
										Intent it = new Intent(baseContext,
												ShareAct.class);
										ShareParam sp = new ShareParam();
										sp.tab_name = AddFavParams.TabName.biz_base_goodses
												.toString();
										sp.tab_id = goodInfo.id;
										it.putExtra("share", sp);
										it.putExtra(IntentExtras.EXTRA_FROMPL,
												true);
										startActivity(it);
									} else {
										SyncLogic
												.createSyncDialog(baseContext,
														new IDataCallback<String>() {
															@Override
															public void onGetData(
																	String data) {
																String sns = data;
																// An empty selection from the sync dialog means
																// nothing is posted and no message is sent.
																if (!TextUtils
																		.isEmpty(sns)) {
																	IDataCallback<String> callback = new IDataCallback<String>() {
																		public void onGetData(
																				String data) {
																			mHandler.obtainMessage(
																					MSG_SHARE_GOODS_OK,
																					data)
																					.sendToTarget();
																		}

																		public void onError(
																				String reason) {
																			mHandler.obtainMessage(
																					MSG_SHARE_GOODS_ERR,
																					reason)
																					.sendToTarget();
																		}
																	};

																	// Posts the item's info text together with the local
																	// cached file of its detail-sized image, and reports
																	// the outcome through MSG_SHARE_GOODS_OK or
																	// MSG_SHARE_GOODS_ERR.
																	SyncLogic.sync(
																			callback,
																			sns,
																			goodInfo.info,
																			ImageManager
																					.getInstance()
																					.getFilePathByURL(
																							YeetouchUtil
																									.getSizedImg(
																											goodInfo.img,
																											ImageManager.GoodsSize
																													.getDetailSize())),
																			getApplication());
																}
															}

															@Override
															public void onError(
																	String reason) {
																mHandler.obtainMessage(
																		MSG_SHARE_GOODS_ERR,
																		reason)
																		.sendToTarget();
															}
														}).show();
									}
								}
							}).show();
			break;
		case R.id.btnFavor:
			if (!HttpConfig.checkLogin()) {
				showToast("您还未登陆，请先登陆！");
				startActivity(LoginAct.class);
				break;
			}
			IDataCallback<String> dataCallback = new IDataCallback<String>() {

				public void onGetData(String data) {

					mHandler.obtainMessage(MSG_ADD_FAV_OK, data).sendToTarget();

				}

				public void onError(String reason) {
					mHandler.obtainMessage(MSG_ADD_FAV_ERR, reason)
							.sendToTarget();

				}
			};
			AddFavParams favParams = new AddFavParams();
			// The favourite is recorded by table name biz_base_goodses plus the item's id, the
			// same pair the in-site share uses.
			favParams.tabName = AddFavParams.TabName.biz_base_goodses.toString();
			favParams.tabId = goodInfo.id;
			new MyFavLogic().addToMyFavPL(favParams, dataCallback);

			break;

		case R.id.btn_go_biz:

			// Opens the launcher for the item's business, passing the business id as "bids" and
			// the application's stored poi_id as EXTRA_FAMOUS_ID.
			Intent it = new Intent(this, MaapinLauncherNew.class);
			PoiInfo p = new PoiInfo();
			p.name = goodInfo.poi.biz_base_name;
			p.id = goodInfo.poi.id;
			it.putExtra("bids", p.id);
			it.putExtra(IntentExtras.EXTRA_FAMOUS_ID,
					MPApplication.clientTemp.poi_id);
			startActivity(it);

			break;

		default:
			break;
		}

	}

	/**
	 * 填写评论
	 * 
	 * @param params
	 *            添加评论的信息
	 */
	private void showCommentDialog(GoodsRemarkParams params) {
		if (params == null)
			return;

		// Inflates the comment form, hides its own title bar because the dialog supplies one, and
		// gives it the themed background.
		View commentView = LayoutInflater.from(baseContext).inflate(
				R.layout.goods_comment_new, null);
		commentView.findViewById(R.id.titleBar).setVisibility(View.GONE);
		commentView.findViewById(R.id.main).setBackgroundDrawable(
				new BgDrawable(this));

		LinearLayout syncLayout = (LinearLayout) commentView
				.findViewById(R.id.cb_sync);
		SyncLogic.SyncBean syncBean = new SyncLogic.SyncBean();
		// syncBean collects the sync targets ticked in cb_sync; its getSns() value is copied into
		// params.sns on submit.
		SyncLogic.addSyncViews(this, syncLayout, syncBean);
		final Dialog commentDialog = new AlertDialog.Builder(baseContext)
				.setTitle("点评").setView(commentView)
				.setInverseBackgroundForced(false).create();

		final ImageView imageView = (ImageView) commentView
				.findViewById(R.id.input_img);
		filePath = null;
		// onActivityResult calls this to show the picked bitmap in this dialog's preview, or null
		// when decoding failed.
		imageCallBack = new ImageCallBack() {
            @Override
			public void onResult(Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		};

		commentView.findViewById(R.id.btn_upload).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						// Starts the image picker with request code 1; the result comes back in
						// onActivityResult.
						ImageUtil.intentToGetImg(GoodsDetailTwoAct.this, 1);
					}
				});

		commentView.findViewById(R.id.btn_commit).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						TextView editView = (TextView) commentView
								.findViewById(R.id.input_text);
						String str = editView.getText().toString();
						// Text must be at least 10 characters. For example, 9 characters shows an
						// error and keeps the dialog open, while 10 submits.
						if (TextUtils.isEmpty(str)) {
							editView.setError("您还没输入内容!");

						} else if (str.length() < 10) {
							editView.setError("至少输入10个字符!");

						} else {
							params.sns = syncBean == null ? "" : syncBean
									.getSns();
							params.info = str;
							// 创建回调
							IDataCallback<String> dataCallback = new IDataCallback<String>() {

								public void onGetData(String data) {
									mHandler.obtainMessage(MSG_SEND_COMMENT_OK,data).sendToTarget();

								}

								public void onError(String reason) {
									mHandler.obtainMessage(
											MSG_SEND_COMMENT_ERR, reason)
											.sendToTarget();

								}
							};
							// filePath may be null when no image was picked or decoding failed. It
							// is cleared whenever a new dialog opens, so only an image picked in
							// this dialog is sent.
							new GoodLogic().remarkGoodsPL(params, dataCallback,
									filePath);
							// Also pushes the same text and image to the chosen sync targets, with
							// a null callback so no result message reaches the handler.
							SyncLogic.sync(null, syncBean, str, filePath,
									getApplication());
							commentDialog.dismiss();
						}
					}
				});

		commentDialog.show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any successful result that carries data is treated as the picked comment image, whatever
		// the request code.
		if (resultCode == RESULT_OK && data != null) {
			filePath = ImageUtil.getImagePath(this, data.getData());
			Bitmap bm = ImageUtil.getBitmap(filePath, 60);
			// If the image cannot be decoded, the path is dropped so the comment is sent without
			// an image.
			if (bm == null) {
				filePath = null;
			}
			if (imageCallBack != null) {
				imageCallBack.onResult(bm);
			}
		}
	}

	/**
	 * Hand-off from onActivityResult to whichever comment dialog is open.
	 */
	private interface ImageCallBack {
		void onResult(Bitmap bitmap);
	}
}
