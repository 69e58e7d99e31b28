package com.ralvitor.maapin.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.maapin.base.AbsPageListAct;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

import java.util.HashMap;

/**
 * 主题客户端中某商家（"bids"）的优惠列表[136]，行的样式随主题页面 "promotions"（9 只有名称，其他带图片），
 * 点一条进入 PromDetailTwoAct。
 */
public class PromotionsListSkinAct extends AbsPageListAct<PromInfo> {

	private static final String STYLE9 = "9";

	private String poiId;
	private String style = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		poiId = getIntent().getStringExtra("bids");
		if (poiId == null) {
			poiId = "";
		}
		setContentView(R.layout.list_proms_mix);
		findViewById(R.id.topbarId).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
		setTitle(themeText("promotion", "优惠") + "列表");
		style = pageStyle("promotions");
		initList((ListView) findViewById(R.id.list));
		loadPage(true);
	}

	/**
	 * 主题中某页面的样式，没有主题或没有该页面时为空
	 */
	static String pageStyle(String page) {
		try {
			HashMap<String, String> m = ThemeManager.getPages(page);
			if (m != null && m.get("style") != null) {
				return m.get("style");
			}
		} catch (Exception e) {
		}
		return "";
	}

	@Override
	protected void requestPage(int start, IDataCallback callback) {
		IHttpTask t = HttpTaskFactory.getFactory().createTask(136);
		t.setParams(new String[] { start + "", "10", poiId });
		HttpTaskFactory.getFactory().sendRequestOfSpecialPL(new SingleTaskHttp(callback), null, t);
	}

	@Override
	protected View getItemView(int position, PromInfo info, View convertView,
			ViewGroup parent) {
		if (STYLE9.equals(style)) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.launch_proms_item_nine, parent, false);
			}
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.launch_proms_item_two, parent, false);
			}
			URLImageView img = (URLImageView) convertView.findViewById(R.id.image);
			if (TextUtils.isEmpty(info.img)) {
				img.setVisibility(View.GONE);
			} else {
				img.setVisibility(View.VISIBLE);
				img.setImageURL(YeetouchUtil.getSizedImg(info.img,
						ImageManager.ThemeTwoSizes.ALL_SIZE));
			}
		}
		((TextView) convertView.findViewById(R.id.name)).setText(info.name);
		return convertView;
	}

	@Override
	protected void onListItemClick(int position, PromInfo info) {
		Intent i = new Intent(this, PromDetailTwoAct.class);
		i.putExtra("prom", info);
		startActivity(i);
	}
}
