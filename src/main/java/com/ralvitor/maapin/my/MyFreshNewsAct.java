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
import com.ralvitor.http.info.FreshNewsInfo;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.speak.FreshNewsLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.ImageActivity;
import com.ralvitor.util.TimeStringUtil;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

/**
 * 喇叭: the posts (fresh news) of the user under the "user" extra, newest first, 10 a page
 * (get_user_fresh_news); the footer row loads the next page. Tapping a post with a picture shows
 * the picture full screen.
 */
public class MyFreshNewsAct extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final int MSG_OK = 0xE0;
	private static final int MSG_ERR = 0xE1;

	private UserInfo user;
	private int page = 0;
	private boolean requesting;
	private final BaseListInfo<FreshNewsInfo> list = new BaseListInfo<FreshNewsInfo>();
	private ListView mListView;
	private TextView footerView;
	private BaseAdapter mAdapter;
	private FreshNewsLogic logic = new FreshNewsLogic();

	@Override
	protected void initContext() {
		Bundle bundle = getIntent().getExtras();
		user = bundle == null ? null : (UserInfo) bundle.getSerializable("user");
		if (user == null || TextUtils.isEmpty(user.userid)) {
			showToast("数据访问异常");
			finish();
			return;
		}
		setContentView(R.layout.my_roaring);
		setTitle(YeetouchUtil.getUserTag(user) + "的喇叭");
		mListView = (ListView) findViewById(R.id.list);
		footerView = ViewUtil.getFooterView(this);
		footerView.setVisibility(View.GONE);
		mListView.addFooterView(footerView);
		mAdapter = new NewsAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		getData();
	}

	private void getData() {
		if (requesting) {
			return;
		}
		requesting = true;
		showPs();
		logic.getUserSpeaks(new IDataCallback<BaseListInfo<FreshNewsInfo>>() {
			@Override
			public void onGetData(BaseListInfo<FreshNewsInfo> data) {
				mHandler.obtainMessage(MSG_OK, data).sendToTarget();
			}

			@Override
			public void onError(String reason) {
				mHandler.obtainMessage(MSG_ERR, reason).sendToTarget();
			}
		}, page, user.userid);
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			hidePs();
			requesting = false;
			switch (msg.what) {
			case MSG_OK:
				BaseListInfo<FreshNewsInfo> data = (BaseListInfo<FreshNewsInfo>) msg.obj;
				list.addAll(data == null ? new BaseListInfo<FreshNewsInfo>() : data);
				page++;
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
		if (position >= list.size()) {
			// 更多
			if (list.hasMore) {
				getData();
			}
			return;
		}
		FreshNewsInfo info = list.get(position);
		if (!TextUtils.isEmpty(info.image_url)) {
			Intent it = new Intent(this, ImageActivity.class);
			it.putExtra(IntentExtras.EXTRA_URL, info.image_url);
			startActivity(it);
		}
	}

	private class NewsAdapter extends BaseAdapter {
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
				convertView = inflater.inflate(R.layout.my_roaring_item, parent, false);
			}
			FreshNewsInfo info = list.get(position);
			((URLImageView) convertView.findViewById(R.id.icon)).setImageURL(
					TextUtils.isEmpty(info.user_image_url) ? null : info.user_image_url);
			((TextView) convertView.findViewById(R.id.user_name)).setText(
					TextUtils.isEmpty(info.user_name) ? user.getName() : info.user_name);
			((TextView) convertView.findViewById(R.id.comment_text)).setText(info.info);
			((TextView) convertView.findViewById(R.id.comment_time)).setText(TimeStringUtil.getTimeString(info.created_at));
			((TextView) convertView.findViewById(R.id.comment_relay_count)).setText("回复" + info.reply_counts);
			URLImageView img = (URLImageView) convertView.findViewById(R.id.img);
			if (TextUtils.isEmpty(info.image_url)) {
				img.setImageURL(null);
				img.setVisibility(View.GONE);
			} else {
				img.setVisibility(View.VISIBLE);
				img.setImageURL(info.image_url);
			}
			return convertView;
		}
	}
}
