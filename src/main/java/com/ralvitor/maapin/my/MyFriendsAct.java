/*
 * Lists the friends of the user passed as the "user" extra, ten at a time. getFriends requests the
 * page at offset start, and mHandler appends each page, decides whether the footer "load more" row
 * stays and refreshes the adapter. Tapping the footer advances start by 10 and fetches again.
 * Tapping an entry opens MyMapingAct for the logged-in user and MyFriendMainAct for anyone else.
 * The title button and the options menu both open SearchUserAct.
 */
package com.ralvitor.maapin.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.usr.UsrLogic;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.my.adapter.FriendsAdapter;
import com.ralvitor.maapin.settings.friends.SearchUserAct;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;

public class MyFriendsAct extends BaseActivity implements AdapterView.OnItemClickListener {

	protected static final int MSG_GET_FRIENDS_FAULT = 0xD00002;
	private static final int MSG_GET_FRIENDS_SUCCESS = 0xD00001;
	private ArrayList<UserInfo> userList;
	private UserInfo currentUser;
	private ListView mListView;
	private FriendsAdapter mAdapter;
	private TextView footerView;
	private UsrLogic logic = new UsrLogic();
	/**
	 * Offset of the page last requested; it grows by 10 per footer tap and steps back on a failed
	 * fetch.
	 */
	private int start = 0;
	private String userTag = "Ta";

	@Override
	protected void initContext() {
		setContentView(R.layout.my_friends);
		findViewById(R.id.btnRight).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(baseContext, SearchUserAct.class);
						// CLEAR_TOP with SINGLE_TOP reuses an existing SearchUserAct in the task
						// instead of stacking another copy.
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(it);
					}
				});
		mListView = (ListView) findViewById(R.id.list);
		mListView.setDivider(YeetouchUtil
				.getAntiAliasDrawable(R.drawable.black_line));
		// The footer is added before any adapter is set, an order that older Android ListView
		// versions require.
		footerView = ViewUtil.getFooterView(this);
		footerView.setVisibility(View.GONE);
		mListView.addFooterView(footerView);
		mListView.setOnItemClickListener(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			currentUser = (UserInfo) bundle.getSerializable("user");
			if (TextUtils.isEmpty(currentUser.userid)) {
				showToast("数据访问异常");
				Log.e(getClass().getSimpleName(), "ErrorExtra uid");
				finish();
			} else {
				// The tag from YeetouchUtil prefixes the title; if no valid user arrives, the
				// default "Ta" stays.
				userTag = YeetouchUtil.getUserTag(currentUser);
				setTitle(userTag + "的好友");
				getFriends(currentUser.userid);
			}
		} else {
			showToast("数据访问异常");
			Log.e(getClass().getSimpleName(), "ErrorExtra user");
			finish();
		}
	}

	private void setError() {
	}

	private void getFriends(String userId) {
		// Shows the progress indicator; mHandler hides it on either outcome.
		showPs();
		IDataCallback<ArrayList<UserInfo>> dataCallback = new IDataCallback<ArrayList<UserInfo>>() {

			@Override
			public void onGetData(ArrayList<UserInfo> data) {
				mHandler.obtainMessage(MSG_GET_FRIENDS_SUCCESS, data)
						.sendToTarget();
			}

			@Override
			public void onError(String reason) {
				Message.obtain(mHandler, MSG_GET_FRIENDS_FAULT, reason)
						.sendToTarget();
			}

		};
		// The current offset is sent; the footer advances it by a page.
		logic.getFriendList(userId, dataCallback, start);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hidePs();
			switch (msg.what) {
			case MSG_GET_FRIENDS_SUCCESS:
				// The first non-empty page, or a reply while the list is still empty, creates the
				// adapter on the returned list. Later pages are appended to that same list, which
				// the adapter already reads.
				if (userList == null || userList.size() == 0 || mAdapter == null) {
					userList = (ArrayList<UserInfo>) msg.obj;
					mAdapter = new FriendsAdapter(baseContext, userList);
					mListView.setAdapter(mAdapter);
				} else {
					userList.addAll((ArrayList<UserInfo>) msg.obj);
				}
				if (userList.size() == 0) {
					setError();
					footerView.setVisibility(View.GONE);
					if (footerView != null) {
						mListView.removeFooterView(footerView);
						footerView = null;
					}
				} else {
					// A short page means there is no more data. For example, with start=10, 17
					// entries is below 20, so the footer is removed; 20 entries keeps it visible
					// for the next page.
					if (userList.size() < start + 10) {
						footerView.setVisibility(View.GONE);
						if (footerView != null) {
							mListView.removeFooterView(footerView);
							footerView = null;
						}
					} else
						footerView.setVisibility(View.VISIBLE);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_GET_FRIENDS_FAULT:
				Toast.makeText(baseContext, (String) msg.obj, Toast.LENGTH_LONG).show();
				// The failed page was not added, so the footer asks for the same offset again.
				if (start > 0)
					start -= 10;
				setError();
				break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, "添加好友").setIcon(R.drawable.ic_menu_add_friend);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item is matched by its title, so it must equal the text added in
		// onCreateOptionsMenu.
		if (item.getTitle().equals("添加好友")) {
			Intent it = new Intent(this, SearchUserAct.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(it);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are ignored until the first page has loaded.
		if (userList == null || userList.size() == 0 || mAdapter == null)
			return;
		// The footer sits after the list rows, so any position at or past the list size is the
		// footer.
		if (position >= userList.size()) {
			if (isLoading)
				return;
			// Footer
			start += 10;
			getFriends(currentUser.userid);
		} else {
			final UserInfo user = userList.get(position);
			// The logged-in user's own entry opens their own map screen instead of a profile.
			if (user.userid.equals(MPApplication.user.userid)) {
				Intent i = new Intent(this, MyMapingAct.class);
				startActivity(i);
			} else {
				Intent intent = new Intent(this, MyFriendMainAct.class);
				// When the list's owner id equals appContext.userId, every entry is marked as a
				// friend, so the profile screen offers deletion.
				if (currentUser.userid.equals(appContext.userId))
					user.isFriend = true;
				intent.putExtra("user", user);
				startActivity(intent);
			}
		}
	}

}
