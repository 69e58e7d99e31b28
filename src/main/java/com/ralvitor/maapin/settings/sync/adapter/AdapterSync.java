/*
 * Supplies one list row per SynInfo, inflating list_item_sync and filling its icon, label and
 * checkbox from that item. The checkbox and the on/off icon both follow the item's state field, so
 * the row shows the state the list held when the row was drawn.
 */
package com.ralvitor.maapin.settings.sync.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralvitor.http.info.SynInfo;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;

public class AdapterSync extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<SynInfo> synList = null;
	public AdapterSync(Context mContext, ArrayList<SynInfo> list) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		// With no list passed in, the adapter loads its own through
		// YeetouchUtil.getSyInfoListByConf with an empty first argument, so synList is set before
		// getCount or getView run.
		if(list == null)
			list = YeetouchUtil.getSyInfoListByConf("", mContext);
		synList = list;
	}
	@Override
	public int getCount() {
		return synList.size();
	}
	@Override
	public Object getItem(int position) {
		return synList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are stable only while the list order is
		// unchanged.
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the inflated layout, so only the bindings below are redone
		// for it.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.list_item_sync, null);
		}
		URLImageView iconView = (URLImageView)convertView.findViewById(R.id.icon);
		TextView labelView = (TextView)convertView.findViewById(R.id.label);
		CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
		SynInfo synBean = synList.get(position);
		iconView.setImageURL(synBean.icon);
		labelView.setText(synBean.title);
		// Only the exact string "0" counts as off; a null or any other state, such as "1", takes
		// the checked branch with intResOn.
		if ("0".equals(synBean.state)) {
			checkBox.setChecked(false);
			iconView.setImageResource(synBean.intResOff);
		}else{
			checkBox.setChecked(true);
			iconView.setImageResource(synBean.intResOn);
		}
		return convertView;
	}
	
	private void editSync(){
		
	}
}
