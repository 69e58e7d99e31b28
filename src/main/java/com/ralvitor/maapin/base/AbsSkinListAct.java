/*
 * Shows one themed 商家's items, page by page, through AbsPageListAct. onCreate reads the 商家 id from
 * "bids", reads the row style from the theme page, then binds the list and loads the first page.
 * requestPage sends the task numbered request with {offset, "10", 商家 id}. getItemView picks a
 * name-only row for style "9" and an image row otherwise.
 */
package com.ralvitor.maapin.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.maapin.base.theme.IThemeData;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

import java.util.HashMap;

/**
 * 主题客户端中某商家（"bids"）的云播、优惠列表的公共部分：每页由请求 request 取
 * {start, "10", 商家id}，行的样式随主题页面 page（9 只有名称，其他带图片）。子类给出标题和点一条后的动作。
 */
public abstract class AbsSkinListAct<T extends IThemeData> extends AbsPageListAct<T> {

	private static final String STYLE9 = "9";

	private final String page;
	private final int request;
	protected String poiId;
	private String style = "";

	protected AbsSkinListAct(String page, int request) {
		this.page = page;
		this.request = request;
	}

	/**
	 * 列表的标题
	 */
	protected abstract String getListTitle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing id becomes "" so it can still be sent as the third parameter.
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
		setTitle(getListTitle());
		// With no theme, getPages may fail or return null; style then stays "" and rows use the
		// image layout.
		try {
			HashMap<String, String> m = ThemeManager.getPages(page);
			if (m != null && m.get("style") != null) {
				style = m.get("style");
			}
		} catch (Exception e) {
			// 没有主题时用默认样式
		}
		// initList must come before loadPage, whose answer updates listView and mAdapter.
		initList((ListView) findViewById(R.id.list));
		loadPage(true);
	}

	protected int getLayoutId() {
		return R.layout.list_proms_mix;
	}

	@Override
	protected void requestPage(int start, IDataCallback callback) {
		IHttpTask t = HttpTaskFactory.getFactory().createTask(request);
		// The third page, for example, is {"20", "10", poiId}.
		t.setParams(new String[] { start + "", "10", poiId });
		HttpTaskFactory.getFactory().sendRequestOfSpecialPL(new SingleTaskHttp(callback), null, t);
	}

	@Override
	protected View getItemView(int position, T info, View convertView, ViewGroup parent) {
		// style is fixed in onCreate, so a recycled view always came from the same layout.
		if (STYLE9.equals(style)) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.launch_proms_item_nine, parent, false);
			}
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.launch_proms_item_two, parent, false);
			}
			URLImageView img = (URLImageView) convertView.findViewById(R.id.image);
			// 不给尺寸时为原来的地址
			String url = info.getImageUrl(null);
			// An item without an image hides the view, and a later item shows it again, so a
			// recycled row never keeps an old image.
			if (TextUtils.isEmpty(url)) {
				img.setVisibility(View.GONE);
			} else {
				img.setVisibility(View.VISIBLE);
				img.setImageURL(YeetouchUtil.getSizedImg(url, ImageManager.ThemeTwoSizes.ALL_SIZE));
			}
		}
		((TextView) convertView.findViewById(R.id.name)).setText(info.getName());
		return convertView;
	}
}
