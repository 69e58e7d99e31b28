package com.ralvitor.maapin.base.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvitor.application.MPApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题区块的基类: getView keeps the title and data, makes the view (newView) and fills it
 * (bindView); subclasses call performItemClicked when an item is tapped. Subclasses need a public
 * no-argument constructor (ThemeManager.getItem makes them by reflection).
 */
public abstract class AbsItemBase implements IItemTheme {

	/** The block's view (what newView made). */
	protected View parent;

	protected String title;

	protected List<IThemeData> mData = new ArrayList<IThemeData>();

	protected LayoutInflater inflater;

	protected Context context;

	private ItemClieck listener;

	public AbsItemBase() {
	}

	/**
	 * Title, data, context and inflater are set before newView runs, so newView may read them;
	 * bindView runs after parent is set.
	 */
	public View getView(String title, List<? extends IThemeData> data) {
		this.title = title;
		mData = data == null ? new ArrayList<IThemeData>() : new ArrayList<IThemeData>(data);
		context = MPApplication.appContext;
		inflater = LayoutInflater.from(context);
		parent = newView();
		bindView();
		return parent;
	}

	public void setOnItemClieck(ItemClieck lis) {
		listener = lis;
	}

	/**
	 * Reports a tap on item pos to the listener (if any).
	 */
	protected void performItemClicked(int pos) {
		if (listener != null && pos >= 0 && pos < mData.size()) {
			listener.onItemClicked(pos, mData.get(pos));
		}
	}

	/** 创建区块的视图 */
	protected abstract View newView();

	/** 填充数据 */
	protected abstract void bindView();
}
