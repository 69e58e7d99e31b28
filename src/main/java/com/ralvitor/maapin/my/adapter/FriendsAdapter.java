package com.ralvitor.maapin.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvitor.http.info.UserInfo;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;

/**
 * 好友列表: one row per user (avatar, name, gender). The list is the caller's own, so rows the
 * caller appends show after notifyDataSetChanged.
 */
public class FriendsAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final ArrayList<UserInfo> list;

	public FriendsAdapter(Context context, ArrayList<UserInfo> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list == null ? new ArrayList<UserInfo>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.friend_item, parent, false);
		}
		UserInfo user = list.get(position);
		URLImageView icon = (URLImageView) convertView.findViewById(R.id.icon);
		// null clears the picture a recycled row still shows
		icon.setImageURL(TextUtils.isEmpty(user.image) ? null : user.getUserImage());
		((TextView) convertView.findViewById(R.id.name)).setText(user.getName());
		((TextView) convertView.findViewById(R.id.sex)).setText(user.gender);
		return convertView;
	}
}
