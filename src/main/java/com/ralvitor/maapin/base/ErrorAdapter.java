/*
 * List adapter that always shows exactly one row holding an error message, either the default text
 * or the one passed in. Each getView call inflates a new row and sets the message.
 */
package com.ralvitor.maapin.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bradavio.com.etouch.maapin.R;

/**
 * <p>
 * 文件名称: ErrorAdapter.java
 * </p>
 * <p>
 * 文件描述: 错误信息的适配器
 * </p>
 * 
 */
public class ErrorAdapter extends BaseAdapter {

	private Context mContext;
	private String errorMsg = "没有要显示的数据库";

	public ErrorAdapter(Context context) {
		this.mContext = context;
	}

	public ErrorAdapter(Context context, String errMsg) {
		this.mContext = context;
		this.errorMsg = errMsg;
	}

	/**
	 * Fixed at one row, so a list bound to this adapter shows the message once, whatever the
	 * position range.
	 */
	public int getCount() {
		return 1;
	}

	public Object getItem(int position) {
		return errorMsg;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is not reused, so every call inflates list_item_error_msg again.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		View view = layoutInflater.inflate(R.layout.list_item_error_msg,
				parent, false);
		TextView text = (TextView) view.findViewById(R.id.errText);
		text.setText(errorMsg);
		return view;
	}

}
