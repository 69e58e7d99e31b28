package com.ralvitor.maapin.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;

import bradavio.com.etouch.maapin.R;

/**
 * 设置列表: the rows of SettingAct, labels from R.array.items_settings in the order SettingAct
 * handles them (row n is case n-1): 登录, 同步设置, 邀请好友, 帮助, 注销, 意见反馈, 关于, 检查更新,
 * 设置我的位置. The login row also shows who is logged in.
 */
public class AdapterSettings extends BaseAdapter {
	private final Context mContext;
	private final LayoutInflater mInflater;
	private final String[] labels;

	public AdapterSettings(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		labels = context.getResources().getStringArray(R.array.items_settings);
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_settings, parent, false);
		}
		((TextView) convertView.findViewById(R.id.label)).setText(labels[position]);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		if (position == 0) {
			// the state is read on every bind, so the row follows a login made meanwhile
			text.setVisibility(View.VISIBLE);
			if (MPApplication.isLogin()) {
				text.setText("当前用户：" + MPApplication.user.getName());
			} else {
				text.setText("未登录");
			}
		} else {
			text.setVisibility(View.GONE);
		}
		return convertView;
	}
}
