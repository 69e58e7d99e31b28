/*
 * Lets the user pick friends from a paged list and share the ShareParam from the intent with them.
 * onCreate starts the first page fetch through MyLogic, with this activity as the callback.
 * onGetData and onError forward each result to mHandler, which builds or extends the list, the
 * adapter and the footer. Tapping a row toggles that friend's id in uids, and tapping the footer
 * fetches the next page. The commit button joins uids with commas and sends the share request,
 * whose result also goes through mHandler; success shows a toast and closes the activity. The
 * requesting flag allows only one page fetch at a time.
 */
package com.ralvitor.maapin.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.logic.my.MyLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;
import java.util.List;

public class ShareAct extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener ,IDataCallback<ArrayList<UserInfo>>{

	/**
	 * Footer row under the list while more pages may follow; mHandler removes it and nulls it once
	 * hasMore is false.
	 */
	private View footView;
	private MyLogic ml;
	private ShareParam shareParam;
	/**
	 * Cleared by onGetData as soon as a page does not hold exactly 10 friends, e.g. a page of 7.
	 */
	private boolean hasMore = true;
	/**
	 * Read from the intent; when true, share sends through sendRequestOfSpecialPL instead of
	 * sendRequest.
	 */
	private boolean fromPl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);

		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);

		ml = new MyLogic();
		getFirends();
		uids = new ArrayList<String>();
		shareParam = (ShareParam)this.getIntent().getSerializableExtra("share");
		fromPl = this.getIntent().getBooleanExtra(IntentExtras.EXTRA_FROMPL, false);
		inflater = LayoutInflater.from(this);

		findViewById(R.id.btn_commit).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	/**
	 * Set by getFirends and cleared when a page is handled (what 2) or in onError, so taps on the
	 * footer during a fetch start no second request.
	 */
	private boolean requesting;

	/**
	 * The offset is the number of friends already loaded: 0 for the first call, 10 after one full
	 * page.
	 */
	private void getFirends() {
		if (!requesting) {
			requesting = true;
			ml.getMyFriendList(this,  data==null? 0 : data.size());
		}
	}

	/**
	 * Reads data and uids from the activity; each row's checkbox is set from uids, so a recycled
	 * view never keeps the previous row's state.
	 */
	private class FriendsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the UserInfo; onItemClick reads from data directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.share_item, parent,
						false);
			}
			UserInfo ui = data.get(position);
			((URLImageView) convertView.findViewById(R.id.image))
					.setImageURL(ui.getUserImage());
			((TextView) convertView.findViewById(R.id.name)).setText(ui
					.getName());
			((CheckBox) convertView.findViewById(R.id.cb)).setChecked(uids
					.contains(ui.userid));

			return convertView;
		}

	}

	/**
	 * Message codes: 0 is a share result and closes the activity after the toast, 1 is an error
	 * text, 2 is a page of friends. After any code the footer is dropped if no more pages follow
	 * and the list is refreshed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (0 == msg.what) {
				Toast.makeText(getApplicationContext(), "" + msg.obj,
						Toast.LENGTH_SHORT).show();
				finish();
			} else if (1 == msg.what) {
				Toast.makeText(getApplicationContext(), "" + msg.obj,
						Toast.LENGTH_SHORT).show();
			} else if (2 == msg.what) {
				// The first page creates the list, the footer (only when at least 10 friends came
				// back) and the adapter; later pages are appended to the same list.
				if (null == data) {
					data = (List<UserInfo>) msg.obj;
					if(data.isEmpty()){
						 Toast.makeText(getApplicationContext(), " 没有可分享的好友，赶紧去交点好友吧。", Toast.LENGTH_SHORT).show();
					}
					if (data.size() >= 10) {
						footView = ViewUtil.getFooterView(getApplicationContext());
						listView.addFooterView(footView);
					}
					adapter = new FriendsAdapter();
					listView.setAdapter(adapter);
				} else {
					data.addAll((List<UserInfo>) msg.obj);
				    adapter.notifyDataSetChanged();
				}
				requesting = false;				
			}
			if (!hasMore && footView != null) {
				listView.removeFooterView(footView);
				footView = null;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};
	private LayoutInflater inflater;
	private List<UserInfo> data;
	private FriendsAdapter adapter;
	private ListView listView;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A position at or past data.size() is the footer row, so the tap loads the next page
		// instead of toggling a friend.
		if (null == data || position >= data.size()) {
			getFirends();
			return;
		}

		String uid = data.get(position).userid;
		// Toggle: an id not yet in uids is added and its box checked; tapping the same row again
		// removes it and unchecks the box.
		int index = uids.indexOf(uid);
		if (-1 == index) {
			uids.add(uid);
			((CheckBox) view.findViewById(R.id.cb)).setChecked(true);
		} else {
			uids.remove(index);
			((CheckBox) view.findViewById(R.id.cb)).setChecked(false);
		}

	}

	private List<String> uids;

	/**
	 * Joins ids with commas and drops the trailing one, e.g. ["a","b"] gives "a,b"; no selection
	 * gives an empty string.
	 */
	public String uidsTostring() {
		if (null == uids || uids.isEmpty()) {
			return "";
		} else {
			StringBuilder sb = new StringBuilder();
			for (String uid : uids) {
				sb.append(uid).append(",");
			}
			sb.delete(sb.length() - 1, sb.length());
			return sb.toString();
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_commit) {
			String userIds = uidsTostring();
	
			 // With nothing selected only a toast is shown and no request is sent.
			 if(TextUtils.isEmpty(userIds)){
				 Toast.makeText(this, "请选择分享的好友。", Toast.LENGTH_SHORT).show();
			 }else{
				// Both outcomes are posted to mHandler: success (code 0) closes the activity,
				// failure (code 1) keeps it open for another try.
				share(userIds, new IDataCallback<String>() {
					@Override
					public void onError(String reason) {
						mHandler.sendMessage(mHandler.obtainMessage(1, reason));

					}

					@Override
					public void onGetData(String data) {
						mHandler.sendMessage(mHandler.obtainMessage(0, data));
					}
				});
			 }
		}else if(v.getId() == R.id.btn_back){
			finish();
		}
	}

	@Override
	public void onError(String reason) {
		mHandler.sendMessage(mHandler.obtainMessage(1, reason));
		requesting = false;
	}

	@Override
	public void onGetData(ArrayList<UserInfo> data) {
		// Only a page of exactly 10 counts as a sign that more may follow.
		if (data.size()!=10) {
			 hasMore = false;
		}
		mHandler.sendMessage(mHandler.obtainMessage(2, data));
	}

	/**
	 * Writes the joined ids and the fixed sns name into the ShareParam read from the intent before
	 * sending it.
	 */
	public  void share(String toUserIds,IDataCallback<String> callback) {
		HttpTaskFactory factory = HttpTaskFactory.getFactory();
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_SHARE);
		shareParam.to_user_ids = toUserIds;
		shareParam.sns_names = "local_letter";
		task.setParams(shareParam);
		if(fromPl)
			factory.sendRequestOfSpecialPL(new SingleTaskHttp<>(callback), null, task);
		else
			factory.sendRequest(new SingleTaskHttp<String>(callback), task);
	}

}
