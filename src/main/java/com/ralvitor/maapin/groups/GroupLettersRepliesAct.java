/*
 * Shows the replies under one group message, whose id arrives as the "id" intent extra, and lets
 * the user post a new reply. initContext builds the list and requests the first page through
 * GroupLogic. The load callback and the send callback both pass their results to mHandler as
 * messages, and the handler appends to dataList and refreshes the adapter. mParam carries the
 * parent id and the page window, which the first load, the footer click and the error rollback all
 * share. Each send the server accepts is counted in mAdded, which goes back to the caller as
 * "diff" when the user presses back.
 */
package com.ralvitor.maapin.groups;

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

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.params.GetGpLetterDetailParam;
import com.ralvitor.http.params.GpLetterParam;
import com.ralvitor.http.tasks.GetGpLetterTask.GpLetterInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.gp.GroupLogic;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;
import java.util.Collection;

public class GroupLettersRepliesAct extends BaseGpAct implements
		AdapterView.OnItemClickListener {
	private String parentId;// 留言id

	private ArrayList<GpLetterInfo> dataList = new ArrayList<GpLetterInfo>();
	private LocalAdapter mAdapter;
	private TextView footerView;
	private ListView mListView;
	private GetGpLetterDetailParam mParam = new GetGpLetterDetailParam();
	private GroupLogic logic = new GroupLogic();

	@Override
	protected void initContext() {
		setContentView(R.layout.gp_letter_reply);

		if (!Gp.MaapinState) {

			if (!Gp.MaapinState) {
				findViewById(R.id.titleImg).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.titleImg).setVisibility(View.GONE);
			}
		}

		Gp.setTopBarColor(findViewById(R.id.titleBar));

		// parentId is read only when the intent has extras; otherwise it stays null, and so does
		// mParam.pid.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			parentId = getIntent().getStringExtra("id");

		}

		mListView = (ListView) findViewById(R.id.list);
		// The footer is added hidden before setAdapter and becomes visible only after a page
		// arrives that reports more data.
		footerView = ViewUtil.getFooterView(this);
		footerView.setVisibility(View.GONE);
		mListView.addFooterView(footerView);
		mListView.setOnItemClickListener(this);

		mAdapter = new LocalAdapter();
		mListView.setAdapter(mAdapter);
		// The parent id must be in mParam before the first request, because getMyLetters sends
		// mParam as it stands.
		mParam.pid = parentId;
		getMyLetters();

		findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reply();

			}
		});

	}

	private void reply() {
		// The reply shown locally is built here from the current user and a fixed time label,
		// since the send callback yields only a String.
		final GpLetterInfo tempInfo = new GpLetterInfo();
		tempInfo.user = MPApplication.user;
		tempInfo.created_at = "刚刚";
		TextView editView = (TextView) findViewById(R.id.msg_box);
		String strMsg = editView.getText().toString().trim();
		// Blank or whitespace-only input sends nothing and gives no feedback.
		if (!TextUtils.isEmpty(strMsg)) {
			GpLetterParam param = new GpLetterParam();

			param.userId = appContext.userId;
			param.recId = parentId;
			param.poiId = poiId;
			param.info = strMsg.trim();
			tempInfo.info = strMsg.trim();
			IDataCallback<String> dataCallback = new IDataCallback<String>() {

				@Override
				public void onGetData(String data) {
					// mAdded counts only sends that reach onGetData; failed sends leave it
					// unchanged.
					mAdded++;
					mHandler.obtainMessage(MSG_SEND_MSG_OK,
							new Object[] { data, tempInfo }).sendToTarget();
				}

				@Override
				public void onError(String reason) {
					mHandler.obtainMessage(MSG_SEND_MSG_ERR, reason)
							.sendToTarget();
				}
			};
			logic.sendGpMsg(param, dataCallback);
		}

	}

	protected static final int MSG_RES_OK = 225;
	protected static final int MSG_RES_ERR = 226;
	protected static final int MSG_SEND_MSG_ERR = 227;
	protected static final int MSG_SEND_MSG_OK = 228;

	/**
	 * Results from both the page load and the send arrive here, and hidePs runs for every message,
	 * including send results.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			hidePs();
			switch (msg.what) {
			case MSG_RES_OK:
				if (dataList == null) {
					dataList = new ArrayList<GpLetterInfo>();
				}

				// The first batch rebuilds the adapter and later batches are appended, so pages
				// stay in the order they were requested.
				if (dataList.size() == 0 || mAdapter == null) {
					dataList.addAll((Collection<? extends GpLetterInfo>) msg.obj);
					mAdapter = new LocalAdapter();
					mListView.setAdapter(mAdapter);
				} else {
					dataList.addAll((Collection<? extends GpLetterInfo>) msg.obj);
					mAdapter.notifyDataSetChanged();
				}

				// Once a page reports no next page, the footer is taken out of the list, and that
				// ends paging by click.
				if (footerView != null && !mParam.page.hasNext) {
					mListView.removeFooterView(footerView);
				} else if (footerView != null) {
					footerView.setVisibility(View.VISIBLE);
				}

				break;
			case MSG_RES_ERR:

				// Undoes the advance made by onItemClick so that a later footer click asks for the
				// same page again. For example, with pageSize 10 a failed load at start 10 sets
				// start back to 0, while a failed first load at start 0 stays at 0.
				if (mParam.page.start >= mParam.page.pageSize) {
					mParam.page.start -= mParam.page.pageSize;
				}
				showToast((CharSequence) msg.obj);

				break;
			case MSG_SEND_MSG_ERR:
				showToast((CharSequence) msg.obj);

				break;
			case MSG_SEND_MSG_OK:

				// The array holds the server's text at index 0 and the local reply at index 1, as
				// packed in reply.
				Object[] sent = (Object[]) msg.obj;
				dataList.add((GpLetterInfo) sent[1]);
				mAdapter.notifyDataSetChanged();
				showToast((CharSequence) sent[0]);
				((TextView) findViewById(R.id.msg_box)).setText("");

				break;
			default:
				break;
			}

		}

	};
	private int mAdded = 0;

	private void getMyLetters() {
		showPs();
		IDataCallback<ArrayList<GpLetterInfo>> dataCallback = new IDataCallback<ArrayList<GpLetterInfo>>() {

			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_ERR,
						reason));
			}

			@Override
			public void onGetData(ArrayList<GpLetterInfo> data) {
				// A full page suggests more may follow: with pageSize 10, 10 items set hasNext
				// true and 7 set it false. When the total is an exact multiple of pageSize, one
				// extra request comes back empty and only then is hasNext cleared.
				if (data.size() == mParam.page.pageSize) {
					mParam.page.hasNext = true;
				} else {
					mParam.page.hasNext = false;
				}
				mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_OK, data));

			}
		};

		logic.getGpLetterDetail(mParam, dataCallback);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the footer sits past the last item and loads the next page
		if (position >= dataList.size()) {
			// Clicks while isLoading is set are ignored, so start is left where it is.
			if (isLoading)
				return;
			mParam.page.start += mParam.page.pageSize;
			getMyLetters();
		}

	}

	private class LocalAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public LocalAdapter() {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.gp_reply_item, parent,
						false);
			}
			final GpLetterInfo info = dataList.get(position);
			URLImageView headImg = (URLImageView) convertView
					.findViewById(R.id.icon);
			// An empty image URL is passed as null, so every row, recycled or not, gets its image
			// set again instead of keeping the last item's.
			if (!TextUtils.isEmpty(info.user.getUserImage())) {
				headImg.setImageURL(info.user.getUserImage());
			} else {
				headImg.setImageURL(null);
			}

			TextView nameView = (TextView) convertView
					.findViewById(R.id.user_name);
			nameView.setText(info.user.getName());

			TextView infoView = (TextView) convertView
					.findViewById(R.id.comment_text);
			infoView.setText(info.info);

			TextView timeView = (TextView) convertView
					.findViewById(R.id.comment_time);
			timeView.setText(info.created_at);

			return convertView;
		}

	}

	@Override
	public void onBackPressed() {
		Intent it = new Intent();
		// RESULT_OK is set on every back press, with diff 0 when nothing was sent.
		it.putExtra("diff", mAdded);
		setResult(RESULT_OK, it);
		finish();
	}
}
