/*
 * The logged-in user's own page. initContext checks the login and wires the entries. Each onResume
 * shows the stored user at once, then asks the server for the user's details and panel counts.
 * Both replies go through mHandler: the details are merged into the stored user and saved, and the
 * panel refreshes the friend and message counts. Replies that come after the page closes, or for a
 * user who is no longer the logged-in one, are dropped.
 */
package com.ralvitor.maapin.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.db.Store;
import com.ralvitor.http.info.MyPanelInfo;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.my.MyLogic;
import com.ralvitor.logic.usr.UsrLogic;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.groups.GroupMineAct;
import com.ralvitor.maapin.message.PushMessageAct;
import com.ralvitor.maapin.message.RTMsgListAct;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.maapin.settings.friends.SearchUserAct;
import com.ralvitor.maapin.settings.sync.SyncAct;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

/**
 * 我的主页: the logged-in user's own page. Shows the avatar, name and mail (refreshed from the
 * server's details of the user, get_personal_info, as the login answer has no mail), the counters
 * of the user's panel (get_my_panel: new messages, friends) and the entries to the user's friends,
 * footprints, posts (喇叭), groups, messages, pushes, friend search, SNS accounts and own
 * details, and a logout. Without a login it sends the user to LoginAct and closes.
 */
public class MyMapingAct extends BaseActivity implements View.OnClickListener {

	/**
	 * What codes for the two replies that onResume asks for.
	 */
	private static final int MSG_PANEL_OK = 0xE0;
	private static final int MSG_USER_OK = 0xE1;

	private MyLogic logic = new MyLogic();
	/**
	 * The last panel reply; null until one arrives, and showCounts then uses its defaults.
	 */
	private MyPanelInfo panel;

	@Override
	protected void initContext() {
		if (!MPApplication.isLogin()) {
			showToast("您还未登陆，请先登陆！");
			startActivity(LoginAct.class);
			finish();
			return;
		}
		setContentView(R.layout.my_maapin_new);
		setTitle("我的主页");
		findViewById(R.id.titleBar).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
		// Each of these is a clickable entry that onClick dispatches by id.
		int[] ids = { R.id.my_modify, R.id.my_menu1, R.id.my_menu2, R.id.my_menu3, R.id.my_menu4, R.id.my_menu5,
				R.id.my_menu6, R.id.my_menu8, R.id.my_menu9, R.id.btn_login };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The login check in initContext may already have closed the page; nothing is loaded then.
		if (isFinishing()) {
			return;
		}
		// logged out elsewhere (settings) while this page was below
		if (!MPApplication.isLogin()) {
			finish();
			return;
		}
		showUser();
		// The user id is kept with the request so mHandler can tell whether the reply still
		// belongs to the logged-in user.
		final String uid = appContext.userId;
		new UsrLogic().getInfoByUserId(uid, new IDataCallback<UserInfo>() {
			@Override
			public void onGetData(UserInfo data) {
				mHandler.obtainMessage(MSG_USER_OK, new Object[] { uid, data }).sendToTarget();
			}

			@Override
			public void onError(String reason) {
				// the page shows what the login gave
			}
		});
		logic.getMyPanel(new IDataCallback<MyPanelInfo>() {
			@Override
			public void onGetData(MyPanelInfo data) {
				mHandler.obtainMessage(MSG_PANEL_OK, data).sendToTarget();
			}

			@Override
			public void onError(String reason) {
				// the page works without its counters
			}
		});
	}

	/**
	 * Fills the header from MPApplication.user, which is the login's copy until a details reply
	 * has been merged, and redraws the counts.
	 */
	private void showUser() {
		UserInfo user = MPApplication.user;
		((TextView) findViewById(R.id.my_name)).setText(user.getName());
		((TextView) findViewById(R.id.my_email)).setText(user.eamil);
		URLImageView icon = (URLImageView) findViewById(R.id.my_icon);
		icon.setImageURL(TextUtils.isEmpty(user.image) ? null : user.getUserImage());
		showCounts();
	}

	private void showCounts() {
		// Without a panel the message count adds nothing and the friend count is left out.
		String msgs = panel == null ? "0" : panel.msg_counts;
		String friends = panel == null ? "" : panel.friend_counts;
		((TextView) findViewById(R.id.my_menu1)).setText(TextUtils.isEmpty(friends) ? "我的好友" : "我的好友(" + friends + ")");
		// The total adds the messages held in the app to the panel's count: 2 held and "3" from
		// the panel show 我的消息(5). A count that is not a number is skipped, so only the held
		// messages count.
		int n = MPApplication.appContext.msgList.size();
		try {
			n += Integer.parseInt(msgs);
		} catch (NumberFormatException e) {
		}
		((TextView) findViewById(R.id.my_menu5)).setText(n > 0 ? "我的消息(" + n + ")" : "我的消息");
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Null replies and replies after the page closes change nothing.
			if (msg.obj == null || isFinishing()) {
				return;
			}
			if (msg.what == MSG_PANEL_OK) {
				panel = (MyPanelInfo) msg.obj;
				showCounts();
			} else if (msg.what == MSG_USER_OK) {
				Object[] o = (Object[]) msg.obj;
				UserInfo u = MPApplication.user;
				// dropped when the user logged out or changed meanwhile
				if (u == null || !o[0].equals(appContext.userId)) {
					return;
				}
				// The merge keeps the stored userid and conf, since copyInfo may replace them with
				// the reply's values.
				String conf = u.conf;
				u.copyInfo((UserInfo) o[1]);
				u.userid = (String) o[0];
				u.conf = conf;
				// Saved so the merged details outlast this page.
				Store.saveUser(appContext);
				showUser();
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.my_modify:
			it.setClass(this, UserDetailAct.class);
			it.putExtra("user", MPApplication.user);
			startActivity(it);
			break;
		case R.id.my_menu1:
			it.setClass(this, MyFriendsAct.class);
			it.putExtra("user", MPApplication.user);
			startActivity(it);
			break;
		case R.id.my_menu2:
			it.setClass(this, MyFeetAct.class);
			it.putExtra("user", MPApplication.user);
			startActivity(it);
			break;
		case R.id.my_menu3:
			it.setClass(this, MyFreshNewsAct.class);
			it.putExtra("user", MPApplication.user);
			startActivity(it);
			break;
		case R.id.my_menu4:
			startActivity(GroupMineAct.class);
			break;
		case R.id.my_menu5:
			startActivity(RTMsgListAct.class);
			break;
		case R.id.my_menu6:
			startActivity(PushMessageAct.class);
			break;
		case R.id.my_menu8:
			startActivity(SearchUserAct.class);
			break;
		case R.id.my_menu9:
			startActivity(SyncAct.class);
			break;
		case R.id.btn_login:
			new AlertDialog.Builder(this).setTitle("用户注销").setMessage("确定要注销当前用户吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The page closes after logout, since all of its content needs a
							// login.
							appContext.logout();
							finish();
						}
					}).setNegativeButton("取消", null).show();
			break;
		}
	}
}
