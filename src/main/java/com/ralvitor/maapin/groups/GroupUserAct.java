/*
 * Shows the members of one group (the poiId from the base class) in a paged list, loads another
 * page when the footer row is tapped, and lets the user message each member or add or remove them
 * as a friend. Requests go through GroupLogic and UsrLogic with IDataCallback objects, and those
 * callbacks only post messages to mHandler or friendHandler, which update the list and show
 * toasts. Paging state lives in the shared param object: page.start moves by pageSize per load,
 * and page.hasNext is set from the size of each returned batch. initContext must fill param.poiId
 * before the first getUserList call.
 */
package com.ralvitor.maapin.groups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.GpUserInfo;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.http.params.GetGpUsersParam;
import com.ralvitor.http.params.GpLetterParam;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.gp.GroupLogic;
import com.ralvitor.logic.usr.UsrLogic;
import com.ralvitor.maapin.my.MyFriendMainAct;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;

/**
 * 群组用户列表界面
 */
public class GroupUserAct extends BaseGpAct implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private TextView footerView;
	private LocalAdapter mAdapter;
	private LayoutInflater mInflater;
	/**
	 * Only data source for the adapter; each loaded page is appended, so row positions match
	 * indexes here.
	 */
	private ArrayList<GpUserInfo> dataList = new ArrayList<GpUserInfo>();
	//请求体
	private GetGpUsersParam param = new GetGpUsersParam();
	private GroupLogic gpLogic = new GroupLogic();
	private UsrLogic usrLogic = new UsrLogic();

	
	/**
	 * Builds the list and starts the first load; the footer is added before setAdapter, which
	 * ListView requires on older platform versions.
	 */
	@Override
	protected void initContext() {
		setContentView(R.layout.gp_friends);
		
		mListView = (ListView) findViewById(R.id.list);
		footerView = ViewUtil.getFooterView(this);
		footerView.setVisibility(View.GONE);
		mListView.addFooterView(footerView);
		mListView.setOnItemClickListener(this);
		this.mInflater = LayoutInflater.from(this.baseContext);
		this.mAdapter = new LocalAdapter();
		this.mListView.setAdapter(mAdapter);
		
		// getUserList sends param as it stands, so the group id must be copied in before the first
		// request.
		param.poiId = poiId;
		getUserList();
	}
	
	//异步消息
	protected static final int MSG_RES_OK = 224;
    /**
     * Codes handled by mHandler: the first two report a page load, the last two report sending a
     * message to a member.
     */
    protected static final int MSG_RES_ERR = 225;
    protected static final int MSG_SEND_MSG_ERR = 226;
    protected static final int MSG_SEND_MSG_OK = 227;

    //数据获取
	private void getUserList(){
		//数据获取完毕的回调  
        showPs();
		// Sets hasNext from the batch size before posting, so the handler already knows whether to
		// keep the footer; for example, with a pageSize of 20, a batch of 20 means another page
		// may exist and a batch of 7 means this was the last.
		IDataCallback<ArrayList<GpUserInfo>> dataCallback = new IDataCallback<ArrayList<GpUserInfo>>() {

			@Override
			public void onGetData(ArrayList<GpUserInfo> data) {
				//返回条数等于每页条数时认为还有下一页
				if(data.size()==param.page.pageSize){
					param.page.hasNext = true;
				}else{
					param.page.hasNext = false;
				}
				//发送到handler 处理结果
				mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_OK, data));
			}

			@Override
			public void onError(String error) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_ERR, error));
			}
		};
		
		gpLogic.getGpUsers(param, dataCallback);
	}
    //数据处理handler
    private Handler mHandler = new Handler(){
	     // Created with the no-argument constructor while the activity is constructed, so it runs
	     // on the main looper and may touch views; hidePs runs for every code, including send
	     // results.
	     public void handleMessage(android.os.Message msg) {
			hidePs();
			switch (msg.what) {
		      case MSG_RES_OK:
		    	  if(dataList == null){
		    		  dataList = new ArrayList<GpUserInfo>();
		    	  }
		    	  // Later pages are appended and the adapter notified; when the list was empty,
		    	  // the first batch is added and a fresh adapter is installed.
		    	  if(dataList.size() != 0 && mAdapter != null){
		    		  dataList.addAll((ArrayList<GpUserInfo>)msg.obj);//添加到数据源 
			    	  mAdapter.notifyDataSetChanged();
		    	  }else{
		    		  dataList.addAll((ArrayList<GpUserInfo>)msg.obj);
		    		  mAdapter = new LocalAdapter();
		    		  mListView.setAdapter(mAdapter);
		    	  }
		    	  // With no next page the footer is removed, so tapping below the last row no
		    	  // longer starts a load; otherwise it becomes visible as the load-more row.
		    	  if(footerView!= null && !param.page.hasNext){
		    		  mListView.removeFooterView(footerView);
		    	  }else{
		    		  if(footerView != null)
		    			  footerView.setVisibility(View.VISIBLE);
		    	  }
		    	  break;
		    	  
		      // Undoes the step onItemClick made so a retry asks for the same page; for example,
		      // start 40 with pageSize 20 goes back to 20, while a failed first page at 0 stays at
		      // 0.
		      case MSG_RES_ERR:
		    	  if (param.page.start >= param.page.pageSize)
		    	      param.page.start -= param.page.pageSize;
		    	  showToast((CharSequence)msg.obj);
		    	  break;
		      case MSG_SEND_MSG_ERR: 
		    	  showToast((CharSequence)msg.obj);
		    	  break;
		      case MSG_SEND_MSG_OK:
		    	  showToast((CharSequence)msg.obj);
		    	  break;
			}
	     };
    };

	/**
	 * Positions at or past dataList.size() can only be the footer, so only a tap there requests
	 * the next page.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//加载更多
		if(position>=dataList.size()){	
			if (isLoading)
				return;
			// Advances the offset before the request; the error branch in mHandler steps it back
			// if the load fails.
			param.page.start +=	param.page.pageSize;
			getUserList();
			
		}
	}

	
	/**
	 * Binds each GpUserInfo to a row and owns the send-message dialog, which is shared by all
	 * rows, with mMsgUser naming the member it currently targets.
	 */
	private class LocalAdapter extends BaseAdapter {

		private  EditText mEditMsg;
		private Dialog mDialog;
		//当前发送消息的目标用户
		private GpUserInfo mMsgUser;
		
		
		@Override
		public int getCount() {
			// Reports zero rows when the list is null rather than failing.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every listener and visibility below is set again on each call
			// and a reused view never keeps the previous member's state.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.gp_friends_item, parent, false);
			}

			// Final so each listener created below captures this row's member.
			final GpUserInfo info = dataList.get(position);

			URLImageView icon = (URLImageView) convertView.findViewById(R.id.icon);
			icon.setImageURL(info.getUserImage());

			// INVISIBLE keeps the badge's space, so names line up whether or not the member is an
			// admin.
			if (info.isAdmin) {
				convertView.findViewById(R.id.adminIcon).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.adminIcon).setVisibility(View.INVISIBLE);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(info.getName());
			((TextView) convertView.findViewById(R.id.sex)).setText(info.gender);
			
			//发送消息
			View.OnClickListener msgListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is shared, so the target is set on every tap and the send button
					// reads it at click time.
					mMsgUser = info;
					// The dialog is built once on first use; later opens only clear the text left
					// from the last message.
					if (mDialog == null) {
						LinearLayout ll = new LinearLayout(baseContext);
						mEditMsg = new EditText(baseContext);
						LinearLayout.LayoutParams params = 
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.leftMargin = 10;
						params.rightMargin = 10;
						mEditMsg.setLayoutParams(params);
						mEditMsg.setLines(4);
						mEditMsg.setGravity(Gravity.TOP | Gravity.LEFT);
						ll.addView(mEditMsg);
						mDialog = new AlertDialog.Builder(baseContext)
						.setInverseBackgroundForced( true )
						.setTitle("\u53d1\u9001\u4fe1\u606f")
						.setView(ll)
						.setPositiveButton("\u53d1\u9001", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String msg = mEditMsg.getText().toString();
								// Text made only of spaces counts as empty and is not sent.
								if(!TextUtils.isEmpty(msg) && msg.trim().length() > 0) {
									//传递发送信息参数
									GpLetterParam params = new GpLetterParam();
									params.userId = mMsgUser.userid;
									params.info = msg;
									params.recId = "0";
									params.poiId = poiId;
									sendGpMsg(params);
								} else { //没有输入消息内容
									showToast("\u8f93\u5165\u6d88\u606f\u5185\u5bb9\u4e3a\u7a7a\uff0c\u6d88\u606f\u53d1\u9001\u5931\u8d25");
								}
							}
						}).create();
					} else {
						mEditMsg.setText("");
					}
					mDialog.show();
				}
			};
			//设计中两个按钮 都实现消息发送功能
			convertView.findViewById(R.id.btnSend).setOnClickListener(msgListener);
			// The button and its text label share one listener, so either starts a message.
			convertView.findViewById(R.id.tvMsg).setOnClickListener(msgListener);

			//点击条目进入好友界面
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The friend screen gets a UserInfo that carries only the member's id.
					Intent i = new Intent(baseContext, MyFriendMainAct.class);
					UserInfo user = new UserInfo();
					user.userid = info.userid;
					i.putExtra("user", user);
					startActivity(i);
				}
			});
			
			//删除好友
			View.OnClickListener delListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion runs only from the positive button; the empty negative handler just
					// lets the dialog close.
					new AlertDialog.Builder(baseContext)
					.setTitle("\u5220\u9664\u597d\u53cb")
					.setMessage("\u786e\u5b9a\u8981\u5220\u9664\u597d\u53cb"+info.getName()+"?")
					.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dellFriend(info.userid);
						}
					})
					.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					})
					.show();
				}
			};
			convertView.findViewById(R.id.btnDel).setOnClickListener(delListener);
			convertView.findViewById(R.id.tvDel).setOnClickListener(delListener);
			
			//添加好友
			View.OnClickListener addListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the send dialog, this one is built on each tap, and its message is
					// passed on even when empty.
					final LinearLayout ll = new LinearLayout(baseContext);
					final EditText editText = new EditText(baseContext);
					editText.setHint("\u8bf4\u70b9\u4ec0\u4e48\u5427\u2026\u2026");
					LinearLayout.LayoutParams params = 
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = 10;
					params.rightMargin = 10;
					editText.setLayoutParams(params);
					editText.setLines(4);
					editText.setGravity(Gravity.TOP | Gravity.LEFT);
					ll.addView(editText);
					new AlertDialog.Builder(baseContext)
					.setTitle("\u7533\u8bf7\u6dfb\u52a0" + info.getName() + "\u4e3a\u597d\u53cb")
					.setView(ll)
					.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String msg = editText.getText().toString();
							addFriends(info.userid, msg);
						}
					})
					.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.show();
				}
			};
			convertView.findViewById(R.id.btnAdd).setOnClickListener(addListener);
			convertView.findViewById(R.id.tvAdd).setOnClickListener(addListener);

			// Friends show only the delete controls and others only the add controls.
			if (info.isFriend) {
				convertView.findViewById(R.id.btnAdd).setVisibility(View.GONE);
				convertView.findViewById(R.id.tvAdd).setVisibility(View.GONE);
				convertView.findViewById(R.id.tvDel).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.btnDel).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.tvDel).setVisibility(View.GONE);
				convertView.findViewById(R.id.tvAdd).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.btnAdd).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.btnDel).setVisibility(View.GONE);
			}
			
			return convertView;
		}

		//发送群组信息
		private void sendGpMsg(GpLetterParam params) {
			//数据获取完毕的回调  
			IDataCallback<String> dataCallback = new IDataCallback<String>() {

				// Results return to mHandler, which shows the text as a toast and also calls
				// hidePs.
				@Override
				public void onGetData(String data) {
					//发送到handler 处理结果
					mHandler.obtainMessage(MSG_SEND_MSG_OK, data).sendToTarget();
					
				}

				@Override
				public void onError(String error) {
					mHandler.obtainMessage(MSG_SEND_MSG_ERR, error).sendToTarget();
				}
			};
			gpLogic.sendGpMsg(params, dataCallback);
		}

		/**
		 * Codes for friendHandler, used by both add and delete; both outcomes only show the
		 * returned text.
		 */
		private static final int RESULT_ADD_OK = 0;
		private static final int RESULT_ADD_ERROR = -1;
		/**
		 * Built when the adapter is constructed, which happens on the main thread, so its toasts
		 * run there.
		 */
		Handler friendHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case RESULT_ADD_OK:
					showToast((CharSequence)msg.obj);
					break;
				case RESULT_ADD_ERROR:
					showToast((CharSequence)msg.obj);
					break;
				default:
					break;
				}
			}
		};

		/**
		 * Posts the server's reply or error text to friendHandler; the row's buttons are not
		 * changed here.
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
		 * 删除好友
		 * @param userId 好友用户id
		 */
		private void dellFriend(String userId){
			// Reuses the add result codes, so a deletion is reported the same way an add is.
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
		
	}
	
}
