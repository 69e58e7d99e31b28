package com.ralvitor.maapin.base.theme;

import android.view.View;

import com.ralvitor.widget.BannerView;

/**
 * 主页面的事件: what a themed client home page (store, building, client launcher) does when the
 * parts of its page are tapped.
 */
public interface IMainViewListener {

	void onBannerCliecked(BannerView v);

	void onCheckinCliecked(View v);

	void onGoodsMenuCliecked(View v);

	void onGroundClicked(View v);

	void onGroupMenuCliecked(View v);

	void onLoginClicked(View v);

	void onMainMenuCliecked(View v);

	void onMoreMenuCliecked(View v);

	void onRemarkCliecked(View v);

	void onSearchCliecked(String keyWord, View v);

	void onUserImageClicked();

	void onShopDetailClicked();

	void onInsureClicked();

	void onGoodsClicked(int index);

	void onPromClicked(int index);

	void onShopImageClicked();
}
