/*
 * Lists the check-ins of the user in the "user" extra and pages through them. initContext checks
 * the extra, builds the list with a hidden footer row and asks for the first page. getData sends
 * each request from offset list.size() and passes the reply to mHandler. mHandler appends the
 * page, clears the requesting flag and shows or hides the footer and the empty view. Tapping the
 * footer asks for the next page by the same path; tapping a row opens the place of that check-in.
 */
package com.ralvitor.maapin.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.info.UserCheckinsInfo;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.my.MyLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.search.ShopDetailAct;
import com.ralvitor.util.TimeStringUtil;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

/**
 * 足迹: where the user under the "user" extra has checked in (MyLogic.getCheckinsByUid, request 23),
 * newest first, 10 a page; the footer row loads the next page. Tapping a check-in opens its
 * place (ShopDetailAct).
 */
public class MyFeetAct extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * What codes that carry the reply of getCheckinsByUid from the callback to mHandler, one for
	 * success and one for an error.
	 */
	private static final int MSG_OK = 0xE0;
	private static final int MSG_ERR = 0xE1;

	private UserInfo user;
	/**
	 * Set while a page request is running; getData returns at once while it is set, so a second
	 * tap on the footer cannot ask for the same offset twice. mHandler clears it for success and
	 * error alike.
	 */
	private boolean requesting;
	/**
	 * Every page loaded so far, in order; its size is the next request's offset and its hasMore
	 * decides whether the footer shows.
	 */
	private final BaseListInfo<UserCheckinsInfo> list = new BaseListInfo<UserCheckinsInfo>();
	private ListView mListView;
	private TextView footerView;
	private BaseAdapter mAdapter;

	@Override
	protected void initContext() {
		Bundle bundle = getIntent().getExtras();
		user = bundle == null ? null : (UserInfo) bundle.getSerializable("user");
		// A missing extra or an empty user id would give a request for no one, so the screen
		// closes before any view is built.
		if (user == null || TextUtils.isEmpty(user.userid)) {
			showToast("数据访问异常");
			finish();
			return;
		}
		setContentView(R.layout.my_foot);
		setTitle(YeetouchUtil.getUserTag(user) + "的足迹");
		mListView = (ListView) findViewById(R.id.list);
		footerView = ViewUtil.getFooterView(this);
		// Hidden until a reply says more pages exist.
		footerView.setVisibility(View.GONE);
		mListView.addFooterView(footerView);
		mAdapter = new FeetAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		getData();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void getData() {
		if (requesting) {
			return;
		}
		requesting = true;
		showPs();
		// The answer is a page of check-ins (a BaseListInfo of UserCheckinsInfo), so the callback
		// is given raw: MyLogic declares it for a single UserCheckinsInfo.
		new MyLogic().getCheckinsByUid(new IDataCallback() {
			@Override
			public void onGetData(Object data) {
				// The reply goes through a message so the list and views change on the thread
				// mHandler was made on.
				mHandler.obtainMessage(MSG_OK, data).sendToTarget();
			}

			@Override
			public void onError(String reason) {
				mHandler.obtainMessage(MSG_ERR, reason).sendToTarget();
			}
		}, list.size(), user.userid, "");
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			hidePs();
			requesting = false;
			switch (msg.what) {
			case MSG_OK:
				BaseListInfo<UserCheckinsInfo> data = (BaseListInfo<UserCheckinsInfo>) msg.obj;
				// A null reply counts as an empty page, so the footer and the empty view are still
				// updated.
				list.addAll(data == null ? new BaseListInfo<UserCheckinsInfo>() : data);
				mAdapter.notifyDataSetChanged();
				footerView.setVisibility(list.hasMore ? View.VISIBLE : View.GONE);
				findViewById(R.id.empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case MSG_ERR:
				showToast((CharSequence) msg.obj);
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row comes right after the data rows, so a position at list.size() or above is
		// the footer; it loads more only when the list says more pages exist.
		if (position >= list.size()) {
			if (list.hasMore) {
				getData();
			}
			return;
		}
		UserCheckinsInfo c = list.get(position);
		// A check-in without a place id has nothing to open.
		if (TextUtils.isEmpty(c.poi_id)) {
			return;
		}
		// ShopDetailAct gets a one-item list with index 0, holding only the id and the name of the
		// place.
		PoiInfo p = new PoiInfo();
		p.id = c.poi_id;
		p.name = c.poi_name;
		Intent it = new Intent(this, ShopDetailAct.class);
		it.putExtra(IntentExtras.EXTRA_POI_LIST, new PoiInfo[] { p });
		it.putExtra("index", 0);
		startActivity(it);
	}

	private class FeetAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(baseContext);

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.my_foot_item, parent, false);
			}
			UserCheckinsInfo c = list.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(c.poi_name);
			((TextView) convertView.findViewById(R.id.info)).setText(c.info);
			((TextView) convertView.findViewById(R.id.time)).setText(TimeStringUtil.getTimeString(c.created_at));
			URLImageView img = (URLImageView) convertView.findViewById(R.id.img);
			// Clearing the URL before hiding keeps a recycled row from showing the picture of an
			// earlier check-in.
			if (TextUtils.isEmpty(c.image_url)) {
				img.setImageURL(null);
				img.setVisibility(View.GONE);
			} else {
				img.setVisibility(View.VISIBLE);
				img.setImageURL(c.image_url);
			}
			return convertView;
		}
	}
}
