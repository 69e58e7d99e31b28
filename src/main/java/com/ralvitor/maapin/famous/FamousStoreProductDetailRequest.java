/*
 * Loads one product by the id in the "productId" extra and shows its detail. onCreate themes the
 * top bar, then starts the detail request and a visit report with the same id. The detail reply is
 * posted to mHandler: on success it binds the views and only then attaches the comment click
 * listeners, and on error it shows a toast and leaves the fields unfilled. The visit report's
 * reply is only logged.
 */
package com.ralvitor.maapin.famous;

import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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

public class FamousStoreProductDetailRequest extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Null until the handler gets a reply; onClick reads it only after setListener, which runs
	 * after it is set.
	 */
	private ProductionInfo info;
	private ColorFilter cf;

	/**
	 * Uses the same log tag as FamousStoreProductDetail.
	 */
	private static String Tag = "FamousStoreProductDetail";

	private FamousSearchLogic logic;

	private String tempId = "";

	/**
	 * what 0 carries the ProductionInfo, any other value the error text.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				info = (ProductionInfo) msg.obj;
				initData();
				setListener();
			} else {
				Toast.makeText(getApplicationContext(), "" + msg.obj,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.famous_store_product_detail);
		logic = new FamousSearchLogic();

		// getStringExtra gives null when the extra is absent, and that value is passed as-is to
		// both requests.
		tempId = getIntent().getStringExtra("productId");

		initSkin();
		requestProduct();
		visit();
	}

	private void initSkin() {
		cf = new LightingColorFilter(ThemeManager.getColorByTag("menu"), 0);

		findViewById(R.id.topbar).setBackgroundColor(ThemeManager
				.getColorByTag("top_bar"));
	}
	
	private void requestProduct(){
		// The request's parameter array holds just the product id.
		logic.getProductionDetail(new IDataCallback<ProductionInfo>() {

			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler.obtainMessage(1, reason));
			}

			@Override
			public void onGetData(ProductionInfo data) {
				mHandler.sendMessage(mHandler.obtainMessage(0, data));
			}
		}, new String[]{tempId});
	}

	private void visit() {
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
		setTitle(info.name);
		((TextView) findViewById(R.id.nameId)).setText(info.name);
		URLImageView goodsImg = (URLImageView) findViewById(R.id.img);
		goodsImg.setImageURL(YeetouchUtil.getSizedImg(info.image_url,
				ImageManager.ThemeThreeSizes.ALL_SIZE));
		TextView priceView = (TextView) findViewById(R.id.goods_price);
		// Price only, without the unit.
		priceView.setText(String.format("￥%s元", info.price));
		TextView infoView = (TextView) findViewById(R.id.goods_info);
		infoView.setText(info.info);
	}

	private void setListener() {
		findViewById(R.id.comment_item).setOnClickListener(this);
		findViewById(R.id.title_comment).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.comment_item || v.getId() == R.id.title_comment) {
			Intent i = new Intent(this, FamousClientResultAct.class);
			i.putExtra(IntentExtras.EXTRA_ISSTORE, true);
			i.putExtra("isFromProduct", true);
			i.putExtra("productionId", info.id);
			startActivity(i);
		}
	}

}
