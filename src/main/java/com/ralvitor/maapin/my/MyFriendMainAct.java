/*
 * Shows another user's profile screen. It requires a login, reads the user passed as the "user"
 * extra and fills the name from that extra. It then fetches the full profile through MyLogic. The
 * network callbacks only post Messages to _handler, which handles them on the thread that built
 * the activity. On success the handler stores userInfo, sets getUserInfoSucceed and calls setData,
 * which enables the buttons according to the privacy scopes. The buttons add or delete the friend,
 * send a private message, or open the detail, friends, footprint and news screens.
 */
package com.ralvitor.maapin.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.http.params.PrivateLetterParams;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.my.MyLogic;
import com.ralvitor.logic.usr.UsrLogic;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.widget.ChequerDrawable;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

public class MyFriendMainAct extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes shared by the friend and private-message callbacks and _handler; each callback
	 * sends its reason or result text as msg.obj.
	 */
	protected static final int MSG_RES_OK = 0xE0;
	protected static final int MSG_RES_ERR = 0xE1;
	protected static final int MSG_SEND_MSG_ERR = 0xE2;
	protected static final int MSG_SEND_MSG_OK = 0xE3;
	private static final int MSG_GETUSERINFO_OK = 0xE4;
	private static final int MSG_GETUSERINFO_ERR = 0xE5;
	/**
	 * Replaced by the "user" extra when one is present; its userid is the target of every request
	 * on this screen.
	 */
	private UserInfo extraUser = new UserInfo();
	private TextView btnAdd;
	private Dialog mDialog;
	private EditText editText;
	/**
	 * Holds the fetched profile once MSG_GETUSERINFO_OK arrives; until then getUserInfoSucceed is
	 * false and the code reads extraUser instead.
	 */
	private UserInfo userInfo = new UserInfo();
	private UsrLogic logic = new UsrLogic();
	private boolean getUserInfoSucceed = false;

	@Override
	protected void initContext() {
		setContentView(R.layout.my_friend_main);
		Bundle bundle = getIntent().getExtras();
		// When the user is not logged in, the screen opens LoginAct and finishes before any view
		// is bound, so btnAdd stays null.
		if (!HttpConfig.checkLogin()) {
			showToast("您还未登陆，请先登陆！");
			startActivity(LoginAct.class);
			finish();
		} else {
			if (bundle != null) {
				UserInfo user = (UserInfo) bundle.getSerializable("user");
				if (user != null)
					extraUser = user;
			}
			// An extra without a userid cannot be queried, so the screen closes here.
			if (TextUtils.isEmpty(extraUser.userid)) {
				showToast("数据访问异常");
				finish();
			} else {
				// 设置背景
				findViewById(R.id.main).setBackgroundDrawable(
						new ChequerDrawable());
				findViewById(R.id.btn_sendmsg).setOnClickListener(this);
				btnAdd = (TextView) findViewById(R.id.btn_add);
				btnAdd.setOnClickListener(this);
				btnAdd.setVisibility(View.VISIBLE);
				// The first label comes from the extra's flag; setData resets it once the fetched
				// profile arrives.
				if (extraUser.isFriend) {
					btnAdd.setText("删除好友");
				}
				TextView nameView = (TextView) findViewById(R.id.my_name);
				// The real name is preferred and the username is the fallback; if both are empty,
				// the layout's own text stays.
				if (!TextUtils.isEmpty(extraUser.realName))
					nameView.setText(extraUser.realName);
				else if (!TextUtils.isEmpty(extraUser.username))
					nameView.setText(extraUser.username);
				// Starts the asynchronous fetch; setData runs later from _handler and not here.
				getUserInfo();
			}
		}
	}

	/**
	 * Runs only on the UI thread from MSG_GETUSERINFO_OK, after userInfo has been replaced by the
	 * fetched profile.
	 */
	private void setData() {
		initUserTag();
		btnAdd.setVisibility(View.VISIBLE);
		findViewById(R.id.layRow1).setVisibility(View.VISIBLE);
		findViewById(R.id.layRow2).setVisibility(View.VISIBLE);
		// A scope of "all" opens the footprint button to everyone, while "friend" opens it only
		// when isFriend is true. For example, "friend" with isFriend false disables it, and any
		// other value also disables it.
		boolean isFootPrintVisible = userInfo.footPrintScope.equals("all")
				|| (userInfo.footPrintScope.equals("friend") && userInfo.isFriend);
		findViewById(R.id.btnFootPrint).setClickable(isFootPrintVisible);
		findViewById(R.id.btnFootPrint).setEnabled(isFootPrintVisible);
		boolean isDetailVisible = userInfo.detailScope.equals("all")
				|| (userInfo.detailScope.equals("friend") && userInfo.isFriend);
		findViewById(R.id.btnDetail).setClickable(isDetailVisible);
		findViewById(R.id.btnDetail).setEnabled(isDetailVisible);
		findViewById(R.id.btnDetail).setOnClickListener(this);
		findViewById(R.id.btnFriends).setOnClickListener(this);
		findViewById(R.id.btnFootPrint).setOnClickListener(this);
		findViewById(R.id.btnLaba).setOnClickListener(this);
		if (userInfo.isFriend) {
			btnAdd.setText("删除好友");
		} else {
			btnAdd.setText("加为好友");
		}
		URLImageView iconView = (URLImageView) findViewById(R.id.icon);
		if (!TextUtils.isEmpty(userInfo.image)) {
			iconView.setImageURL(userInfo.getUserImage());
		}

		TextView nameView = (TextView) findViewById(R.id.my_name);
		if (!TextUtils.isEmpty(userInfo.realName))
			nameView.setText(userInfo.realName);
		else if (!TextUtils.isEmpty(userInfo.username))
			nameView.setText(userInfo.username);
	}

	/**
	 * Both outcomes are posted to _handler rather than handled here. It is also called again from
	 * btnDetail after a failed fetch.
	 */
	private void getUserInfo() {
		IDataCallback<UserInfo> callback = new IDataCallback<UserInfo>() {

			@Override
			public void onGetData(UserInfo data) {
				_handler.sendMessage(Message.obtain(_handler,
						MSG_GETUSERINFO_OK, data));
			}

			@Override
			public void onError(String reason) {
				Log.e("getMyInfo", reason);
				_handler.sendMessage(Message.obtain(_handler,
						MSG_GETUSERINFO_ERR, reason));
			}

		};
		new MyLogic().getInfoByUserId(extraUser.userid, callback);
	}

	private void initUserTag() {
	}

	/**
	 * Toggles between the layRow1 row and the lay_metirals panel, and the return button switches
	 * back to the row.
	 */
	private void showWheat(boolean isShowWheat) {
		findViewById(R.id.layRow1).setVisibility(
				isShowWheat ? View.VISIBLE : View.GONE);
		findViewById(R.id.lay_metirals).setVisibility(
				isShowWheat ? View.GONE : View.VISIBLE);
		findViewById(R.id.btnReturn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showWheat(true);
					}
				});
	}

	@Override
	public void onClick(View mView) {
		Intent intent = new Intent();
		switch (mView.getId()) {
		case R.id.btn_add:
			// The extra's flag decides until the profile has loaded, then the fetched flag decides,
			// matching the button label.
			if (getUserInfoSucceed ? userInfo.isFriend : extraUser.isFriend)
				new AlertDialog.Builder(baseContext)
						.setTitle("删除好友")
						.setMessage("是否要确定删除该好友?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dellFriend(extraUser.userid);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			else {
				// This local editText hides the field of the same name. The add dialog is rebuilt
				// on every click, whereas the message dialog is cached.
				final LinearLayout ll = new LinearLayout(baseContext);
				final EditText editText = new EditText(baseContext);
				editText.setHint("说点什么吧……");
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 10;
				params.rightMargin = 10;
				editText.setLayoutParams(params);
				editText.setLines(4);
				editText.setGravity(Gravity.LEFT | Gravity.TOP);
				ll.addView(editText);

				new AlertDialog.Builder(baseContext)
						.setInverseBackgroundForced(true)
						.setTitle("申请添加" + (getUserInfoSucceed ? userInfo : extraUser).getName() + "为好友")
						.setView(ll)
						.setPositiveButton("确定 ",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										String msg = editText.getText()
												.toString();
										// The add request uses the extra's id, like delete.
										addFriend(extraUser.userid, msg);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
			}
			break;
		case R.id.btn_sendmsg:
			// The message dialog is built once and cached in mDialog. The field editText keeps its
			// input box so later opens can clear the previous text.
			if (mDialog == null) {
				LinearLayout ll = new LinearLayout(this);
				final EditText editText = new EditText(this);
				this.editText = editText;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 10;
				params.rightMargin = 10;
				editText.setLayoutParams(params);
				editText.setLines(4);
				editText.setGravity(Gravity.LEFT | Gravity.TOP);
				ll.addView(editText);
				mDialog = new AlertDialog.Builder(this)
						.setInverseBackgroundForced(true).setTitle("发送信息")
						.setView(ll)
						.setPositiveButton("发送", new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String msg = editText.getText().toString();
								// Blank or whitespace-only input is rejected. For example, "   "
								// trims to length 0, so a toast is shown and nothing is sent.
								if (TextUtils.isEmpty(msg)
										|| msg.trim().length() <= 0)
									showToast("输入消息内容为空，消息发送失败");
								else
									sendMsg(msg, extraUser.userid);
							}
						}).create();
			} else {
				editText.setText("");
			}
			mDialog.show();
			break;
		case R.id.btnDetail:
			// Detail needs the fetched profile. Without it, a tap shows a toast and retries the
			// fetch instead of opening the detail screen.
			if (getUserInfoSucceed) {
				intent.setClass(this, UserDetailAct.class);
				intent.putExtra("user", userInfo);
				startActivity(intent);
			} else {
				showToast("获取详细资料失败，请稍侯再试");
				getUserInfo();
			}

			break;
		case R.id.btnFriends:
			// The friends, footprint and news screens get extraUser, the object passed in, not the
			// fetched profile.
			intent.setClass(baseContext, MyFriendsAct.class);
			intent.putExtra("user", extraUser);
			startActivity(intent);
			break;
		case R.id.btnFootPrint:
			intent.setClass(baseContext, MyFeetAct.class);
			intent.putExtra("user", extraUser);
			startActivity(intent);
			break;
		case R.id.btnLaba:
			intent.setClass(baseContext, MyFreshNewsAct.class);
			intent.putExtra("user", extraUser);
			startActivity(intent);
			break;
		}
	}

	private Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RES_OK:
				showToast((CharSequence) msg.obj);
				break;
			case MSG_RES_ERR:
				showToast((CharSequence) msg.obj);
				// A failed add request leaves the add button enabled so the user can try again.
				btnAdd.setEnabled(true);
				break;
			case MSG_SEND_MSG_OK:
				showToast((CharSequence) msg.obj);
				break;
			case MSG_SEND_MSG_ERR:
				showToast((CharSequence) msg.obj);
				break;
			case MSG_GETUSERINFO_OK:
				// Replaces the placeholder profile and sets the flag before setData, so later
				// clicks see the fetched data.
				userInfo = (UserInfo) msg.obj;
				getUserInfoSucceed = true;
				setData();
				break;
			case MSG_GETUSERINFO_ERR:
				// The flag stays false, so the next btnDetail tap refetches.
				getUserInfoSucceed = false;
				showToast((CharSequence) msg.obj);
				break;
			}
		}
	};

	/**
	 * Builds a private letter addressed to userId and shows the server's reply text or error
	 * reason as a toast via _handler.
	 */
	private void sendMsg(String msg, String userId) {
		PrivateLetterParams params = new PrivateLetterParams();
		params.to_user_id = userId;
		params.info = msg;
		IDataCallback<String> dataCallback = new IDataCallback<String>() {

			@Override
			public void onGetData(String data) {
				_handler.obtainMessage(MSG_SEND_MSG_OK, data).sendToTarget();
			}

			@Override
			public void onError(String reason) {
				_handler.obtainMessage(MSG_SEND_MSG_ERR, reason).sendToTarget();
			}

		};
		logic.sendMsg(params, dataCallback);
	}

	private void dellFriend(String id) {
		// Either result reaches _handler as MSG_RES_OK and is only shown as a toast, so the button
		// label is not changed here.
		logic.delFriend(id, new IDataCallback<String>() {

			@Override
			public void onGetData(String data) {
				_handler.obtainMessage(MSG_RES_OK, data).sendToTarget();
			}

			@Override
			public void onError(String reason) {
				_handler.obtainMessage(MSG_RES_OK, reason).sendToTarget();
			}

		});
	}

	private void addFriend(String userId, String msg) {
		// A success shows the reply text, and a failure goes through MSG_RES_ERR, which also
		// enables btnAdd.
		logic.addFriend(userId, msg, new IDataCallback<String>() {

			@Override
			public void onGetData(String data) {
				_handler.obtainMessage(MSG_RES_OK, data).sendToTarget();
			}

			@Override
			public void onError(String reason) {
				_handler.obtainMessage(MSG_RES_ERR, reason).sendToTarget();
			}

		});
	}
}
