/*
 * Shows one user's posts, or that user's saved posts, in a list from AbsFreshNewsListAct, with a
 * header row that switches between the two. changeTab sets the title and header text and reloads,
 * and requestPage then picks the request by the current tab. Only on one's own saved tab is a
 * delete action added. A successful delete takes the post out of the shown list.
 */
package com.ralvitor.maapin.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.info.FreshNewsInfo;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.freshnews.AbsFreshNewsListAct;

import bradavio.com.etouch.maapin.R;

/**
 * 某个用户（"user"）的喇叭[46]和收藏的喇叭[45]。看自己的收藏时可以删除收藏[28]。
 */
public class MyFreshNewsAct extends AbsFreshNewsListAct implements View.OnClickListener {

	private UserInfo user;
	/** 是否在看收藏 */
	private boolean favTab;
	private TextView switchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = (UserInfo) getIntent().getSerializableExtra(IntentExtras.EXTRA_USER);
		if (user == null || TextUtils.isEmpty(user.userid)) {
			finish();
			showToast("访问异常");
			return;
		}
		setContentView(R.layout.my_roaring);
		// 列表顶部的一行在“发的喇叭”和“收藏的喇叭”之间切换
		switchView = new TextView(this);
		switchView.setGravity(Gravity.CENTER);
		// Padding of 10 density-independent pixels: on a screen with density 1.5 this is 15
		// pixels.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		switchView.setPadding(pad, pad, pad, pad);
		switchView.setOnClickListener(this);
		ListView lv = (ListView) findViewById(R.id.list);
		lv.addHeaderView(switchView);
		initList(lv);
		// Opens on the user's own posts; this call also starts the first load.
		changeTab(false);
	}

	private boolean isMe() {
		// False when the application context is not set, so the title then names the user instead
		// of 我.
		return MPApplication.appContext != null
				&& user.userid.equals(MPApplication.appContext.userId);
	}

	private void changeTab(boolean fav) {
		favTab = fav;
		String who = isMe() ? "我" : user.getName();
		setTitle(who + (fav ? "收藏的喇叭" : "的喇叭"));
		// The header names the other tab, the one a tap switches to.
		switchView.setText(fav ? "查看" + who + "发的喇叭" : "查看" + who + "收藏的喇叭");
		loadPage(true);
	}

	@Override
	protected void requestPage(int start, IDataCallback callback) {
		if (favTab) {
			// start is the item offset; pageOf turns it into what both requests take.
			logic.getUserFavoriteSpeaks(callback, pageOf(start), user.userid);
		} else {
			logic.getUserSpeaks(callback, pageOf(start), user.userid);
		}
	}

	@Override
	protected String[] getItemActions(FreshNewsInfo info) {
		if (favTab && isMe()) {
			// Five actions ending with 删除收藏, so that action arrives in onItemAction as index 4.
			return new String[] { "查看回复", "TA的喇叭", "转发给好友", "分享到微博社区", "删除收藏" };
		}
		return super.getItemActions(info);
	}

	@Override
	protected void onItemAction(int which, final FreshNewsInfo info) {
		if (which != 4) {
			super.onItemAction(which, info);
			return;
		}
		logic.delFavoriteSpeaks(new IDataCallback<String>() {

			@Override
			public void onGetData(String data) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_TOAST,
						TextUtils.isEmpty(data) ? "已删除。" : data));
				// The list and adapter change on the UI thread, as the callback may arrive on
				// another.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mData.remove(info);
						mAdapter.notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_TOAST, reason));
			}
		}, info.id);
	}

	@Override
	public void onClick(View v) {
		// Ignored while a page is loading, so a reply for one tab cannot land after the switch to
		// the other.
		if (v == switchView && !requesting) {
			changeTab(!favTab);
		}
	}
}
