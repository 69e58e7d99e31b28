/*
 * Same bulletin list as its parent; only the screen layout is changed, to the famous-list mixed
 * layout.
 */
package com.ralvitor.maapin.famous;

import com.ralvitor.maapin.bulletin.BulletinsListSkinAct;

import bradavio.com.etouch.maapin.R;

/**
 * 名店/名楼的云播列表：与 BulletinsListSkinAct 相同，使用名店列表的布局。
 */
public class FamousBulletinsListSkinAct extends BulletinsListSkinAct {

	@Override
	protected int getLayoutId() {
		return R.layout.list_proms_mix_famous;
	}
}
