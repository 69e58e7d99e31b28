/*
 * Shows the current user's own group messages for the current poiId in a paged list, with a footer
 * row that loads the next page. getMyMsgs sends the shared param through GroupLogic. Its callback
 * sets page.hasNext and posts the page to mHandler, which appends it to dataList and shows or
 * removes the footer. Tapping the footer moves page.start forward and fetches again. Tapping a row
 * opens its replies, using the row position as the request code, and onActivityResult adds the
 * returned reply-count change to that row. The msg_box button opens GroupNewMsgAct with pid "0".
 */
package com.ralvitor.maapin.groups;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class GroupMyMsgAct extends BaseGpAct implements OnItemClickListener {

	/**
	 * Handler codes: MSG_RES_OK carries an ArrayList<GpMsgInfo> in obj, and MSG_RES_ERR carries
	 * the String reason.
	 */
	protected static final int MSG_RES_ERR = 226;
	protected static final int MSG_RES_OK = 225;

	private ListView mListView;
	/**
	 * Holds every loaded page in order; adapter positions index straight into it, so the footer
	 * row sits at position dataList.size().
	 */
	private ArrayList<GpMsgInfo> dataList = new ArrayList<GpMsgInfo>();

	private LocalAdapter mAdapter;

	/**
	 * Request cursor shared by getMyMsgs, the callback, the handler and onItemClick; page.start,
	 * pageSize and hasNext drive paging.
	 */
	private GetGpMsgParam param = new GetGpMsgParam();

	private TextView footerView;
	private GroupLogic logic = new GroupLogic();

	@Override
	protected void initContext() {
		setContentView(R.layout.gp_my_msg);

		mListView = (ListView) findViewById(R.id.list);
		footerView = ViewUtil.getFooterView(this);
		footerView.setVisibility(View.GONE);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		mListView.addFooterView(footerView);

		mListView.setOnItemClickListener(this);
		mAdapter = new LocalAdapter();
		mListView.setAdapter(mAdapter);

		findViewById(R.id.msg_box).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(baseContext,
								GroupNewMsgAct.class);
						LeaveGpMsgParam param = new LeaveGpMsgParam();
						param.pid = "0";
						param.poiId = poiId;
						intent.putExtra(IntentExtras.EXTRA_NEW_GP_MSG_PARAM,
								param);
						startActivityForResult(intent, 0);
					}
				});

		// poiId must be copied into param before the first request, because getMyMsgs sends param
		// unchanged.
		param.poiId = poiId;
		getMyMsgs();

	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Pairs with showPs in getMyMsgs, so the progress indicator closes on success and on
			// error.
			hidePs();
			switch (msg.what) {
			case MSG_RES_OK:
				if (dataList == null)
					dataList = new ArrayList<GpMsgInfo>();
				if (dataList.size() == 0 || mAdapter == null) {

					dataList.addAll((ArrayList<GpMsgInfo>) msg.obj);
					mAdapter = new LocalAdapter();
					mListView.setAdapter(mAdapter);
				} else {
					dataList.addAll((ArrayList<GpMsgInfo>) msg.obj);
					mAdapter.notifyDataSetChanged();
				}
				if (footerView != null) {
					// The callback set hasNext before posting, so it describes the page just
					// appended; once the footer is removed, no further pages can be requested.
					if (!param.page.hasNext) {
						mListView.removeFooterView(footerView);
					} else {
						footerView.setVisibility(View.VISIBLE);
					}
				}
				break;
			case MSG_RES_ERR:
				showToast((CharSequence) msg.obj);
				if (dataList == null || dataList.size() == 0) {
					footerView.setVisibility(View.GONE);

				} else {
					// A failed next page: step the offset back so the footer can retry it.
					param.page.start -= param.page.pageSize;
					if (footerView != null) {
						footerView.setVisibility(View.VISIBLE);
					}
				}
				break;
			}

		}
	};

	private void getMyMsgs() {
		showPs();
		IDataCallback<ArrayList<GpMsgInfo>> dataCallback = new IDataCallback<ArrayList<GpMsgInfo>>() {

			@Override
			public void onGetData(ArrayList<GpMsgInfo> data) {
				// With pageSize 10, a page of 10 sets hasNext and the next tap asks from start+10.
				// A page of 7 ends paging; a full final page costs one extra request that returns
				// empty.
				if (data.size() == param.page.pageSize) {
					param.page.hasNext = true;
				} else {
					param.page.hasNext = false;
				}

				// Posting through mHandler keeps list changes on the thread that created the
				// handler, the activity's main thread.
				mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_OK, data));
			}

			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler
						.obtainMessage(MSG_RES_ERR, reason));
			}
		};
		logic.getMyMsgs(param, dataCallback);
	}

	private class LocalAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public LocalAdapter() {
			mInflater = LayoutInflater.from(baseContext);
		}

		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.gp_latest_item,
						parent, false);

			}

			GpMsgInfo info = dataList.get(position);

			((URLImageView) convertView.findViewById(R.id.icon))
					.setImageURL(appContext.user.getUserImage());

			// Only the visibility of the img view depends on info.img; no image is loaded into it
			// here.
			convertView.findViewById(R.id.img).setVisibility(
					TextUtils.isEmpty(info.img) ? View.GONE : View.VISIBLE);

			((TextView) convertView.findViewById(R.id.user_name))
					.setText(appContext.user.getName());
			((TextView) convertView.findViewById(R.id.comment_text))
					.setText(info.info);
			((TextView) convertView.findViewById(R.id.comment_time))
					.setText(info.createdAt);
			((TextView) convertView.findViewById(R.id.comment_relay_count))
					.setText("回复" + info.replyNum);
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past dataList.size() are the footer. The isLoading check stops a second
		// tap from advancing start twice, e.g. with 20 rows, start 10 goes to 20 once.
		if (position >= dataList.size()) {
			if (isLoading)
				return;
			param.page.start += param.page.pageSize;
			getMyMsgs();
		} else {

			GpMsgInfo info = dataList.get(position);
			// Attaches the current user so the replies screen has the author.
			info.user = appContext.user;
			Intent intent = new Intent(baseContext, GroupMsgRepliesAct.class);
			intent.putExtra("poiId", poiId);
			intent.putExtra("id", info.id);

			intent.putExtra(IntentExtras.EXTRA_GP_MSG, info);
			startActivityForResult(intent, position);
		}

	}

	// requestCode is the list position of the message that was opened
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Expects replyNum to be an integer string: "3" with diff 2 becomes "5", and a missing
			// diff adds 0.
			GpMsgInfo info = dataList.get(requestCode);
			int diff = data.getIntExtra("diff", 0);
			info.replyNum = ""
					+ (Integer.parseInt(dataList.get(requestCode).replyNum) + diff);
			// Redraws the visible rows so the changed count shows without rebuilding the adapter.
			mListView.invalidateViews();
		}
	}
}
