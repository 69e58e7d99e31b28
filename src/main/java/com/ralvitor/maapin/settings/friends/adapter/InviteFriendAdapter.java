package com.ralvitor.maapin.settings.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvitor.http.params.UserInviteParams;

import bradavio.com.etouch.maapin.R;

/**
 * 邀请方式列表: one row per invite channel, in the order of UserInviteParams.CHANNELS, so row n
 * is the channel InviteFriendsMainAct sends for position n.
 */
public class InviteFriendAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final String[] labels;

	public InviteFriendAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		labels = new String[UserInviteParams.CHANNELS.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = UserInviteParams.CHANNELS[i][0];
		}
	}

	/** The row labels, also used as the titles of the invite dialogs. */
	public String[] getLabels() {
		return labels;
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
			convertView = mInflater.inflate(R.layout.list_item_invite_user, parent, false);
		}
		((TextView) convertView.findViewById(R.id.label)).setText(labels[position]);
		return convertView;
	}
}
