package com.ralvitor.maapin.bulletin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BulletinInfo;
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
 * 主题客户端中某商家（"bids"）的云播列表[152]，行的样式随主题页面 "bulletins"（9 只有名称，其他带图片），
 * 点一条进入云播详情 BulletinDetailAct（"good"）。
 */
public class BulletinsListSkinAct extends AbsPageListAct<BulletinInfo> {

	private static final String STYLE9 = "9";

	protected String poiId;
	private String style = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		poiId = getIntent().getStringExtra("bids");
		if (poiId == null) {
			poiId = "";
		}
		setContentView(getLayoutId());
		findViewById(R.id.topbarId).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
		View lay = findViewById(R.id.style_listview);
		if (lay != null) {
			lay.setVisibility(View.VISIBLE);
		}
		setTitle(themeText("bulletin", "公告") + "列表");
		try {
			HashMap<String, String> m = ThemeManager.getPages("bulletins");
			if (m != null && m.get("style") != null) {
				style = m.get("style");
			}
		} catch (Exception e) {
			// 没有主题时用默认样式
		}
		initList((ListView) findViewById(R.id.list));
		loadPage(true);
	}

	protected int getLayoutId() {
		return R.layout.list_proms_mix;
	}

	@Override
	protected void requestPage(int start, IDataCallback callback) {
		IHttpTask t = HttpTaskFactory.getFactory().createTask(152);
		t.setParams(new String[] { start + "", "10", poiId });
		HttpTaskFactory.getFactory().sendRequestOfSpecialPL(new SingleTaskHttp(callback), null, t);
	}

	@Override
	protected View getItemView(int position, BulletinInfo info, View convertView,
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
			if (TextUtils.isEmpty(info.image_url)) {
				img.setVisibility(View.GONE);
			} else {
				img.setVisibility(View.VISIBLE);
				img.setImageURL(YeetouchUtil.getSizedImg(info.image_url,
						ImageManager.ThemeTwoSizes.ALL_SIZE));
			}
		}
		((TextView) convertView.findViewById(R.id.name)).setText(info.name);
		return convertView;
	}

	@Override
	protected void onListItemClick(int position, BulletinInfo info) {
		BulletinInfo b = new BulletinInfo();
		b.id = info.id;
		b.name = info.name;
		Intent i = new Intent(this, BulletinDetailAct.class);
		i.putExtra("good", b);
		startActivity(i);
	}
}
