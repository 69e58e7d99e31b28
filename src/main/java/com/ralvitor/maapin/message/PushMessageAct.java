/*
 * Shows a paged history of push messages and lets the user switch push reception on or off.
 * onCreate sets up the screen and asks for the first page. getData sends a request whose offset is
 * the number of items already loaded. The HTTP callbacks onGetData and onError post to mHandler,
 * which appends results on the main thread, adds or removes the "load more" footer and clears the
 * requesting flag. Tapping the footer row reaches onItemClick, which asks for the next page.
 */
package com.ralvitor.maapin.message;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.application.MPApplication;
import com.ralvitor.db.Store;
import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.PushListInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.PushLogic;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.util.TimeStringUtil;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

public class PushMessageAct extends BaseActivity implements IDataCallback<BaseListInfo<PushListInfo>>, AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Guards getData so only one page request is in flight at a time. getData sets it, and
	 * mHandler clears it after either a success or an error.
	 */
	private boolean requesting;
	/**
	 * Null until the first page arrives, and every later page is appended to it. Its size is the
	 * offset sent with the next request.
	 */
	private BaseListInfo<PushListInfo> list;
	private BaseAdapter adapter;
	/**
	 * Non-null exactly while the "load more" footer is attached to listView.
	 */
	private View footerView;
	private boolean showHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_msg);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		// A transparent selector hides the pressed-row highlight.
		listView.setSelector(new ColorDrawable(0));
		showHome = getIntent().getBooleanExtra(IntentExtras.EXTRA_SHOWHOME, false);
		if (showHome) {
			findViewById(R.id.home_main).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PushMessageAct.this.onOptionsItemSelected(null);
				}
			});
		} else {
			findViewById(R.id.home_main).setVisibility(View.GONE);
		}
		// When the stored user id is "0", tries Store.login before loading. Any exception is
		// ignored and loading continues.
		if ("0".equals(MPApplication.appContext.userId)) {
			try {
				Store.login(MPApplication.appContext);
			} catch (Exception e) {
			}
		}
		((CheckBox) findViewById(R.id.cb)).setChecked(PushLogic.isReceive());
		// 设置主题背景色
		findViewById(R.id.top_bar).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
		getData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the checkbox state on every pause, so the choice made here persists even if the
		// activity is later destroyed.
		PushLogic.setReceive(((CheckBox) findViewById(R.id.cb)).isChecked());
	}

	private void getData() {
		if (!requesting) {
			findViewById(R.id.pb).setVisibility(View.VISIBLE);
			requesting = true;
			HttpTaskFactory f = HttpTaskFactory.getFactory();
			IHttpTask t = f.createTask(HttpTaskFactory.REQUEST_GET_HIS_PUSHES);
			// Offset of the next page: 0 on the first load, otherwise the count already shown. For
			// example, after a first page of 20 items the next request sends 20.
			t.setParams(list == null ? 0 : list.size());
			f.sendRequest(new SingleTaskHttp(this), t);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 carries a page from onGetData; any other value carries an error reason from
			// onError.
			if (msg.what == 0) {
				if (list == null) {
					list = new BaseListInfo<PushListInfo>();
					list.addAll((BaseListInfo<PushListInfo>) msg.obj);
					// hasMore is read from the freshly merged list. The footer is added before
					// setAdapter, which older ListView versions require.
					if (list.hasMore) {
						footerView = ViewUtil.getFooterView(getApplicationContext());
						listView.addFooterView(footerView);
					}
					adapter = new MyAdapter();
					listView.setAdapter(adapter);
				} else {
					list.addAll((BaseListInfo<PushListInfo>) msg.obj);
					// Drops the footer once the merged list reports no more pages, so the list no
					// longer offers a row that loads more.
					if (footerView != null && !list.hasMore) {
						listView.removeFooterView(footerView);
						footerView = null;
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				// The string concatenation turns the reason into text even when it is null.
				Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
			}
			// Reset on both branches so that a failed request does not block later retries.
			requesting = false;
			findViewById(R.id.pb).setVisibility(View.GONE);
		};
	};

	@Override
	public void onError(String reason) {
		// Both callbacks post to mHandler so the list, adapter and views are touched only on the
		// thread that owns the handler.
		mHandler.sendMessage(mHandler.obtainMessage(1, reason));
	}

	@Override
	public void onGetData(BaseListInfo<PushListInfo> data) {
		mHandler.sendMessage(mHandler.obtainMessage(0, data));
	}

	private class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter() {
			inflater = LayoutInflater.from(getApplication());
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the PushListInfo at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.push_item, parent, false);
			}
			PushListInfo info = list.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(info.name);
			((TextView) convertView.findViewById(R.id.time)).setText(TimeStringUtil.getTimeString(info.created_at));
			((TextView) convertView.findViewById(R.id.info)).setText(info.info);
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past list.size() can only be the footer row, so a tap there loads the
		// next page. Ordinary rows do nothing.
		if (list == null || position >= list.size()) {
			getData();
		}

	}
}
