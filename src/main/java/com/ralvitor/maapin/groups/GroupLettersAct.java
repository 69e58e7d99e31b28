package com.ralvitor.maapin.groups;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.ralvitor.http.params.GetMyGpLetterParam;
import com.ralvitor.http.tasks.GetGpLetterTask.GpLetterInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.gp.GroupLogic;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;

/**
 * 群内消息: the "群内消息" tab of GroupsMain. Lists the letters the user has received in this
 * group (get_my_gp_letters with the poiId). Tapping one opens its thread (GroupLettersRepliesAct,
 * "id"); the list is loaded again when replies were sent there. A row's delete button removes the
 * letter after a confirmation (del_gp_letter).
 */
public class GroupLettersAct extends BaseGpAct implements AdapterView.OnItemClickListener {

	protected static final int MSG_RES_OK = 225;
	protected static final int MSG_RES_ERR = 226;
	protected static final int MSG_DEL_OK = 227;
	protected static final int MSG_DEL_ERR = 228;

	private ArrayList<GpLetterInfo> dataList = new ArrayList<GpLetterInfo>();
	private GetMyGpLetterParam param = new GetMyGpLetterParam();
	private GroupLogic logic = new GroupLogic();
	private ListView mListView;
	private LocalAdapter mAdapter;
	private TextView emptyView;

	@Override
	protected void initContext() {
		setContentView(R.layout.gp_letters);
		mListView = (ListView) findViewById(R.id.list);
		emptyView = (TextView) findViewById(R.id.empty);
		mAdapter = new LocalAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		param.poiId = poiId;
		getLetters();
	}

	private void getLetters() {
		showPs();
		logic.getMyLetters(param, new IDataCallback<ArrayList<GpLetterInfo>>() {

			@Override
			public void onGetData(ArrayList<GpLetterInfo> data) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_OK, data));
			}

			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_ERR, reason));
			}
		});
	}

	private void delLetter(final GpLetterInfo info) {
		showPs();
		logic.delLetter(info.id, new IDataCallback<String>() {

			@Override
			public void onGetData(String data) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_DEL_OK, new Object[] { info, data }));
			}

			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_DEL_ERR, reason));
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= dataList.size()) {
			return;
		}
		Intent intent = new Intent(baseContext, GroupLettersRepliesAct.class);
		intent.putExtra("poiId", poiId);
		intent.putExtra("id", dataList.get(position).id);
		startActivityForResult(intent, position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// replies sent in the thread may have changed the order of the letters
		if (resultCode == RESULT_OK && data != null && data.getIntExtra("diff", 0) > 0) {
			getLetters();
		}
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			hidePs();
			switch (msg.what) {
			case MSG_RES_OK:
				dataList.clear();
				if (msg.obj != null) {
					dataList.addAll((ArrayList<GpLetterInfo>) msg.obj);
				}
				mAdapter.notifyDataSetChanged();
				emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case MSG_DEL_OK:
				Object[] o = (Object[]) msg.obj;
				dataList.remove(o[0]);
				mAdapter.notifyDataSetChanged();
				emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
				if (!TextUtils.isEmpty((String) o[1])) {
					showToast((String) o[1]);
				}
				break;
			case MSG_RES_ERR:
			case MSG_DEL_ERR:
				showToast((CharSequence) msg.obj);
				break;
			}
		}
	};

	private class LocalAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater.from(baseContext);

		@Override
		public int getCount() {
			return dataList.size();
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
				convertView = mInflater.inflate(R.layout.gp_msg_item, parent, false);
			}
			final GpLetterInfo info = dataList.get(position);
			URLImageView headImg = (URLImageView) convertView.findViewById(R.id.icon);
			String name = "";
			if (info.user != null) {
				// a recycled row must not keep the previous sender's picture
				headImg.setImageURL(TextUtils.isEmpty(info.user.getUserImage()) ? null : info.user.getUserImage());
				name = info.user.getName();
			} else {
				headImg.setImageURL(null);
			}
			((TextView) convertView.findViewById(R.id.user_name)).setText(name);
			((TextView) convertView.findViewById(R.id.comment_text)).setText(info.info);
			((TextView) convertView.findViewById(R.id.comment_time)).setText(info.created_at);
			convertView.findViewById(R.id.btnDel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(baseContext).setTitle("删除消息").setMessage("是否要删除这条消息?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									delLetter(info);
								}
							}).setNegativeButton("取消", null).show();
				}
			});
			return convertView;
		}
	}
}
