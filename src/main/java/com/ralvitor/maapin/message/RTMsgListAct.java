package com.ralvitor.maapin.message;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.util.TimeStringUtil;

import bradavio.com.etouch.maapin.R;

import java.util.List;

/**
 * 实时消息列表: the target of RtMessageService's notification. Shows the real-time messages
 * received in this run (MPApplication.appContext.msgList), newest first; tapping one shows it
 * whole. The menu item "清空消息" empties the list. Opening the screen clears the notification.
 */
public class RTMsgListAct extends BaseActivity implements AdapterView.OnItemClickListener {

	private List<RtMsg> msgList;
	private BaseAdapter adapter;

	@Override
	protected void initContext() {
		setContentView(R.layout.list_rt_msg);
		setTitle(getString(R.string.title_rt_msg));
		findViewById(R.id.titleBar).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
		msgList = MPApplication.appContext.msgList;
		ListView listView = (ListView) findViewById(R.id.list);
		adapter = new MsgAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		showEmpty();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// messages that arrived while the screen was in the background
		adapter.notifyDataSetChanged();
		showEmpty();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(R.string.title_rt_msg);
	}

	private void showEmpty() {
		findViewById(R.id.empty).setVisibility(msgList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** The list shows the newest message first. */
	private RtMsg msgAt(int position) {
		return msgList.get(msgList.size() - 1 - position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= msgList.size()) {
			return;
		}
		RtMsg m = msgAt(position);
		new AlertDialog.Builder(this).setTitle(m.name).setMessage(m.info).setPositiveButton("确定", null).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, "清空消息");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item != null && "清空消息".equals(item.getTitle())) {
			msgList.clear();
			adapter.notifyDataSetChanged();
			showEmpty();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class MsgAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(baseContext);

		@Override
		public int getCount() {
			return msgList.size();
		}

		@Override
		public Object getItem(int position) {
			return msgAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_rt_msg, parent, false);
			}
			RtMsg m = msgAt(position);
			((TextView) convertView.findViewById(R.id.name)).setText(m.name);
			((TextView) convertView.findViewById(R.id.time)).setText(TimeStringUtil.getTimeString(m.created_at));
			((TextView) convertView.findViewById(R.id.info)).setText(m.info);
			return convertView;
		}
	}
}
