/*
 * Shows one promotion's details, starting from the PromInfo passed in as "prom" and replacing it
 * with the full record loaded through PromLogic. initContext reads the intent extras, applies the
 * theme and starts doGetData. The callback stores the record in promInfo and signals mHandler,
 * which calls setData on the UI thread; share and fav results come back through the same handler
 * as toasts. Share and search buttons branch on login state and on the intent flags, and a dialog
 * with id 1 collects text and a picked image. The dialog is kept in a field so the click,
 * activity-result and dismiss handlers can reach its views.
 */
package com.ralvitor.maapin.famous;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.params.AddFavParams;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SyncLogic;
import com.ralvitor.logic.promStation.PromLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.MaapinLauncherNew;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.freshnews.NewFreshNewsAct;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.ImageUtil;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

/**
 *推荐商铺 产品 活动详情
 */
public class FamousPromDetailTwoAct extends BaseActivity implements View.OnClickListener,
	DialogInterface.OnDismissListener {

    // 活动 优惠券
    private PromInfo ertraProm = new PromInfo();// 由上一个Activity 传过来的
    /**
     * promInfo is replaced by the loaded record, and goShare treats it as loaded only once its id
     * is non-empty.
     */
    private PromInfo promInfo = new PromInfo();// 详细数据
    private PromLogic logic = new PromLogic();
    private ColorFilter cf;
    private boolean isFamous = true;
    private boolean isFromBuilding = false;
    private String poi_id = "";
    private String imagePath;
    private AlertDialog myDialog;

    @Override
    protected void initContext() {
	setContentView(R.layout.famous_prom_detail_two);
	// The title text comes from the theme, so it follows the current skin.
	setTitle(ThemeManager.getTextByTag("promotion") + "详情");
	Bundle bundle = getIntent().getExtras();
	if (bundle != null) {
	    ertraProm = (PromInfo) bundle.getSerializable("prom");
	}
	// Without the extra the screen counts as famous, and the leftId view stays visible.
	isFamous = getIntent().getBooleanExtra(IntentExtras.EXTRA_IS_FAMOUS, true);
	initSkin();
	if (!isFamous) {
	    findViewById(R.id.leftId).setVisibility(View.GONE);
	}
	// 搜索附近商家用的
	isFromBuilding = getIntent().getBooleanExtra(IntentExtras.EXTRA_FORM_BUILDING, false);
	// A missing "bids" extra becomes "", so goSearch always puts a non-null string.
	poi_id = getIntent().getStringExtra("bids");
	if (poi_id == null) {
	    poi_id = "";
	}
	TextView promTitle = (TextView) findViewById(R.id.prom_title);
	// The title shows the passed-in name until setData overwrites it with the loaded one.
	promTitle.setText(ertraProm.name);
	findViewById(R.id.btnShare).setOnClickListener(this);
	findViewById(R.id.imgId).setOnClickListener(this);
	findViewById(R.id.btnSearch).setOnClickListener(this);
	findViewById(R.id.imgIdSearch).setOnClickListener(this);
	doGetData();
    }

    private void initSkin() {
	// With an add value of 0, this filter multiplies each icon pixel's color channels by the
	// theme's "menu" color.
	cf = new LightingColorFilter(ThemeManager.getColorByTag("menu"), 0);
	findViewById(R.id.topbar).setBackgroundColor(ThemeManager
		.getColorByTag("top_bar"));
	((ImageButton) findViewById(R.id.imgId)).setColorFilter(cf);
	((ImageButton) findViewById(R.id.imgIdSearch)).setColorFilter(cf);
	((ImageButton) findViewById(R.id.imgIdSearch)).setColorFilter(cf);
    }

    private void doGetData() {
	showPs();
	IDataCallback<PromInfo> dataCallback = new IDataCallback<PromInfo>() {

	    @Override
	    public void onGetData(PromInfo data) {
		// promInfo is assigned before the message is sent, so the handler's setData reads the new
		// record.
		promInfo = data;
		mHandler.obtainMessage(RESPONSE_OK).sendToTarget();
	    }

	    @Override
	    public void onError(String reason) {
		mHandler.obtainMessage(RESPONSE_EXCEPTION, reason).sendToTarget();
	    }
	};
	logic.getPromDetailPL(ertraProm.id, dataCallback);
    }

    private void setData() {
	TextView promTitle = (TextView) findViewById(R.id.prom_title);
	promTitle.setText(promInfo.name);
	TextView effectDate = (TextView) findViewById(R.id.effect_date);
	// Only the first ten characters of each time string are shown, so both strings must have at
	// least ten characters.
	effectDate.setText(String.format("有效期：%s 至 %s", promInfo.startTime.substring(0,
		10), promInfo.thru_date.substring(0, 10)));

	TextView infoView = (TextView) findViewById(R.id.prom_info);
	infoView.setText(promInfo.info);

	URLImageView imgView = (URLImageView) findViewById(R.id.img);
	// When the record has no image URL, the image view is hidden instead of showing a blank frame.
	if (TextUtils.isEmpty(promInfo.img)) {
	    imgView.setVisibility(View.GONE);
	} else {
	    imgView.setImageURL(YeetouchUtil.getSizedImg(promInfo.img,
		    ImageManager.ThemeThreeSizes.ALL_SIZE));
	    imgView.setVisibility(View.VISIBLE);
	}
    }

    @Override
    protected Dialog onCreateDialog(int id) {
	Dialog myDialog = null;
	switch (id) {
	// Id 1 builds the horn dialog from new_speak, and every other id goes to the base class.
	case 1:
	    LayoutInflater factory = LayoutInflater.from(this);
	    final View v = factory.inflate(R.layout.new_speak, null);
	    this.myDialog = new AlertDialog.Builder(this).setTitle("大喇叭")
		    .setIcon(R.drawable.icon_horn).setView(v).create();
	    this.myDialog.setInverseBackgroundForced(true);
	    this.myDialog.setOnDismissListener(this);
	    v.findViewById(R.id.btn_upload).setOnClickListener(
		    OnDialogCLickListener);
	    v.findViewById(R.id.btn_commit).setOnClickListener(
		    OnDialogCLickListener);
	    myDialog = this.myDialog;
	    break;

	default:
	    myDialog = super.onCreateDialog(id);
	    break;
	}
	return myDialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if (resultCode == Activity.RESULT_OK) {
	    if (data != null) {
		imagePath = ImageUtil.getImagePath(this, data.getData());
		// The picked image's path is kept in imagePath for sending, and only a bitmap made by
		// ImageUtil.getBitmap is shown as a preview.
		Bitmap bm = ImageUtil.getBitmap(imagePath, 50);
		ImageView im = (ImageView) myDialog.findViewById(R.id.input_img);
		im.setImageBitmap(bm);
	    } else {
		Log.d("abc", "no data");
	    }
	}
    }

    private View.OnClickListener OnDialogCLickListener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.btn_upload:
		// Request code 1 routes the picked image back to onActivityResult.
		ImageUtil.intentToGetImg(FamousPromDetailTwoAct.this, 1);
		break;
	    case R.id.btn_commit:
		TextView tv = (TextView) myDialog.findViewById(R.id.input_text);
		String str = tv.getText().toString();
		// Empty text keeps the dialog open and marks the field with an error.
		if (TextUtils.isEmpty(str)) {
		    tv.setError("请输入内容！");
		    return;
		}
		send(imagePath, str);
		// Dismissing triggers onDismiss, which clears the text, the preview and imagePath.
		myDialog.dismiss();
		break;
	    }
	}
    };

    private void send(String imagePath, String text) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
	// Resetting on every dismiss means the next time the dialog opens it starts empty.
	imagePath = null;
	ImageView im = (ImageView) myDialog.findViewById(R.id.input_img);
	im.setImageBitmap(null);
	TextView tv = (TextView) myDialog.findViewById(R.id.input_text);
	tv.setText("");
    }

    /**
     * These codes share the handler with RESPONSE_OK and RESPONSE_EXCEPTION, so they must differ
     * from those values.
     */
    protected static final int MSG_ADD_FAV_OK = 3808;
    protected static final int MSG_ADD_FAV_ERR = 3809;
    private static final int MSG_SHARE_PROM_OK = 3810;
    private static final int MSG_SHARE_PROM_ERR = 3811;
    private Handler mHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    // Every message hides the progress indicator, whether it comes from loading, sharing or
	    // adding a favorite.
	    hidePs();
	    switch (msg.what) {
	    case RESPONSE_OK:
		setData();
		break;
	    case RESPONSE_EXCEPTION:
		showToast((CharSequence) msg.obj);
		break;
	    case MSG_ADD_FAV_OK:
		showToast((CharSequence) msg.obj);
		break;
	    case MSG_ADD_FAV_ERR:
		showToast((CharSequence) msg.obj);
		break;
	    case MSG_SHARE_PROM_OK:
		showToast((CharSequence) msg.obj);
		break;
	    case MSG_SHARE_PROM_ERR:
		showToast((CharSequence) msg.obj);
		break;
	    default:
		break;
	    }
	}

    };

    @Override
    public void onClick(View v) {
	// Only the btnSpeek case uses this intent.
	Intent i = new Intent();

	switch (v.getId()) {
	case R.id.btnShare:
	    goShare();
	    break;
	case R.id.imgId:
	    goShare();
	    break;
	case R.id.imgIdSearch:
	    goSearch();
	    break;
	case R.id.btnSearch:
	    goSearch();
	    break;
	case R.id.btnSpeek:
	    // A user who is not logged in is sent to LoginAct; otherwise the whole loaded promInfo is
	    // passed on to NewFreshNewsAct.
	    if (!HttpConfig.checkLogin()) {
		showToast("您还未登陆，请先登陆！");
		startActivity(LoginAct.class);
	    } else {
		i.setClass(this, NewFreshNewsAct.class);
		i.putExtra("prom", promInfo);
		startActivity(i);
	    }
	    break;
	}
    }

    private void goSearch() {
	// From a building, the launcher gets the stored bids and the poi_id from
	// MPApplication.clientTemp; otherwise the store result list is opened for this promotion's id.
	if (isFromBuilding) {
	    Intent it = new Intent(this, MaapinLauncherNew.class);
	    it.putExtra("bids", poi_id);
	    it.putExtra(IntentExtras.EXTRA_FAMOUS_ID,
		    MPApplication.clientTemp.poi_id);
	    startActivity(it);
	} else {
	    Intent i = new Intent(this, FamousClientResultAct.class);
	    i.putExtra(IntentExtras.EXTRA_ISSTORE, true);
	    i.putExtra("isFromProm", true);
	    i.putExtra("productionId", ertraProm.id);
	    startActivity(i);
	}
    }

    private void goShare() {
	// Sharing needs the loaded record, because both share paths send promInfo's id, text or image.
	if (TextUtils.isEmpty(promInfo.id)) {
	    showToast("数据加载中，请稍后再试");
	    return;
	}
	if (!HttpConfig.checkLogin()) {
	    showToast("您还未登陆，请先登陆！");
	    startActivity(LoginAct.class);
	} else {
	    new AlertDialog.Builder(baseContext).setInverseBackgroundForced(
		    true).setTitle("分享").setIcon(R.drawable.b8).setItems(
		    new String[] { "微博社区", "站内信" },
		    new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    // Item 1 is the second entry and opens ShareAct with a ShareParam naming the
			    // promotions table and this id; item 0 syncs to an SNS.
			    if (which == 1) {
				Intent it = new Intent(baseContext, ShareAct.class);
				ShareParam sp = new ShareParam();
				sp.tab_name = AddFavParams.TabName.biz_base_promotions
					.toString();
				sp.tab_id = promInfo.id;
				it.putExtra("share", sp);
				startActivity(it);
			    } else {
				SyncLogic.createSyncDialog(baseContext,
					new IDataCallback<String>() {

					    @Override
					    public void onGetData(String sns) {
						// An empty SNS choice ends the share without posting any message.
						if (TextUtils.isEmpty(sns)) {
						    return;
						}

						IDataCallback<String> c = new IDataCallback<String>() {

						    @Override
						    public void onGetData(String data) {
							mHandler
								.obtainMessage(
									MSG_SHARE_PROM_OK,
									data)
								.sendToTarget();
						    }

						    @Override
						    public void onError(
							    String reason) {
							mHandler
								.obtainMessage(
									MSG_SHARE_PROM_ERR,
									reason)
								.sendToTarget();
						    }
						};

						// The sync sends the promotion text and the locally cached file path of
						// the sized image, and reports to mHandler with the share codes.
						SyncLogic
							.sync(c,
								sns,
								promInfo.info,
								ImageManager
									.getInstance()
									.getFilePathByURL(
										YeetouchUtil
											.getSizedImg(
												promInfo.img,
												ImageManager.ThemeThreeSizes.ALL_SIZE)),
								getApplication());
					    }

					    // An error from the selection dialog leaves the screen unchanged.
					    @Override
					    public void onError(String reason) {
					    }
					}).show();
			    }
			}
		    }).show();
	}
    }
}
