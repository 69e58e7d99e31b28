/*
 * Shows a merchant's bulletins through the themed list base, which is set up with the "bulletins"
 * page key and the bulletin-list request type. Tapping a row opens BulletinDetailAct with a small
 * object that holds only that row's id and name.
 */
package com.ralvitor.maapin.bulletin;

import android.content.Intent;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.info.BulletinInfo;
import com.ralvitor.maapin.base.AbsSkinListAct;

/**
 * 主题客户端中某商家（"bids"）的云播列表[152]，行的样式随主题页面 "bulletins"（9 只有名称，其他带图片），
 * 点一条进入云播详情 BulletinDetailAct（"good"）。
 */
public class BulletinsListSkinAct extends AbsSkinListAct<BulletinInfo> {

	public BulletinsListSkinAct() {
		// The page key and request type go to the base class, which uses them to load and style
		// the rows.
		super("bulletins", HttpTaskFactory.REQUEST_GET_BULLETINS_LIST);
	}

	@Override
	protected String getListTitle() {
		// Uses the themed word for "bulletin", falling back to "公告", so the default title is
		// "公告列表".
		return themeText("bulletin", "公告") + "列表";
	}

	@Override
	protected void onListItemClick(int position, BulletinInfo info) {
		// A new BulletinInfo holds only id and name, so the detail screen gets a small extra under
		// "good" rather than the whole row.
		BulletinInfo b = new BulletinInfo();
		b.id = info.id;
		b.name = info.name;
		Intent i = new Intent(this, BulletinDetailAct.class);
		i.putExtra("good", b);
		startActivity(i);
	}
}
