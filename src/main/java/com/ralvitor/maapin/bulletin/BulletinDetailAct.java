/*
 * Shows one bulletin's detail screen: it takes the bulletin passed in the intent extras, fetches
 * its full record in the background, and then fills in the image, text, date and latest comment.
 * Every background result is turned into a message for mHandler, which calls hidePs and then
 * either renders the data or shows a toast. The bottom buttons open a comment dialog or a share
 * dialog, and both require a login first. The comment dialog shares filePath and imageCallBack
 * with onActivityResult, which also receives the refreshed comment count from the remark list.
 */
package com.ralvitor.maapin.bulletin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.BulletinInfo;
import com.ralvitor.http.params.AddFavParams;
import com.ralvitor.http.params.GoodsRemarkParams;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SyncLogic;
import com.ralvitor.logic.bulletin.BulletionLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.ImageUtil;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.BgDrawable;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

/**
 * 公告详情
 * 
 */
public class BulletinDetailAct extends BaseActivity implements OnClickListener {
	/**
	 * Serves both the detail fetch and the posting of comments.
	 */
	private BulletionLogic logic = new BulletionLogic();

	/**
	 * Only the id of this intent object is used; the screen renders bulletInfo, which is replaced
	 * wholesale by the fetched record.
	 */
	private BulletinInfo extraBullet = new BulletinInfo();
	private BulletinInfo bulletInfo = new BulletinInfo();
	/**
	 * Sent as the only element of the argument array to getBulletinDetail.
	 */
	private String tempId = "";
	private ColorFilter cf;
	/**
	 * Keeps the image picked in the current comment dialog; cleared when a new comment dialog
	 * opens or a decode fails; null means no image.
	 */
	private String filePath;// 上传图片路径

	/**
	 * Needs the extras key "good" to hold a BulletinInfo; if the intent has no extras at all, the
	 * screen finishes and shows a toast instead of loading.
	 */
	protected void initContext() {
		setContentView(R.layout.bulletin_detail);
		((TextView) findViewById(R.id.titleBar)).setText(ThemeManager
				.getTextByTag("bulletin") + "详情");
		initSkin();

		Bundle b = getIntent().getExtras();
		if (b != null) {
			extraBullet = (BulletinInfo) b.getSerializable("good");
			setTitle(ThemeManager.getTextByTag("bulletin") + "详情");
			tempId = extraBullet.id;
			findViewById(R.id.btnComm).setOnClickListener(this);
			findViewById(R.id.btnShare).setOnClickListener(this);
			findViewById(R.id.btnCommTx).setOnClickListener(this);
			findViewById(R.id.btnShareTx).setOnClickListener(this);
			doGetData();
		} else {
			this.finish();
			showToast("访问异常");
		}
	}

	private void initSkin() {
		// With an add value of 0 this filter only multiplies each colour channel by the theme's
		// "menu" colour.
		cf = new LightingColorFilter(ThemeManager.getColorByTag("menu"), 0);
		findViewById(R.id.topbarId)
				.setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
	}

	private void doGetData() {
		// The progress shown here is hidden by mHandler, which calls hidePs for every message it
		// handles, success or error.
		showPs();

		// 获取信息详情
		logic.getBulletinDetail(new IDataCallback<BulletinInfo>() {

			@Override
			public void onError(String desc) {
				mHandler.obtainMessage(MSG_ERROR, desc).sendToTarget();
			}

			@Override
			public void onGetData(BulletinInfo data) {
				// Assigned before the message is posted so that setData, run from the handler,
				// reads the new record.
				bulletInfo = data;
				mHandler.obtainMessage(MSG_GETDATA).sendToTarget();
			}

		}, new String[] { tempId });
	}

	private final static int MSG_ERROR = 225;
	private final static int MSG_GETDATA = 224;
	protected final static int MSG_ADD_FAV_OK = 3808;
	protected final static int MSG_ADD_FAV_ERR = 3809;
	private final static int MSG_SEND_COMMENT_OK = 3811;
	private final static int MSG_SEND_COMMENT_ERR = 3812;
	private final static int MSG_SHARE_GOODS_OK = 3813;
	private final static int MSG_SHARE_GOODS_ERR = 3814;
	/**
	 * The no-argument Handler binds to the looper of the thread that built the activity. Every
	 * case except MSG_GETDATA casts msg.obj to CharSequence for a toast, so each sender must put a
	 * string in obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			hidePs();
			switch (msg.what) {
			case MSG_GETDATA:
				setData();
				break;
			case MSG_ADD_FAV_OK:
				showToast((CharSequence) msg.obj);
				break;
			case MSG_ADD_FAV_ERR:
				showToast((CharSequence) msg.obj);
				break;
			case MSG_ERROR:
				showToast((CharSequence) msg.obj);
				break;
			case MSG_SEND_COMMENT_OK:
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
			}
		};
	};

	/**
	 * Called once per MSG_GETDATA; the bottom menu and detail layout become visible only here,
	 * after data arrives.
	 */
	private void setData() {

		findViewById(R.id.bottomMenu).setVisibility(View.VISIBLE);
		findViewById(R.id.layDetail).setVisibility(View.VISIBLE);
		setTitle(bulletInfo.name);

		// 图片
		URLImageView imageView = (URLImageView) findViewById(R.id.img);
		// Only an exact empty string hides the image; any other value is passed to getSizedImg.
		if (!"".equals(bulletInfo.image_url)) {
			imageView.setVisibility(View.VISIBLE);
			imageView
					.setImageURL(YeetouchUtil
							.getSizedImg(bulletInfo.image_url,
									ImageManager.ThemeThreeSizes.ALL_SIZE));
		} else {
			imageView.setVisibility(View.GONE);
		}

		// 描述
		TextView descView = (TextView) findViewById(R.id.goods_info);
		descView.setText(bulletInfo.info);

		TextView dataView = (TextView) findViewById(R.id.createAt);
		dataView.setText(bulletInfo.created_at);

		// 评论
		if (!TextUtils.isEmpty(bulletInfo.remark.id)) {
			findViewById(R.id.comment_item).setVisibility(View.VISIBLE);

			TextView countView = (TextView) findViewById(R.id.title_comment);
			// Appends the count to whatever the label already holds, e.g. a label ending in a
			// colon plus 5 gives that label followed by 5; onActivityResult instead replaces the
			// whole text.
			countView.setText(countView.getText() + bulletInfo.reply_counts);
			countView.setOnClickListener(this);
			findViewById(R.id.comment_item)
					.setOnClickListener(this);

			// head_img user_name comment_text comment_time
			URLImageView headView = (URLImageView) findViewById(R.id.head_img);
			headView.setImageURL(bulletInfo.remark.user.getUserImage());

			TextView nameView = (TextView) findViewById(R.id.user_name);
			nameView.setText(bulletInfo.remark.user.username);

			TextView commView = (TextView) findViewById(R.id.comment_text);
			commView.setText(bulletInfo.remark.info);

			TextView timeView = (TextView) findViewById(R.id.comment_time);
			timeView.setText(bulletInfo.remark.getCreatedTime());

		} else {
			findViewById(R.id.comment_item).setVisibility(View.GONE);
		}

	}

	/**
	 * Hides the pressed-state backgrounds of the comment and share buttons before one of them is
	 * highlighted.
	 */
	private void initBottomView() {
		findViewById(R.id.btnCommbg).setVisibility(View.GONE);
		findViewById(R.id.btnSharebg).setVisibility(View.GONE);
		findViewById(R.id.btnSharebg).setVisibility(View.GONE);
	}

	/**
	 * Without a login, the user is sent to LoginAct and no dialog opens.
	 */
	private void goComm() {
		if (!HttpConfig.checkLogin()) {
			showToast("您还未登陆，请先登陆！");
			startActivity(LoginAct.class);
		} else {
			initBottomView();
			findViewById(R.id.btnCommbg)
					.setVisibility(View.VISIBLE);

			GoodsRemarkParams params = new GoodsRemarkParams();
			// A pid of "0" with gid set to this bulletin posts a top-level comment on it.
			params.pid = "0";
			params.gid = bulletInfo.id;
			showCommentDialog(params);

			// Dialog show() does not block, so the highlight is cleared right after the dialog
			// appears, not when it closes.
			findViewById(R.id.btnCommbg)
					.setVisibility(View.GONE);
		}
	}

	private void goShare() {
		if (!HttpConfig.checkLogin()) {
			showToast("您还未登陆，请先登陆！");
			startActivity(LoginAct.class);
		} else {
			initBottomView();
			findViewById(R.id.btnSharebg)
					.setVisibility(View.VISIBLE);

			AlertDialog alertDg = new android.app.AlertDialog.Builder(
					baseContext)
					.setInverseBackgroundForced(true)
					.setTitle("分享")
					.setIcon(R.drawable.b8)
					.setItems(new String[] { "微博社区", "站内信" },
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
									// Index 1 is the second item and opens ShareAct with this
									// bulletin as the shared table row; index 0 goes through the
									// sync dialog.
									if (i == 1) {
										Intent it = new Intent(baseContext,
												ShareAct.class);
										ShareParam sp = new ShareParam();
										sp.tab_name = AddFavParams.TabName.bulletin
												.toString();
										sp.tab_id = bulletInfo.id;
										it.putExtra("share", sp);
										it.putExtra(IntentExtras.EXTRA_FROMPL, true);
										startActivity(it);
									} else {
										SyncLogic
												.createSyncDialog(
														baseContext,
														new IDataCallback<String>() {

															public void onGetData(
																	String sns) {
																// An empty sns selection ends the flow silently,
																// with no message and no toast.
																if (!TextUtils
																		.isEmpty(sns)) {
																	IDataCallback<String> callback = new IDataCallback<String>() {

																		public void onGetData(
																				String msg) {
																			mHandler.obtainMessage(
																					MSG_SHARE_GOODS_OK,
																					msg)
																					.sendToTarget();
																		}

																		@Override
																		public void onError(
																				String desc) {
																			mHandler.obtainMessage(
																					MSG_SHARE_GOODS_ERR,
																					desc)
																					.sendToTarget();
																		}
																	};
																	// Shares the bulletin's text and the full-size image
																	// URL to the chosen services; the outcome reaches
																	// the user as a toast through mHandler.
																	SyncLogic
																			.sync(callback,
																					sns,
																					bulletInfo.info,
																					YeetouchUtil
																							.getSizedImg(
																									bulletInfo.image_url,
																									ImageManager.ThemeThreeSizes.ALL_SIZE),
																					getApplication());
																}
															}

															@Override
															public void onError(
																	String desc) {
																mHandler.obtainMessage(
																		MSG_SHARE_GOODS_ERR,
																		desc)
																		.sendToTarget();
															}
														}).show();
									}

								}
							}).create();
			alertDg.show();

			// As with the comment button, the highlight is hidden immediately because show()
			// returns at once.
			findViewById(R.id.btnSharebg)
					.setVisibility(View.GONE);
		}
	}

	/**
	 * Both comment views open the remark list with request code 123; onActivityResult tells its
	 * result apart by resultCode, not by request code.
	 */
	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.comment_item:
			it.setClass(this, BulletinRemarkListAct.class);
			it.putExtra("good", bulletInfo);
			startActivityForResult(it, 123);
			break;
		case R.id.title_comment:
			it.setClass(this, BulletinRemarkListAct.class);
			it.putExtra("good", bulletInfo);
			startActivityForResult(it, 123);
			break;
		case R.id.btnComm:
			goComm();
			break;
		case R.id.btnCommTx:
			goComm();
			break;
		case R.id.btnShare:
			goShare();
			break;
		case R.id.btnShareTx:
			goShare();
			break;
		}
	}

	/**
	 * A null params opens nothing; filePath is reset so an image picked for an earlier dialog is
	 * not attached to this comment.
	 */
	private void showCommentDialog(final GoodsRemarkParams params) {
		if (params == null)
			return;
		filePath = null;
		final View commentView = LayoutInflater.from(baseContext).inflate(
				R.layout.bulletins_comment_new, null);
		commentView.findViewById(R.id.titleBar).setVisibility(View.GONE);
		commentView.findViewById(R.id.main).setBackgroundDrawable(
				new BgDrawable(this));
		LinearLayout cb_sync = (LinearLayout) commentView
				.findViewById(R.id.cb_sync);

		final SyncLogic.SyncBean sync = new SyncLogic.SyncBean();
		// The sync checkboxes written into cb_sync record their choices in sync, which getSns
		// reads at commit time.
		SyncLogic.addSyncViews(this, cb_sync, sync);

		final Dialog commentDialog = new AlertDialog.Builder(baseContext)
				.setTitle(
						ThemeManager.getTextByTag("bulletin") + "留言")
				.setView(commentView).setInverseBackgroundForced(false)
				.create();
		
		final ImageView imageView = (ImageView) commentView.findViewById(R.id.input_img);
		// Replaced for every new dialog, so a picked image goes to the ImageView of the most
		// recently opened dialog.
		imageCallBack = new ImageCallBack() {
			@Override
			public void onResult(Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		};

		// 上传
		commentView.findViewById(R.id.btn_upload).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// onActivityResult does not check this request code; any RESULT_OK result
						// with data is treated as a picked image.
						ImageUtil.intentToGetImg(BulletinDetailAct.this, 1);
					}
				});

		// 提交
		commentView.findViewById(R.id.btn_commit).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						TextView input_text = (TextView) commentView
								.findViewById(R.id.input_text);
						String text = input_text.getText().toString();
						// Validation order: empty text is rejected first, then anything under 10
						// characters, e.g. 9 characters fails and 10 passes.
						if (TextUtils.isEmpty(text)) {
							input_text.setError("您还没输入内容!");
						} else if (text.length() < 10) {
							input_text.setError("至少输入10个字符!");
						} else {
							params.sns = sync == null ? "" : sync.getSns();
							params.info = text;
							IDataCallback<String> remarkCallback = new IDataCallback<String>() {

								@Override
								public void onGetData(String data) {
									mHandler.obtainMessage(
											MSG_SEND_COMMENT_OK, data)
											.sendToTarget();
								}

								@Override
								public void onError(String desc) {
									mHandler.obtainMessage(
											MSG_SEND_COMMENT_ERR, desc)
											.sendToTarget();
								}

							};
							// filePath is null when no image was picked or its decode failed, so
							// the comment is sent without an image.
							logic.remarkBullsPL(params, remarkCallback,
									filePath);

							// Passing null as the callback means the sync outcome is never
							// reported to the user.
							SyncLogic.sync(null, sync, text, filePath,
									getApplication());
							// The dialog closes as soon as both requests are started; the comment
							// result arrives later as a toast.
							commentDialog.dismiss();
						}
					}
				});

		commentDialog.show();
	}

	private interface ImageCallBack {
		public void onResult(Bitmap bitmap);
	}

	private ImageCallBack imageCallBack;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK the returned URI is resolved to a file path and decoded; a failed decode
		// clears filePath so the bad path is not uploaded, and the dialog's image is set to that
		// null bitmap.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				filePath = ImageUtil.getImagePath(this, uri);
				Bitmap bm = ImageUtil.getBitmap(filePath, 60);
				if (bm == null) {
					filePath = null;
				}
				if (imageCallBack != null)
					imageCallBack.onResult(bm);
			}
		} else if (resultCode == BulletinRemarkListAct.RESULT_COUNT) {
			if (data != null) {
				TextView countView = (TextView) findViewById(R.id.title_comment);
				countView.setText("相关评论：" + data.getStringExtra("totalCount"));
			}
		}
	}

}
