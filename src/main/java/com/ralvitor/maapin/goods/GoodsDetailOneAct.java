/*
 * Themed goods detail screen. It reads the "good" extra, shows its name at once, then requests
 * full details using the base class's detailCallback. The base passes the result to onDetail, and
 * setData fills the views. The remarks, favorite and share buttons do nothing until the base's
 * loaded flag is set.
 */
package com.ralvitor.maapin.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.params.AddFavParams;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.logic.fav.MyFavLogic;
import com.ralvitor.logic.goods.GoodLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.AbsDetailAct;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

/**
 * 主题客户端中的商品详情（图片大图样式）：取商品详情[104]，显示图片、价格、介绍和点评数，
 * 可以看点评、收藏[113]和转发给好友。
 */
public class GoodsDetailOneAct extends AbsDetailAct<GoodInfo> implements View.OnClickListener {

	private GoodLogic logic = new GoodLogic();
	private GoodInfo goodInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail_one);
		// A missing extra finishes the screen with a toast, before any view setup.
		goodInfo = (GoodInfo) getIntent().getSerializableExtra("good");
		if (goodInfo == null) {
			finish();
			showToast("访问异常");
			return;
		}
		findViewById(R.id.topbarId).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
		setTitle(goodInfo.name);
		findViewById(R.id.title_comment).setOnClickListener(this);
		findViewById(R.id.btnFavor).setOnClickListener(this);
		findViewById(R.id.btnShare).setOnClickListener(this);
		// The progress indicator is shown before the request; the result comes back through
		// detailCallback to onDetail.
		showPs();
		logic.getGoodDetailPL(goodInfo.id, detailCallback);
	}

	@Override
	protected void onDetail(GoodInfo data) {
		// A null result keeps the object from the intent, so the screen still shows the id and
		// name it was opened with.
		if (data != null) {
			goodInfo = data;
		}
		setData();
	}

	private void setData() {
		setTitle(goodInfo.name);
		((TextView) findViewById(R.id.nameId)).setText(goodInfo.name);
		((URLImageView) findViewById(R.id.img)).setImageURL(YeetouchUtil.getSizedImg(
				goodInfo.img, ImageManager.ThemeThreeSizes.ALL_SIZE));
		((TextView) findViewById(R.id.goods_price)).setText(String.format("￥%s元",
				goodInfo.price) + "/" + goodInfo.unit);
		((TextView) findViewById(R.id.goods_info)).setText(goodInfo.info);
		((TextView) findViewById(R.id.title_comment)).setText("相关评论："
				+ goodInfo.remarkCount);
	}

	@Override
	public void onClick(View v) {
		// loaded comes from the base class, so taps before the details arrive are ignored.
		if (!loaded) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_comment: {
			Intent i = new Intent(this, GoodsRemarkListTwoAct.class);
			// The whole current goodInfo is passed on, so the remark list can use its id and name.
			i.putExtra("good", goodInfo);
			startActivity(i);
			break;
		}
		case R.id.btnFavor:
			if (!HttpConfig.checkAndToLogin(this)) {
				AddFavParams params = new AddFavParams();
				// The favorite is named by the biz_base_goodses table name and the goods id. The
				// result is shown through the base's toastCallback.
				params.tabName = AddFavParams.TabName.biz_base_goodses.toString();
				params.tabId = goodInfo.id;
				new MyFavLogic().addToMyFavPL(params, toastCallback);
			}
			break;
		case R.id.btnShare:
			if (!HttpConfig.checkAndToLogin(this)) {
				ShareParam param = new ShareParam();
				param.tab_name = AddFavParams.TabName.biz_base_goodses.toString();
				param.tab_id = goodInfo.id;
				Intent it = new Intent(this, ShareAct.class);
				it.putExtra(IntentExtras.EXTRA_SHARE, param);
				// EXTRA_FROMPL is set to true for this themed screen.
				it.putExtra(IntentExtras.EXTRA_FROMPL, true);
				startActivity(it);
			}
			break;
		default:
			break;
		}
	}
}
