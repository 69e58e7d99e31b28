/*
 * Lists the groups the current user has joined, opens a group on tap and lets the user leave one
 * after a confirmation. getMyGroups asks GroupLogic for the page held in page and posts the result
 * to mHandler. The handler appends to dataList and decides whether the load-more footer stays.
 * Leaving a group goes through the adapter: the confirm button removes the group locally through
 * Gp, then exitGroup calls the server, and friendHandler drops the row when the server agrees.
 * dataList is the one list read by the adapter, the click handler and both handlers.
 */
package com.ralvitor.maapin.groups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.tasks.GetMyGroupsTask.ClientInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.fam.Page;
import com.ralvitor.logic.gp.GroupLogic;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;
import java.util.Collection;

public class GroupMineAct extends BaseActivity implements AdapterView.OnItemClickListener {

	private ArrayList<ClientInfo> dataList = new ArrayList<ClientInfo>();
	private LocalAdapter mAdapter;
	private TextView footerView;
	private ListView mListView;
	private GroupLogic logic = new GroupLogic();
	/**
	 * Both the request and the footer rule read page.start; onItemClick advances it by
	 * page.pageSize, and a failed load moves it back.
	 */
	private Page page = new Page(100, 0);

	@Override
	protected void initContext() {
		setContentView(R.layout.group_mine);

		mListView = (ListView) findViewById(R.id.list);
		footerView = ViewUtil.getFooterView(this);
		footerView.setVisibility(View.GONE);
		mListView.addFooterView(footerView);
		mListView.setOnItemClickListener(this);

		mAdapter = new LocalAdapter();
		mListView.setAdapter(mAdapter);
		getMyGroups();
	}

	private void getMyGroups() {
		showPs();
		IDataCallback<ArrayList<ClientInfo>> dataCallback = new IDataCallback<ArrayList<ClientInfo>>() {

			@Override
			public void onGetData(ArrayList<ClientInfo> data) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_OK, data));
			}

			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_ERR,
						reason));
			}
		};
		logic.getMyGroups(page,dataCallback);
		
	}

	protected static final int MSG_RES_OK = 224;
	protected static final int MSG_RES_ERR = 225;
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			hidePs();
			switch (msg.what) {
			case MSG_RES_OK:
				if (dataList == null) {
					dataList = new ArrayList<ClientInfo>();
				}

				// An empty list means this is the first result, so the adapter is rebuilt;
				// otherwise the batch is appended and the existing adapter is refreshed.
				if (dataList.size() == 0 || mAdapter == null) {
					dataList.addAll((Collection<? extends ClientInfo>) msg.obj);
					mAdapter = new LocalAdapter();
					mListView.setAdapter(mAdapter);
				} else {
					dataList.addAll((Collection<? extends ClientInfo>) msg.obj);
					mAdapter.notifyDataSetChanged();
				}

				// The footer stays only while the list holds at least page.start plus 10 items: at
				// start 0, 12 items keep it and 5 remove it. Removal also nulls footerView, so the
				// footer does not come back on this screen.
				if (dataList.size() >= (page.start+10)&&dataList.size()!=0) {
					if (footerView != null) {
						footerView.setVisibility(View.VISIBLE);
					}
				} else {
					// An empty result after the first load tells the user, by toast, that no group
					// has been joined.
					if(dataList.size()==0){
						showToast("您未加入任何群组");
					}
					
					if (footerView != null) {
						footerView.setVisibility(View.GONE);
						mListView.removeFooterView(footerView);
						footerView = null;
					}
				}

				break;
			case MSG_RES_ERR:

				// Sets start back to the page that failed to load, so the next footer click
				// retries it; at start 0 nothing changes.
				if (page.start >= page.pageSize) {
					page.start -= page.pageSize;
				}
				showToast((CharSequence) msg.obj);

				break;
			default:
				break;
			}

		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past the list size can only be the footer, which loads the next page.
		// Any other position opens GroupsMain with that group's poi_id and the fromMaapin flag
		// set.
		if (position >= dataList.size()) {
			if (isLoading)
				return;
			page.start += page.pageSize;
			getMyGroups();
		}else{
			ClientInfo info = dataList.get(position);
			Intent intent = new Intent(baseContext, GroupsMain.class);
			intent.putExtra("poiId", info.poi_id);
			intent.putExtra("fromMaapin", true);
			startActivity(intent);
		}

	}
	private class LocalAdapter extends BaseAdapter {

		private static final int RESULT_ADD_ERROR = -1;//错误
		private static final int RESULT_ADD_OK = 0;
		private LayoutInflater mInflater;
		private Dialog mDialog;
		private EditText mEditMsg;
		public LocalAdapter(){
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.gp_item, parent, false);
			}
			
			final ClientInfo info=dataList.get(position);
			TextView label = (TextView) convertView.findViewById(R.id.label);
			label.setText(info.poi_name);
			// The listener is set on every getView because rows are recycled, and setting it here
			// ties the button to this position's group instead of the one the view showed before.
			convertView.findViewById(R.id.btnDel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(baseContext)
							.setTitle("退出群")
							.setMessage("确定要退出群"+info.poi_name+"?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The local removal happens before the server answers and is
									// not undone on error.
									Gp.remove(baseContext, info.poi_id);
									// exitGroup sends info.id, not the poi_id used for the local
									// removal above.
									exitGroup(info.id,info);

								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).show();

				}
			});
			
			
			
			return convertView;
		}

		/**
		 * Messages from exitGroup's callback land here: what is RESULT_ADD_ERROR or RESULT_ADD_OK,
		 * and obj is either the error text or the text-and-row pair.
		 */
		Handler friendHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case RESULT_ADD_ERROR:
					showToast((CharSequence) msg.obj);
					break;
				case RESULT_ADD_OK:
					showToast((CharSequence) ((Object[]) msg.obj)[0]);
					// The row object travels with the message, so this removes by object, not by index.
					dataList.remove(((Object[]) msg.obj)[1]);
					LocalAdapter.this.notifyDataSetChanged();
					break;
				}

			}

		};

		/**
		 * id is used only for the server call, while item is passed on to friendHandler so the
		 * matching row can be removed.
		 */
		protected void exitGroup(String id,final ClientInfo item) {
			IDataCallback<String> dataCallback = new IDataCallback<String>() {

				@Override
				public void onGetData(String data) {
					Message msg=Message.obtain();
					msg.what=RESULT_ADD_OK;
					// The row object travels with the text so the handler can drop that row on success.
					msg.obj=new Object[]{data, item};
					friendHandler.sendMessage(msg);
					
				}

				@Override
				public void onError(String reason) {
					Message msg=Message.obtain();
					msg.what=RESULT_ADD_ERROR;
					msg.obj=reason;
					friendHandler.sendMessage(msg);
				}
			};
			
			logic.exitGroup(id, dataCallback);
			
		}

	}

}
