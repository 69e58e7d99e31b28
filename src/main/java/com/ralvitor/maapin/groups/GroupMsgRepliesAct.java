/*
 * Shows one group message as a fixed header above its paged replies, and lets the user post a
 * reply or share the message. The message comes from the starting intent, EXTRA_GP_MSG for its
 * content and the "id" extra as the parent id. The activity is its own callback for reply pages:
 * getMsgReplies asks GroupLogic for the page at mParam.page.start, onGetData and onError adjust
 * the paging state and post to mHandler, which updates dataList and the adapter. Posted replies
 * are appended locally and counted in mAdded, which onBackPressed hands back as the "diff" result.
 */
package com.ralvitor.maapin.groups;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.FreshNewsInfo;
import com.ralvitor.http.info.GpMsgInfo;
import com.ralvitor.http.params.AddFavParams;
import com.ralvitor.http.params.GetGpMsgParam;
import com.ralvitor.http.params.LeaveGpMsgParam;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SyncLogic;
import com.ralvitor.logic.gp.GroupLogic;
import com.ralvitor.logic.gp.ResultInfo;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

public class GroupMsgRepliesAct extends BaseGpAct implements AdapterView.OnItemClickListener, IDataCallback<BaseListInfo<FreshNewsInfo>>{

	/**
	 * Reply rows only; the ListView's position 0 is the header, so list position p corresponds to
	 * dataList index p - 1.
	 */
	private BaseListInfo<FreshNewsInfo> dataList = new BaseListInfo<FreshNewsInfo>();
	private GetGpMsgParam mParam = new GetGpMsgParam();
	private ListView mListView;
	private LocalAdapter mAdapter;
	private TextView footerView;
	
	protected static final int MSG_RES_OK = 225;
	protected static final int MSG_RES_ERR = 226;
	/**
	 * Codes for mHandler: a reply was posted, or a plain toast from the share sync; MSG_TOAST and
	 * MSG_RES_ERR are handled alike.
	 */
	public static final int MSG_LEAVE_MSG_OK=227;
	public static final int MSG_TOAST= 228;
	private LayoutInflater mInflater;
	
	private GroupLogic logic = new GroupLogic();
	
	private String parentId;
	
	private GpMsgInfo extraGpMsg;
	@Override
	protected void initContext() {
		setContentView(R.layout.gp_msg_reply);
		mInflater = LayoutInflater.from(baseContext);
		View headView = mInflater.inflate(R.layout.gp_msg_reply_header, null);
		// When Gp.MaapinState is false the title image is made visible; when it is true the
		// layout's own visibility is left as is.
		if (!Gp.MaapinState) {
			if (!Gp.MaapinState) {
				findViewById(R.id.titleImg).setVisibility(
						View.VISIBLE);
			} else {
				findViewById(R.id.titleImg).setVisibility(View.GONE);
			}
		}
		Gp.setTopBarColor(findViewById(R.id.titleBar));
		mListView = (ListView) findViewById(R.id.list);
        footerView = ViewUtil.getFooterView(this);
        footerView.setVisibility(View.GONE);
        mListView.addFooterView(footerView);
		mListView.setOnItemClickListener(this);
		// extraGpMsg is used without a null check below, so callers must pass EXTRA_GP_MSG;
		// GroupMsgAct passes it together with the message id under "id".
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			parentId = this.getIntent().getStringExtra("id");
			extraGpMsg = (GpMsgInfo) bundle.getSerializable(IntentExtras.EXTRA_GP_MSG);
		}
		mParam.poiId = poiId;
		if(!TextUtils.isEmpty(extraGpMsg.user.getUserImage())) {
			URLImageView headImg = (URLImageView) headView.findViewById(R.id.icon);
			headImg.setImageURL(extraGpMsg.user.getUserImage());
		}
		TextView nameView = (TextView) headView.findViewById(R.id.name);
		nameView.setText(extraGpMsg.user.getName());
		TextView infoView = (TextView) headView.findViewById(R.id.info);
		infoView.setText(extraGpMsg.info);
		URLImageView img = (URLImageView) headView.findViewById(R.id.img);
		if(!TextUtils.isEmpty(extraGpMsg.img)) {
			img.setImageURL(extraGpMsg.img);
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.GONE);
		}
		TextView timeView = (TextView) headView.findViewById(R.id.createAt);
		timeView.setText(extraGpMsg.createdAt);
		TextView relplyView = (TextView) headView.findViewById(R.id.replyNum);
		// The reply count text is filled in but kept hidden in the header.
		relplyView.setVisibility(View.GONE);
		relplyView.setText("回复"+extraGpMsg.replyNum);
		// Passing false makes the header unselectable, so taps on it are not delivered as row
		// clicks.
		mListView.addHeaderView(headView, null, false);
		mAdapter = new LocalAdapter();
		mListView.setAdapter(mAdapter);
		findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing requires login; without it the login screen opens instead of the dialog.
				if (!HttpConfig.checkLogin()) {
					showToast("您还未登陆，请先登陆！");
					startActivity(LoginAct.class);
				} else {
				new AlertDialog.Builder(baseContext)
		        .setInverseBackgroundForced(true)
		        .setTitle("分享")
		        .setIcon(R.drawable.b8)
		        .setItems(new String[]{"微博社区", "站内信"},
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog,
		                                        int which) {
		                        // which is the index into the item array: 0 is the first label,
		                        // synced through SyncLogic, and 1 is the second, opening ShareAct
		                        // with this message's id.
		                        switch (which){
		                        case 1:
		                        	Intent it = new Intent(baseContext, ShareAct.class);
		        					ShareParam sp = new ShareParam();
		        					sp.tab_name = AddFavParams.TabName.user_fresh_newses.toString();
		        					sp.tab_id = extraGpMsg.id;
		        					it.putExtra("share", sp);
		        					startActivity(it);
		                        	break;
		                        case 0:
		                        	//同步
			        				SyncLogic.createSyncDialog(baseContext, new IDataCallback<String>() {
										@Override
										public void onGetData(String data) {
											String sns = data;
			        						// Sync runs only when the dialog returns a non-empty
			        						// selection; its success and failure text both go
			        						// through MSG_TOAST so the toast shows on the
			        						// handler's thread.
			        						if (!TextUtils.isEmpty(sns)) {
			        							SyncLogic.sync(new IDataCallback<String>() {
													@Override
													public void onError(String reason) {
														mHandler.sendMessage(mHandler.obtainMessage(MSG_TOAST, reason));
													}
													
													@Override
													public void onGetData(String data) {
														mHandler.sendMessage(mHandler.obtainMessage(MSG_TOAST, data));
													}
												}, sns, extraGpMsg.info, ImageManager.getInstance().getFilePathByURL(extraGpMsg.img), getApplication());
			        						}
			        					}

										@Override
										public void onError(String reason) {
										}
									}).show();
		                        	break;
		                        default:
		                        	break;
		                        }
		                    }
		                }).show();
				}
			}
		});
		getMsgReplies(parentId);
		
		findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reply();
				
			}
		});
		
	}
	
    @Override
	public void onBackPressed() {
		Intent it=new Intent();
		// GroupMsgAct adds this count to the row's replyNum; e.g. two posted replies give a diff
		// of 2.
		it.putExtra("diff", mAdded);
		setResult(RESULT_OK,it);
		finish();
	}
	private void reply() {
		// A new row per call, filled with the current user's name and avatar so it can be listed
		// without a reload.
		tempInfo = new FreshNewsInfo();
		tempInfo.user_name = appContext.user.getName();
		tempInfo.user_image_url = appContext.user.image;
		tempInfo.created_at = "刚刚";
		TextView editView = (TextView) findViewById(R.id.msg_box);
		String strMsg = editView.getText().toString().trim();
		// Blank or whitespace-only text sends nothing and adds no row.
		if (!TextUtils.isEmpty(strMsg)) {
			LeaveGpMsgParam param = new LeaveGpMsgParam();
			param.pid = parentId;
			param.poiId = poiId;
			param.info = strMsg.trim();
			tempInfo.info = strMsg.trim();
			// Capturing the row in a final local ties each response to its own text even if a
			// later reply replaces tempInfo first.
			final FreshNewsInfo sent = tempInfo;
			IDataCallback<ResultInfo> callBack = new IDataCallback<ResultInfo>() {
				@Override
				public void onGetData(ResultInfo data) {
					// Counted only on success, so failed posts do not change the reported diff.
					mAdded++;
					mHandler.sendMessage(mHandler.obtainMessage(MSG_LEAVE_MSG_OK, new Object[]{data, sent}));
				}
				
				@Override
				public void onError(String reason) {
					mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_ERR, reason));
				}
			};
			logic.leaveMsg(param, callBack, null);
		}
		
	}
	@Override
	public void onError(String reason) {
		// A failed later page steps the offset back so a footer tap retries it; the guard keeps
		// the first page's offset from going negative, e.g. with pageSize 20 a start of 20 becomes
		// 0, but 0 stays 0.
		if (mParam.page.start >= mParam.page.pageSize)
			mParam.page.start -= mParam.page.pageSize;
		mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_ERR, reason));
	}

	@Override
	public void onGetData(BaseListInfo<FreshNewsInfo> data) {
		// A full page means more may follow, which keeps the footer; a shorter page removes it.
		if (data.size() == mParam.page.pageSize) {
            mParam.page.hasNext = true;
        } else {
            mParam.page.hasNext = false;
        }
		mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_OK, data));
	}
	private void getMsgReplies(String id) {
		showPs();
		// Only the offset and the parent id are passed; onGetData then compares the result size
		// against mParam.page.pageSize.
		logic.getGpMsgReplies(mParam.page.start, id, this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The header shifts rows by one, so the footer sits at dataList.size() + 1; e.g. 10
		// replies put it at position 11. Taps on reply rows do nothing.
		if (position >= dataList.size() + 1)
		{
			if (isLoading)
				return;
			mParam.page.start += mParam.page.pageSize;
			getMsgReplies(parentId);
		}
			
			
	}
	
	
	
	private class LocalAdapter extends  BaseAdapter{
		private LayoutInflater mInflater = LayoutInflater.from(baseContext);
		
		public LocalAdapter() {			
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
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if(view == null) {
				view = mInflater.inflate(R.layout.gp_reply_item, parent, false);
			}
			FreshNewsInfo info = dataList.get(position);
			URLImageView headImg = (URLImageView) view.findViewById(R.id.icon);
			if(!TextUtils.isEmpty(info.user_image_url)) {
				headImg.setImageURL(info.user_image_url);
			} else {
				// Resetting the image keeps a recycled row from showing the previous avatar.
				headImg.setImageURL(null);
			}
			TextView nameView = (TextView) view.findViewById(R.id.user_name);
			nameView.setText(info.user_name);
			TextView infoView = (TextView) view.findViewById(R.id.comment_text);
			infoView.setText(info.info);
			TextView timeView = (TextView) view.findViewById(R.id.comment_time);
			timeView.setText(info.created_at);
			return view;
		}
	}
	/**
	 * Holds the most recent reply built by reply(). Each MSG_LEAVE_MSG_OK carries its own row.
	 */
	private FreshNewsInfo tempInfo = new FreshNewsInfo();
	/**
	 * Replies posted successfully during this visit.
	 */
	private int mAdded=0;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message ends the progress indicator, including toasts from sharing whose
			// requests never called showPs.
			hidePs();
			switch (msg.what) {
			case MSG_RES_OK:
				if(dataList == null)
					dataList = new BaseListInfo<FreshNewsInfo>();
				if(dataList.size() != 0 && mAdapter != null)
				{
					dataList.addAll((BaseListInfo<FreshNewsInfo>) msg.obj);
					mAdapter.notifyDataSetChanged();
				} else {
					dataList.addAll((BaseListInfo<FreshNewsInfo>) msg.obj);
					mAdapter = new LocalAdapter();
					mListView.setAdapter(mAdapter);
				}
				// Removing the footer on a short page leaves no row for onItemClick's load-more
				// branch.
				if (footerView != null && !mParam.page.hasNext) {
                    mListView.removeFooterView(footerView);
                } else if (footerView != null) {
                    footerView.setVisibility(View.VISIBLE);
                }
				break;
			case MSG_TOAST:
			// Errors from paging and from posting only toast here; for paging, onError has already
			// stepped the offset back.
			case MSG_RES_ERR:
				showToast((CharSequence)msg.obj);
				break;
			case MSG_LEAVE_MSG_OK:
				Object[] pair = (Object[]) msg.obj;
				// The posted reply is appended after the loaded rows without refetching the list.
				dataList.add((FreshNewsInfo) pair[1]);
				mAdapter.notifyDataSetChanged();
				ResultInfo rInfo=(ResultInfo)pair[0];
				// The result's desc text is shown, then the input box is cleared for the next
				// reply.
				showToast(rInfo.desc);
				((TextView)findViewById(R.id.msg_box)).setText("");
			}
		}
	};
}
