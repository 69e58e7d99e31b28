/*
 * Shows a paged list of group messages for the current poiId and opens either a reply thread or a
 * compose screen from it. initContext builds the list with a hidden load-more footer and requests
 * the first page. getMsgList sends param to GroupLogic, and its callback posts the outcome to
 * mHandler, which appends to dataList and refreshes the adapter. param.page.start is the shared
 * paging offset: a footer tap advances it by pageSize, and a failed later page steps it back.
 * Returning from a thread adds that screen's reported reply-count change to the tapped row.
 */
package com.ralvitor.maapin.groups;

import android.content.Intent;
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

import com.ralvitor.http.info.GpMsgInfo;
import com.ralvitor.http.params.GetGpMsgParam;
import com.ralvitor.http.params.LeaveGpMsgParam;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.gp.GroupLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;

public class GroupMsgAct extends BaseGpAct implements AdapterView.OnItemClickListener{
	
	/**
	 * Rows shown by LocalAdapter; it grows by whole pages appended in mHandler and is indexed by
	 * list position in onItemClick and onActivityResult.
	 */
	private ArrayList<GpMsgInfo> dataList = new ArrayList<GpMsgInfo>();
	
	/**
	 * Paging state shared by the request, the footer tap and the error path; page.start is the
	 * offset of the next request, and page.hasNext decides whether the footer stays.
	 */
	private GetGpMsgParam param = new GetGpMsgParam();
	private ListView mListView;
	private LocalAdapter mAdapter;
	private TextView footerView;
	
	protected static final int MSG_RES_OK = 225;
	protected static final int MSG_RES_ERR = 226;
	
	private GroupLogic logic = new GroupLogic();
	
	private int intDiff;
	@Override
	protected void initContext() {
		setContentView(R.layout.gp_latest); 
		mListView = (ListView) findViewById(R.id.list);
        this.footerView = ViewUtil.getFooterView(this);
        this.footerView.setVisibility(View.GONE);
        // The footer is attached before setAdapter, which older ListView versions require; it
        // stays hidden until a page arrives with hasNext set.
        this.mListView.addFooterView(this.footerView);
		mListView.setOnItemClickListener(this);
		mAdapter = new LocalAdapter();
		mListView.setAdapter(mAdapter);
		findViewById(R.id.msg_box).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, GroupNewMsgAct.class);
				LeaveGpMsgParam p = new LeaveGpMsgParam();
				p.pid = "0";
				p.poiId = poiId;
				intent.putExtra(IntentExtras.EXTRA_NEW_GP_MSG_PARAM, p);
				// A negative request code means no result comes back to onActivityResult, so the
				// index-based count update there never runs for this screen.
				startActivityForResult(intent, -1);
				
			}
		});
		param.poiId = poiId;
		getMsgList();
	}
	private void getMsgList() {
		showPs();
		IDataCallback<ArrayList<GpMsgInfo>> dataCallback = new IDataCallback<ArrayList<GpMsgInfo>>() {

			@Override
			public void onGetData(ArrayList<GpMsgInfo> data) {
				// A page exactly pageSize long is taken to mean more may follow; e.g. pageSize 20
				// with 20 items sets hasNext, 7 items clears it.
				if (data.size() == param.page.pageSize) {
	                param.page.hasNext = true;
	            } else {
	                param.page.hasNext = false;
	            }
				// Posting through mHandler runs the list update on the thread that created the
				// activity, whichever thread delivers the callback.
				mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_OK, data));
			}
			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_ERR, reason));
				
			}
		};
		logic.getMsgs(param, dataCallback);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no header, the footer sits at index dataList.size(); e.g. 20 rows put the footer at
		// position 20.
		if (position >= dataList.size()) {
			// Ignoring taps while isLoading is set keeps page.start from being advanced twice for
			// one page.
			if (isLoading)
				return;
			param.page.start += param.page.pageSize;
			getMsgList();
		} else {
			Intent intent = new Intent(baseContext, GroupMsgRepliesAct.class);
			intent.putExtra("poiId", poiId);
			intent.putExtra("id", dataList.get(position).id);
			intent.putExtra(IntentExtras.EXTRA_GP_MSG, dataList.get(position));
			// The row position doubles as the request code so onActivityResult knows which row to
			// update.
			startActivityForResult(intent, position);
		}
			
			
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			GpMsgInfo info=dataList.get(requestCode);
			
			int diff=data.getIntExtra("diff", 0);
			// replyNum is kept as a string, so it is parsed, adjusted and turned back; e.g. "3"
			// with a diff of 2 becomes "5", and a missing diff counts as 0.
			info.replyNum = (Integer.parseInt(dataList.get(requestCode).replyNum)+diff)+"";
			// invalidateViews redraws the visible rows so the new count shows without a reload.
			mListView.invalidateViews();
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
				view = mInflater.inflate(R.layout.gp_latest_item, parent, false);
			}
			GpMsgInfo info = dataList.get(position);
			URLImageView headImg = (URLImageView) view.findViewById(R.id.icon);
			if(!TextUtils.isEmpty(info.user.getUserImage())) {
				headImg.setImageURL(info.user.getUserImage());
			} else {
				// Clearing the image for rows without an avatar stops a recycled convertView from
				// keeping the previous row's picture.
				headImg.setImageURL(null);
			}
			view.findViewById(R.id.img).setVisibility(TextUtils.isEmpty(info.img)?View.GONE:View.VISIBLE);
			TextView nameView = (TextView) view.findViewById(R.id.user_name);
			nameView.setText(info.user.getName());
			TextView infoView = (TextView) view.findViewById(R.id.comment_text);
			infoView.setText(info.info);
			TextView timeView = (TextView) view.findViewById(R.id.comment_time);
			timeView.setText(info.createdAt);
			TextView ReplyView = (TextView) view.findViewById(R.id.comment_relay_count);
			ReplyView.setText("回复"+info.replyNum);
			return view;
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hidePs();
			switch (msg.what) {
			case MSG_RES_OK:
				if(dataList == null)
					dataList = new ArrayList<GpMsgInfo>();
				// The first batch, into an empty list, gets a fresh adapter set on the list; later
				// batches are appended and the existing adapter is notified.
				if(dataList.size() != 0 && mAdapter != null)
				{
					dataList.addAll((ArrayList<GpMsgInfo>) msg.obj);
					mAdapter.notifyDataSetChanged();
				} else {
					dataList.addAll((ArrayList<GpMsgInfo>) msg.obj);
					mAdapter = new LocalAdapter();
					mListView.setAdapter(mAdapter);
				}
				// Once a short page clears hasNext the footer is removed, which also ends further
				// load-more taps.
				if (footerView != null && !param.page.hasNext) {
                    mListView.removeFooterView(footerView);
                } else if (footerView != null) {
                    footerView.setVisibility(View.VISIBLE);
                }
				break;
			case MSG_RES_ERR:
				showToast((CharSequence) msg.obj);
				if (dataList.size() > 0) {
					// A failed next page: step the offset back so the footer can retry it.
					param.page.start -= param.page.pageSize;
					footerView.setVisibility(View.VISIBLE);
				} else if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
				break;
			}
		}
	};
}
