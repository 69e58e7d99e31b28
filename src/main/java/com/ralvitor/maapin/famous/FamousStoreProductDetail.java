/*
 * Shows one product's detail from a serialized extra: a ProductionInfo under "productInfo" by
 * default, or a GoodInfo under "goodInfo" when "isFormDetail" is true. That flag decides which
 * object every method reads, while the other stays null. If the chosen extra is missing, the
 * activity finishes before any binding. Otherwise it fills the views, themes the top bar, wires
 * the comment views and reports a visit for the item id, only logging the reply. Tapping a comment
 * view opens FamousClientResultAct for that item's id.
 */
package com.ralvitor.maapin.famous;

import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.ProductionInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.search.FamousSearchLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

public class FamousStoreProductDetail extends BaseActivity implements View.OnClickListener{

	private ProductionInfo info;
	private GoodInfo goodInfo;
	private ColorFilter cf;
	private boolean isFormDetail = false;
	
	private static String Tag = "FamousStoreProductDetail";
	
	private FamousSearchLogic logic;
	
	/**
	 * Id of whichever item is shown; it is sent with the visit report.
	 */
	private String tempId = "";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.famous_store_product_detail);

		isFormDetail = getIntent().getBooleanExtra("isFormDetail", false);

		if (!isFormDetail) {
			info = (ProductionInfo) getIntent().getSerializableExtra(
					"productInfo");
			if (info != null)
				tempId = info.id;

		} else {
			goodInfo = (GoodInfo) getIntent().getSerializableExtra("goodInfo");
			if (goodInfo != null)
				tempId = goodInfo.id;

		}

		// Only the extra chosen by the flag is read, so this finishes exactly when that one is
		// absent.
		if (info == null && goodInfo == null) {
			finish();
		} else {
			initData();
			initSkin();
			setListener();
			visit();
		}

	}

	private void initSkin() {
		// The filter multiplies colours by the theme's menu colour and adds nothing.
		cf = new LightingColorFilter(ThemeManager.getColorByTag("menu"), 0);
		
		findViewById(R.id.topbar).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
	}

	/**
	 * Both outcomes are only logged, so a failed visit report does not change the screen.
	 */
	private void visit(){
		logic = new FamousSearchLogic();
		logic.storeVisitProduction(new IDataCallback<String>() {
			
			@Override
			public void onGetData(String data) {
				Log.i(Tag, data);
			}
			
			@Override
			public void onError(String reason) {
				Log.i(Tag, reason);
			}
		}, tempId);
		
	}
	private void initData() {
		if (!isFormDetail) {
			setTitle(info.name);
			((TextView) findViewById(R.id.nameId)).setText(info.name);
			URLImageView goodsImg = (URLImageView) findViewById(R.id.img);
			goodsImg.setImageURL(YeetouchUtil.getSizedImg(info.image_url,
					ImageManager.ThemeThreeSizes.ALL_SIZE));
			TextView priceView = (TextView) findViewById(R.id.goods_price);
			// Shows "￥<price>元/<unit>", for example price 12 and unit 斤 give "￥12元/斤"; the
			// GoodInfo branch shows no unit.
			priceView.setText(String.format("￥%s元", info.price) + "/" + info.unit);
			TextView infoView = (TextView) findViewById(R.id.goods_info);
			infoView.setText(info.info);

		} else {
			setTitle(goodInfo.name);
			((TextView) findViewById(R.id.nameId)).setText(goodInfo.name);
			URLImageView goodsImg = (URLImageView) findViewById(R.id.img);
			goodsImg.setImageURL(YeetouchUtil.getSizedImg(goodInfo.img,
					ImageManager.ThemeThreeSizes.ALL_SIZE));
			TextView priceView = (TextView) findViewById(R.id.goods_price);
			priceView.setText(String.format("￥%s元", goodInfo.price));
			TextView infoView = (TextView) findViewById(R.id.goods_info);
			infoView.setText(goodInfo.info);
		}

	}

	private void setListener() {
		findViewById(R.id.comment_item).setOnClickListener(this);
		findViewById(R.id.title_comment).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both views lead to the same screen; the extras mark it as comments on a store product.
		if (v.getId() == R.id.comment_item || v.getId() == R.id.title_comment) {
			if (!isFormDetail) {
				Intent i = new Intent(this, FamousClientResultAct.class);
				i.putExtra(IntentExtras.EXTRA_ISSTORE, true);
				i.putExtra("isFromProduct", true);
				i.putExtra("productionId", info.id);
				startActivity(i);
			} else {
				Intent it = new Intent(this, FamousClientResultAct.class);
				it.putExtra(IntentExtras.EXTRA_ISSTORE, true);
				it.putExtra("isFromProduct", true);
				it.putExtra("productionId", goodInfo.id);
				startActivity(it);
			}
		}
	}

}
