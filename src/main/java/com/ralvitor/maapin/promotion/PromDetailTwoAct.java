/*
 * Shows one promotion whose id comes in the "prom" extra. onCreate shows the extra's name at once
 * and asks for the full detail through AbsDetailAct's detailCallback, which leads to onDetail and
 * setData. The buttons work only after that reply and a login check. Share opens either an SNS
 * sync or ShareAct, favor adds the promotion to the favorites, and the speak button passes the
 * promotion to NewFreshNewsAct.
 */
package com.ralvitor.maapin.promotion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.params.AddFavParams;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SyncLogic;
import com.ralvitor.logic.fav.MyFavLogic;
import com.ralvitor.logic.promStation.PromLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.AbsDetailAct;
import com.ralvitor.maapin.base.AbsPageListAct;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.freshnews.NewFreshNewsAct;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

/**
 * 主题客户端中的优惠详情："prom" 给出优惠id，经客户端通道取详情[107]，显示标题、有效期、内容和图片；
 * 登录后可以分享（微博社区或站内信）、收藏[113]、发大喇叭。
 */
public class PromDetailTwoAct extends AbsDetailAct<PromInfo> implements View.OnClickListener {

	private PromLogic logic = new PromLogic();
	private PromInfo promInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prom_detail_two);
		promInfo = (PromInfo) getIntent().getSerializableExtra("prom");
		if (promInfo == null) {
			finish();
			showToast("访问异常");
			return;
		}
		findViewById(R.id.topbar).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
		setTitle(AbsPageListAct.themeText("promotion", "优惠") + "详情");
		((TextView) findViewById(R.id.prom_title)).setText(promInfo.name);
		findViewById(R.id.btnShare).setOnClickListener(this);
		findViewById(R.id.btnFavor).setOnClickListener(this);
		findViewById(R.id.btnSpeek).setOnClickListener(this);
		showPs();
		logic.getPromDetailPL(promInfo.id, detailCallback);
	}

	@Override
	protected void onDetail(PromInfo data) {
		// A null detail keeps the extra's PromInfo, so setData still has something to show.
		if (data != null) {
			promInfo = data;
		}
		setData();
	}

	private void setData() {
		((TextView) findViewById(R.id.prom_title)).setText(promInfo.name);
		((TextView) findViewById(R.id.effect_date)).setText(String.format("有效期：%s 至 %s",
				PromListAct.day(promInfo.startTime), PromListAct.day(promInfo.thru_date)));
		((TextView) findViewById(R.id.prom_info)).setText(promInfo.info);
		URLImageView imgView = (URLImageView) findViewById(R.id.img);
		if (TextUtils.isEmpty(promInfo.img)) {
			imgView.setVisibility(View.GONE);
		} else {
			// The same sized URL is used later to find the stored image file for an SNS share.
			imgView.setImageURL(YeetouchUtil.getSizedImg(promInfo.img,
					ImageManager.ThemeThreeSizes.ALL_SIZE));
			imgView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// loaded, from AbsDetailAct, keeps the buttons idle until the detail arrives;
		// checkAndToLogin sends a logged-out user to log in, and the tap is dropped.
		if (!loaded || HttpConfig.checkAndToLogin(this)) {
			return;
		}
		switch (v.getId()) {
		case R.id.btnShare:
			goShare();
			break;
		case R.id.btnFavor: {
			AddFavParams params = new AddFavParams();
			// The favorite names the promotion by its table name and id.
			params.tabName = AddFavParams.TabName.biz_base_promotions.toString();
			params.tabId = promInfo.id;
			new MyFavLogic().addToMyFavPL(params, toastCallback);
			break;
		}
		case R.id.btnSpeek: {
			Intent i = new Intent(this, NewFreshNewsAct.class);
			i.putExtra("prom", promInfo);
			startActivity(i);
			break;
		}
		default:
			break;
		}
	}

	private void goShare() {
		new AlertDialog.Builder(this).setTitle("分享")
				.setItems(new String[] { "微博社区", "站内信" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 1 is 站内信 and index 0 is 微博社区, in the order of the items above.
						if (which == 1) {
							Intent it = new Intent(baseContext, ShareAct.class);
							ShareParam sp = new ShareParam();
							sp.tab_name = AddFavParams.TabName.biz_base_promotions.toString();
							sp.tab_id = promInfo.id;
							it.putExtra(IntentExtras.EXTRA_SHARE, sp);
							it.putExtra(IntentExtras.EXTRA_FROMPL, true);
							startActivity(it);
						} else {
							SyncLogic.createSyncDialog(baseContext, new IDataCallback<String>() {

								@Override
								public void onGetData(String sns) {
									// An empty choice means no SNS account was picked, so nothing
									// is sent.
									if (TextUtils.isEmpty(sns)) {
										return;
									}
									// The picture is the file ImageManager keeps for the image URL
									// shown on this page, or none when the promotion has no image.
									String path = TextUtils.isEmpty(promInfo.img) ? null
											: ImageManager.getInstance().getFilePathByURL(
													YeetouchUtil.getSizedImg(promInfo.img,
															ImageManager.ThemeThreeSizes.ALL_SIZE));
									SyncLogic.sync(toastCallback, sns, promInfo.name + " "
											+ promInfo.info, path, getApplication());
								}

								@Override
								public void onError(String reason) {
								}
							}).show();
						}
					}
				}).show();
	}
}
