/*
 * Shows one promotion's details. The promotion passed in the launching intent supplies the id and
 * a provisional title, PromLogic fetches the full detail, and mHandler fills the screen once the
 * result arrives. Every asynchronous callback posts a message to mHandler instead of touching
 * views directly. The share, favourite and post buttons each require a login first. The right
 * title button opens the promotion's venue, and a dialog built in onCreateDialog collects text and
 * a picked image, both cleared when it is dismissed.
 */
package com.ralvitor.maapin.promotion;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.params.AddFavParams;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SyncLogic;
import com.ralvitor.logic.fav.MyFavLogic;
import com.ralvitor.logic.promStation.PromLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.famous.LaunchFamousBuildingAct;
import com.ralvitor.maapin.famous.LaunchFamousStoreAct;
import com.ralvitor.maapin.freshnews.NewFreshNewsAct;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.maapin.search.ShopDetailAct;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.ImageUtil;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

public class PromDetailAct extends BaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener {
	/**
	 * Starts as an empty PromInfo and is replaced by the "prom" extra when a bundle exists. Only
	 * its id and name are read: the name for the provisional title, the id for the detail request
	 * and for favourites.
	 */
	private PromInfo ertraProm = new PromInfo();
	/**
	 * Replaced by the fetched detail in doGetData's callback. Until then it is an empty object, so
	 * share treats an empty id as "still loading".
	 */
	private PromInfo promInfo = new PromInfo();
	private PromLogic logic = new PromLogic();
	/**
	 * When true, the post and favourite buttons are hidden, the right button keeps its layout
	 * text, and the share list offers only one item.
	 */
	private boolean extraFromVip = false;

	/**
	 * Created during field initialisation on the activity's thread, so messages posted from any
	 * callback are handled on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including share and favourite results whose requests never
			// showed the progress indicator.
			hidePs();
			switch (msg.what) {
			// RESPONSE_OK: detail loaded, RESPONSE_EXCEPTION: detail request failed
			case RESPONSE_OK:
				setData();
				break;
			case RESPONSE_EXCEPTION:
				showToast((CharSequence) msg.obj);
				break;
			case MSG_SHARE_PROM_OK:
				showToast((CharSequence) msg.obj);
				break;
			case MSG_SHARE_PROM_ERR:
				showToast((CharSequence) msg.obj);
				break;
			case MSG_ADD_FAV_OK:
				showToast((CharSequence) msg.obj);
				break;
			case MSG_ADD_FAV_ERR:
				showToast((CharSequence) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void initContext() {
		setContentView(R.layout.prom_detail);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getBoolean returns false when the key is absent, so a launch without the flag shows
			// the full set of buttons.
			extraFromVip = bundle.getBoolean("fromVip");
			if (extraFromVip) {

			}
			this.ertraProm = (PromInfo) bundle.getSerializable("prom");
		}
		initTitleBar();
		TextView promTitle = (TextView) findViewById(R.id.prom_title);
		// Shows the passed-in name straight away; setData overwrites it with the fetched name.
		promTitle.setText(ertraProm.name);
		this.findViewById(R.id.btnSpeek).setOnClickListener(this);
		this.findViewById(R.id.btnShare).setOnClickListener(this);
		this.findViewById(R.id.btnFavor).setOnClickListener(this);

		if (extraFromVip) {
			this.findViewById(R.id.btnSpeek).setVisibility(View.GONE);
			this.findViewById(R.id.btnFavor).setVisibility(View.GONE);
		}
		// Issued last, after views and listeners are set up, because the detail result drives
		// setData.
		this.doGetData();

	}

	private void initTitleBar() {
		initLeftBtn();
		initRightBtn();
	}

	private void initLeftBtn() {
	}

	private void initRightBtn() {
		if (!extraFromVip) {
			TextView btn = (TextView) this.findViewById(R.id.btnRight);
			// Only the label is set here; the click listener is attached in setData after loading,
			// so it can read promInfo.poi.
			btn.setText("商户");
		}
	}

	private void doGetData() {
		showPs();
		IDataCallback<PromInfo> dataCallback = new IDataCallback<PromInfo>() {

			@Override
			public void onGetData(PromInfo data) {
				// Assigned before posting RESPONSE_OK, so setData reads the new object when the
				// message is handled.
				promInfo = data;
				mHandler.obtainMessage(RESPONSE_OK).sendToTarget();

			}

			@Override
			public void onError(String reason) {
				mHandler.obtainMessage(RESPONSE_EXCEPTION, reason).sendToTarget();
			}
		};
		// Uses the id from the intent extra, because promInfo is still empty at this point.
		logic.getPromDetail(this.ertraProm.id, dataCallback);
	}

	private void setData() {
		TextView promTitle = (TextView) findViewById(R.id.prom_title);
		promTitle.setText(promInfo.name);

		TextView effectView = (TextView) findViewById(R.id.effect_date);
		// Keeps the first ten characters of each timestamp, which gives the date for a value like
		// "2020-01-31 10:00:00". A string shorter than ten characters throws
		// StringIndexOutOfBoundsException.
		effectView.setText(promInfo.startTime.substring(0, 10) + "至"
				+ promInfo.thru_date.substring(0, 10));

		TextView infoView = (TextView) findViewById(R.id.prom_info);
		infoView.setText(promInfo.info);

		URLImageView imgView = (URLImageView) findViewById(R.id.img);

		// A null or empty image URL hides the view instead of loading anything.
		if (TextUtils.isEmpty(promInfo.img)) {
			imgView.setVisibility(View.GONE);
		} else {
			imgView.setImageURL(YeetouchUtil.getSizedImg(promInfo.img,
					ImageManager.PromSize.getDetailSize()));
			imgView.setVisibility(View.VISIBLE);
		}
		this.findViewById(R.id.btnRight).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The business type picks the target: "1" and "2" open the launch screens
						// with the poi id and the isFromGround flag. Any other value opens
						// ShopDetailAct with a one-element poi array and index 0.
						if (promInfo.poi.biz_type.equals("1")) {
							Intent i = new Intent(PromDetailAct.this.baseContext, LaunchFamousBuildingAct.class);
							i.putExtra("isFromGround", true);
							i.putExtra("poi_id",
									promInfo.poi.id);
							startActivity(i);
						} else if (promInfo.poi.biz_type.equals("2")) {
							Intent i = new Intent(PromDetailAct.this.baseContext, LaunchFamousStoreAct.class);
							i.putExtra("isFromGround", true);
							i.putExtra("poi_id",
									promInfo.poi.id);
							startActivity(i);
						} else {
							Intent intent = new Intent(PromDetailAct.this.baseContext, 
									ShopDetailAct.class);
							PoiInfo[] array = new PoiInfo[] { promInfo.poi };
							intent.putExtra(IntentExtras.EXTRA_POI_LIST, array);
							intent.putExtra("index", 0);
							startActivity(intent);
						}

					}
				});

	}

	private AlertDialog myDialog;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 1 builds the posting dialog. The same instance is kept in myDialog so
		// onActivityResult, the click listener and onDismiss can find its views.
		if (id == 1) {
			LayoutInflater factory = LayoutInflater.from(this);
			final View v = factory.inflate(R.layout.new_speak, null);
			myDialog = new AlertDialog.Builder(this)
					.setTitle("大喇叭").setIcon(R.drawable.icon_horn)
					.setView(v).create();
			myDialog.setInverseBackgroundForced(true);
			myDialog.setOnDismissListener(this);
			v.findViewById(R.id.btn_upload).setOnClickListener(
					OnDialogCLickListener);
			v.findViewById(R.id.btn_commit).setOnClickListener(
					OnDialogCLickListener);
			return myDialog;
		} else
			return super.onCreateDialog(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any successful result that carries data is read as a picked image, whatever the request
		// code. It needs myDialog to exist already.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data != null) {
				imagePath = ImageUtil.getImagePath(this, data.getData());
				Bitmap bm = ImageUtil.getBitmap(imagePath, 50);
				ImageView im = (ImageView) myDialog
						.findViewById(R.id.input_img);
				im.setImageBitmap(bm);
			} else {
				Log.d("abc", "no data");
			}
		}
	}

	private String imagePath;

	private void send(String path, String text) {
	}

	private View.OnClickListener OnDialogCLickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_commit:
				TextView tv = (TextView) myDialog.findViewById(R.id.input_text);
				String str = tv.getText().toString();
				// Empty text marks the field with an error and breaks out without dismissing, so
				// the dialog stays open for correction.
				if (TextUtils.isEmpty(str)) {
					tv.setError("请输入内容！");
					break;
				}
				send(imagePath, str);
				// Dismissing triggers onDismiss, which clears the image path, the preview and the
				// text.
				myDialog.dismiss();
				break;
			case R.id.btn_upload:
				// Request code 1 leads back to onActivityResult, which puts the picked image into
				// the dialog's preview.
				ImageUtil.intentToGetImg(PromDetailAct.this, 1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Resets state so the next time the dialog opens it starts blank and no old image path is
		// reused.
		imagePath = null;
		ImageView im = (ImageView) myDialog.findViewById(R.id.input_img);
		im.setImageBitmap(null);
		TextView tv = (TextView) myDialog.findViewById(R.id.input_text);
		tv.setText("");
	}

	/**
	 * These codes differ from RESPONSE_OK and RESPONSE_EXCEPTION, so one handler can route every
	 * result.
	 */
	private static final int MSG_SHARE_PROM_OK = 3810;
	private static final int MSG_SHARE_PROM_ERR = 3811;
	protected static final int MSG_ADD_FAV_OK = 3808;
	protected static final int MSG_ADD_FAV_ERR = 3809;

	@Override
	public void onClick(View v) {
		// Only the post branch uses this intent; the other branches build their own.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.btnShare:
			// Blocks sharing until the detail has loaded, because both share paths read promInfo.
			if (TextUtils.isEmpty(promInfo.id)) {
				showToast("数据加载中，请稍后再试");
				break;
			}

			if (HttpConfig.checkLogin() == false) {

				showToast("您还未登陆，请先登陆！");
				startActivity(LoginAct.class);
				break;
			}
			new AlertDialog.Builder(baseContext)
			.setInverseBackgroundForced(true).setTitle("分享")
					.setIcon(R.drawable.b8)
					.setItems(extraFromVip ? new String[] { "微博社区" } : new String[] { "微博社区", "站内信" },
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// The second item opens ShareAct with a ShareParam naming the
									// promotions table and this promotion's id.
									if (which == 1) {
										Intent it = new Intent(PromDetailAct.this.baseContext,
												ShareAct.class);
										ShareParam sp = new ShareParam();
										sp.tab_name = AddFavParams.TabName.biz_base_promotions
												.toString();
										sp.tab_id = promInfo.id;
										it.putExtra("share", sp);
										startActivity(it);
									} else {
										// The first item opens a sync dialog whose callback
										// returns the chosen target string. An empty string sends
										// nothing.
										SyncLogic
												.createSyncDialog(
														PromDetailAct.this.baseContext,
														new IDataCallback<String>() {
															@Override
															public void onGetData(
																	String data) {
																final String sns = data;
																if (!TextUtils
																		.isEmpty(sns)) {
																	IDataCallback<String> callback = new IDataCallback<String>() {

																		@Override
																		public void onGetData(
																				String data) {
																			mHandler.obtainMessage(
																					MSG_SHARE_PROM_OK,
																					data)
																					.sendToTarget();
																		}

																		@Override
																		public void onError(
																				String reason) {
																			mHandler.obtainMessage(
																					MSG_SHARE_PROM_ERR,
																					reason)
																					.sendToTarget();
																		}

																	};
																	// Sends the promotion text together with the local
																	// file path ImageManager maps to the same sized URL
																	// the detail image loaded. The result arrives as a
																	// share OK or error message.
																	SyncLogic
																			.sync(callback,
																					data,
																					promInfo.info,
																					ImageManager
																							.getInstance()
																							.getFilePathByURL(
																									YeetouchUtil
																											.getSizedImg(
																													promInfo.img,
																													ImageManager.PromSize
																															.getDetailSize())),
																					getApplicationContext());
																}
															}

															@Override
															public void onError(
																	String reason) {
																mHandler.obtainMessage(
																		MSG_SHARE_PROM_ERR,
																		reason)
																		.sendToTarget();
															}

														}).show();
									}
								}
							}).show();

			break;
		case R.id.btnFavor:

			if (HttpConfig.checkLogin() == false) {

				showToast("您还未登陆，请先登陆！");
				startActivity(LoginAct.class);
				break;
			}

			IDataCallback<String> dataCallback = new IDataCallback<String>() {

				@Override
				public void onGetData(String data) {
					mHandler.obtainMessage(MSG_ADD_FAV_OK, data).sendToTarget();
				}

				@Override
				public void onError(String reason) {
					mHandler.obtainMessage(MSG_ADD_FAV_ERR, reason)
							.sendToTarget();
				}
			};
			AddFavParams favParams = new AddFavParams();
			favParams.tabName = AddFavParams.TabName.biz_base_promotions.toString();
			// Uses the extra's id, so adding a favourite works even before the detail request
			// finishes.
			favParams.tabId = ertraProm.id;
			new MyFavLogic().addToMyFav(favParams, dataCallback);
			break;
		case R.id.btnSpeek:

			if (HttpConfig.checkLogin() == false) {

				showToast("您还未登陆，请先登陆！");
				startActivity(LoginAct.class);
				break;
			}
			i.setClass(this, NewFreshNewsAct.class);
			// Passes the fetched promotion; if loading has not finished, this is still the empty
			// object.
			i.putExtra("prom", promInfo);
			startActivity(i);
			break;
		}
	}
}
