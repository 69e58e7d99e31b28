/*
 * Shows the members of a group in a paged list and lets the user message, add or delete one from a
 * long-press dialog. initContext builds the list with a load-more footer and calls getUserList.
 * Each page comes back through an IDataCallback, is posted to mHandler, appended to dataList and
 * drawn by LocalAdapter. Tapping the footer advances param.page.start and fetches the next page,
 * and a failed fetch rolls it back. Send, add and delete requests also report through callbacks,
 * posted to mHandler or friendHandler, which only show the returned text as a toast.
 */
package com.ralvitor.maapin.groups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.GpUserInfo;
import com.ralvitor.http.params.GetGpUsersParam;
import com.ralvitor.http.params.GpLetterParam;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.gp.GroupLogic;
import com.ralvitor.logic.usr.UsrLogic;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;

/**
 * 群成员管理
 */
public class GroupUserAct3 extends BaseGpAct implements OnItemClickListener {
	/** 获取群成员成功 */
	protected static final int MSG_RES_OK = 0xE0;
	/** 获取群成员失败 */
	protected static final int MSG_RES_ERR = 0xE1;
	/** 发送群消息失败 */
	protected static final int MSG_SEND_MSG_ERR = 0xE2;
	/** 发送群消息成功 */
	protected static final int MSG_SEND_MSG_OK = 0xE3;
	/**
	 * Result codes for friendHandler; adding and deleting a friend both use them, and each code
	 * just toasts the text in msg.obj.
	 */
	private static final int RESULT_ADD_ERROR = -1;
	private static final int RESULT_ADD_OK = 0;
	private ListView mListView;
	private LocalAdapter mAdapter;
	/**
	 * Every loaded page is appended here; adapter positions index straight into it, and any
	 * position at or past its size is the footer row.
	 */
	private ArrayList<GpUserInfo> dataList = new ArrayList<GpUserInfo>();
	/**
	 * Shared paging state: page.start, pageSize and hasNext are read and written by getUserList,
	 * onItemClick and the error branch of mHandler.
	 */
	private GetGpUsersParam param = new GetGpUsersParam();
	private TextView footerView;
	/**
	 * Built on the first "send message" choice and then reused, together with mEditMsg.
	 */
	private Dialog mDialog;
	private EditText mEditMsg;
	/** 消息对话框被复用，收信人每次打开时更新 */
	private String mMsgUserId;
	private GroupLogic gpLogic = new GroupLogic();
	private UsrLogic usrLogic = new UsrLogic();
	/**
	 * Bound to the thread that creates the activity, so list and toast updates from the data
	 * callbacks are applied there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress indicator is hidden for every message, send results included.
			hidePs();
			switch (msg.what) {
			case MSG_RES_OK:
				if (dataList == null) {
					dataList = new ArrayList<GpUserInfo>();
				}					
				// For the first page, or when there is no adapter yet, a fresh LocalAdapter is
				// set; later pages are only appended and notified.
				if (dataList.size() == 0 || mAdapter == null) {
					dataList.addAll((ArrayList<GpUserInfo>) msg.obj);
					mAdapter = new LocalAdapter();
					mListView.setAdapter(mAdapter);
				} else {
					dataList.addAll((ArrayList<GpUserInfo>) msg.obj);
					mAdapter.notifyDataSetChanged();
				}
				// hasNext false removes the footer for good, so no more pages can be requested;
				// otherwise the footer hidden in initContext is shown.
				if (footerView != null && !param.page.hasNext) {
					mListView.removeFooterView(footerView);
				} else if (footerView != null) {
					footerView.setVisibility(View.VISIBLE);
				}
				break;
			case MSG_RES_ERR:
				// Undoes the advance made in onItemClick so the next footer tap asks for the same
				// page again; with pageSize 20, start 40 goes back to 20, while start 0 is left
				// alone.
				if (param.page.start >= param.page.pageSize)
					param.page.start -= param.page.pageSize;
				showToast((CharSequence) msg.obj);
				break;
			case MSG_SEND_MSG_ERR:
				showToast((CharSequence) msg.obj);
				break;
			case MSG_SEND_MSG_OK:
				showToast((CharSequence) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void initContext() {
		setContentView(R.layout.gp_friends);
		mListView = (ListView) findViewById(R.id.list);
		footerView = ViewUtil.getFooterView(this);
		// Stays hidden until the first page arrives and shows that more may follow.
		footerView.setVisibility(View.GONE);
		// The footer is added before setAdapter is called, the order ListView required before API
		// 19.
		mListView.addFooterView(footerView);
		mListView.setOnItemClickListener(this);
		mAdapter = new LocalAdapter();
		mListView.setAdapter(mAdapter);
		// poiId comes from BaseGpAct and must be copied in before the first request.
		param.poiId = poiId;
		// A long press on a row goes to onCreateContextMenu.
		this.registerForContextMenu(mListView);
		getUserList();
	}
	private void getUserList() {
		showPs();
		
		IDataCallback<ArrayList<GpUserInfo>> dataCallback= new IDataCallback<ArrayList<GpUserInfo>>() {
			@Override
			public void onGetData(ArrayList<GpUserInfo> data) {
				// A full page means more may exist: with pageSize 20, 20 results set hasNext true
				// and 13 set it false. A last page of exactly pageSize entries also sets it true,
				// and only the next, shorter fetch clears it.
				if (data.size() == param.page.pageSize) {
					param.page.hasNext = true;
				} else {
					param.page.hasNext = false;
				}
				mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_OK, data));
			}
			
			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_ERR, reason));
			}
		};
		
		gpLogic.getGpUsers(param, dataCallback);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions past the data belong to the footer, so this is a load-more tap; taps on member
		// rows do nothing.
		if (position >= dataList.size()) {
			// Returns early while isLoading is set, so start is not advanced twice for one page.
			if (isLoading)
				return;
			param.page.start += param.page.pageSize;
			getUserList();
		}
	}
		
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			android.view.ContextMenu.ContextMenuInfo menuInfo) {
		// Instead of filling the context menu, this opens its own options dialog; a long press on
		// the footer row is ignored.
		int idx = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		if (idx >= dataList.size()) {
			return;
		}
		final GpUserInfo info = dataList.get(idx);
		// The second item's label follows isFriend, and case 1 below branches on isFriend the same
		// way.
		new AlertDialog.Builder(GroupUserAct3.this).setTitle("操作选项")
				.setItems(new String[] { "发送消息",
						info.isFriend ? "删除好友" : "加为好友" },
						new DialogInterface.OnClickListener() {
							@SuppressWarnings("static-access")
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									// The message dialog is built once; later opens only clear its
									// text.
									if (mDialog == null) {
										LinearLayout ll = new LinearLayout(baseContext);
										mEditMsg = new EditText(baseContext);
										LayoutParams params = new LayoutParams(
												LayoutParams.FILL_PARENT,
												LayoutParams.WRAP_CONTENT);
										params.leftMargin = 10;
										params.rightMargin = 10;
										mEditMsg.setLayoutParams(params);
										mEditMsg.setLines(4);
										mEditMsg.setGravity(Gravity.LEFT
												| Gravity.TOP);
										ll.addView(mEditMsg);
										mDialog = new AlertDialog.Builder(baseContext)
												.setInverseBackgroundForced(true)
												.setTitle("发送信息")
												.setView(ll)
												.setPositiveButton("发送",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																String msg = mEditMsg.getText().toString();
																// Blank or whitespace-only text is rejected with a
																// toast and nothing is sent.
																if (!TextUtils.isEmpty(msg) && msg.trim().length() > 0) {
																	GpLetterParam params = new GpLetterParam();
																	// Read at click time, so it is the member stored
																	// just before the dialog was last shown.
																	params.userId = mMsgUserId;
																	params.info = msg;
																	params.recId = "0";
																	params.poiId = poiId;
																	sendGpMsg(params);
																} else {
																	showToast("输入消息内容为空，消息发送失败");
																}
															}
														}).create();
									} else {
										mEditMsg.setText("");
									}
									// Set on every open, because the reused dialog would otherwise
									// send to the previously chosen member.
									mMsgUserId = info.userid;
									mDialog.show();
									break;
								case 1:
									if (info.isFriend) {
										// Deletion is confirmed first; only the positive button
										// calls dellFriend.
										new AlertDialog.Builder(baseContext)
												.setTitle("删除好友")
												.setMessage(
														"确定要删除好友"
																+ info.getName()
																+ "?")
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dellFriend(info.userid);
															}
														})
												.setNegativeButton("取消",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
															}
														}).show();
									} else {
										// The add-friend dialog is rebuilt each time, and its note
										// is passed to addFriends exactly as typed, even when
										// empty.
										final EditText editText;
										LinearLayout ll = new LinearLayout(baseContext);
										editText = new EditText(baseContext);
										editText.setHint("说点什么吧……");
										LayoutParams params = new LayoutParams(
												LayoutParams.FILL_PARENT,
												LayoutParams.WRAP_CONTENT);
										params.leftMargin = 10;
										params.rightMargin = 10;
										editText.setLayoutParams(params);
										editText.setLines(4);
										editText.setGravity(Gravity.LEFT
												| Gravity.TOP);
										ll.addView(editText);
										new AlertDialog.Builder(baseContext)
												.setTitle("申请添加" + info.getName()+ "为好友")
												.setView(ll)
												.setPositiveButton("确定",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																String msg = editText.getText().toString();
																addFriends(info.userid, msg);
															}
														})
												.setNegativeButton("取消",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
															}
														}).show();
									}
									break;
								}
								// Closes the options dialog after the chosen follow-up dialog has
								// been opened.
								dialog.dismiss();
							}
						}).show();
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	/**
	 * Posts the returned text to mHandler as MSG_SEND_MSG_OK or MSG_SEND_MSG_ERR; both only toast
	 * it.
	 */
	private void sendGpMsg(GpLetterParam params) {
		IDataCallback<String> dataCallback= new IDataCallback<String>() {
			@Override
			public void onGetData(String msg) {
				mHandler.obtainMessage(MSG_SEND_MSG_OK, msg).sendToTarget();
			}
			
			@Override
			public void onError(String reason) {
				mHandler.obtainMessage(MSG_SEND_MSG_ERR, reason).sendToTarget();
			}
		};
		
		gpLogic.sendGpMsg(params, dataCallback);
	}

	/**
	 * Toasts add and delete results; unlike mHandler it leaves the progress indicator alone.
	 */
	Handler friendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT_ADD_OK:
				showToast((CharSequence) msg.obj);
				break;
			case RESULT_ADD_ERROR:
				showToast((CharSequence) msg.obj);
				break;
			}
		}
	};
	
	/**
	 * Sends a friend request carrying the note; the reply text or the error reason goes to
	 * friendHandler.
	 */
	private void addFriends(String userId, String msg) {
		usrLogic.addFriend(userId, msg, new IDataCallback<String>() {

			@Override
			public void onGetData(String data) {
				Message msg = Message.obtain();
				msg.what = RESULT_ADD_OK;
				msg.obj = data;
				friendHandler.sendMessage(msg);
			}
			
			@Override
			public void onError(String reason) {
				Message msg = Message.obtain();
				msg.what = RESULT_ADD_ERROR;
				msg.obj = reason;
				friendHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Removes a friend; its results are posted with the same RESULT_ADD codes as adding one.
	 */
	private void dellFriend(String userId) {
		usrLogic.delFriend(userId, new IDataCallback<String>() {

			@Override
			public void onGetData(String data) {
				Message msg = Message.obtain();
				msg.what = RESULT_ADD_OK;
				msg.obj = data;
				friendHandler.sendMessage(msg);
				
			}

			@Override
			public void onError(String reason) {
				Message msg = Message.obtain();
				msg.what = RESULT_ADD_ERROR;
				msg.obj = reason;
				friendHandler.sendMessage(msg);
				
			}
		});
	}

	
	/**
	 * Binds dataList to rows; the footer is added by ListView itself and is not counted in
	 * getCount.
	 */
	private class LocalAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Dialog mDialog;
		private EditText mEditMsg;
		public LocalAdapter() {
			super();
			mInflater = LayoutInflater.from(baseContext);
		}
		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}
		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are, so every view below is set again each time,
			// including both admin badges and both icon sides.
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.gp_friends_item_3, parent, false);
			}
			GpUserInfo info = dataList.get(position);
			URLImageView icon = (URLImageView) convertView.findViewById(R.id.icon);
			icon.setImageURL(info.getUserImage());
			if (info.isAdmin) {
				convertView.findViewById(R.id.adminIcon).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.adminIcon).setVisibility(View.INVISIBLE);
			}
			
			// The same avatar and badge go on both sides, so whichever side is shown below is
			// filled.
			URLImageView icon1 = (URLImageView) convertView.findViewById(R.id.icon1);
			icon1.setImageURL(info.getUserImage());
			if (info.isAdmin) {
				convertView.findViewById(R.id.adminIcon1).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.adminIcon1).setVisibility(View.INVISIBLE);
			}
			
			// Rows alternate sides: even positions show layIconS and odd ones layIconE, so the
			// third row (position 2) has its icon at layIconS. The text area takes Gp.TopBarColor
			// either way.
			if(position%2==0){
				convertView.findViewById(R.id.layIconE).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.layIconS).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.layIconS).setBackgroundColor(Gp.TopBarColor);
				convertView.findViewById(R.id.layText).setBackgroundColor(Gp.TopBarColor);
			}else{
				convertView.findViewById(R.id.layIconE).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.layIconS).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.layIconE).setBackgroundColor(Gp.TopBarColor);
				convertView.findViewById(R.id.layText).setBackgroundColor(Gp.TopBarColor);
			}			
			
			((TextView)convertView.findViewById(R.id.name)).setText(info.getName());
			((TextView)convertView.findViewById(R.id.sex)).setText(info.gender);
			return convertView;
		}
	}
}
