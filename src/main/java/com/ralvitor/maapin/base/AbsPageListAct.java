/*
 * Runs paged list screens on top of BaseListInfo. loadPage asks requestPage for the items from the
 * current count, and the answer comes through pageCallback to mPageHandler on the Handler's
 * thread. There the page is added to mData, which sets hasMore, and the 更多 footer, adapter and
 * empty view are updated. requesting lets only one page be in flight at a time. initList must run
 * before loadPage.
 */
package com.ralvitor.maapin.base;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

import java.util.Collection;

/**
 * 分页列表页面的公共部分：一页一页向服务器取数据（每页10条），列表底部的“更多”行取下一页，
 * 请求期间显示进度（ps 或 pb），没有数据时显示 empty。子类只需给出取一页的请求、每一行的视图
 * 和点击一行后的动作。
 */
public abstract class AbsPageListAct<T> extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private static final int MSG_PAGE_OK = 0x7101;
	private static final int MSG_PAGE_ERR = 0x7102;

	/** 已经取到的数据 */
	protected BaseListInfo<T> mData = new BaseListInfo<T>();
	protected ListView listView;
	protected LayoutInflater inflater;
	protected BaseAdapter mAdapter;
	/** 是否正在请求 */
	protected boolean requesting;
	private TextView footerView;
	/** 下一次得到的数据是否替换现有数据 */
	private boolean resetOnNext;

	/**
	 * 取一页数据：start 为已取到的条数，结果交给 callback（BaseListInfo 或 ArrayList 都可以）。
	 */
	protected abstract void requestPage(int start, IDataCallback callback);

	/**
	 * 一行的视图
	 */
	protected abstract View getItemView(int position, T item, View convertView,
			ViewGroup parent);

	/**
	 * 点击了一行数据
	 */
	protected abstract void onListItemClick(int position, T item);

	/**
	 * 一页数据到达后（已经加入 mData）调用，子类可以刷新其他视图
	 */
	protected void onPageLoaded(Collection<T> page) {
	}

	/**
	 * 主题中的名称（如 "promotion" 优惠、"bulletin" 公告），没有主题时用 def
	 */
	public static String themeText(String tag, String def) {
		String s = ThemeManager.getTextByTag(tag);
		return TextUtils.isEmpty(s) ? def : s;
	}

	/**
	 * 把列表和适配器关联起来，之后调用 loadPage 取数据
	 */
	protected void initList(ListView lv) {
		inflater = LayoutInflater.from(this);
		listView = lv;
		mAdapter = new PageAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 取数据。reset 为 true 时从头取，结果替换现有数据。
	 */
	protected void loadPage(boolean reset) {
		// A second tap on 更多 while a page is on its way is dropped, so one offset is never asked
		// twice.
		if (requesting) {
			return;
		}
		requesting = true;
		resetOnNext = reset;
		showProgress(true);
		// After two full pages start is 20. With reset it is 0, but mData is cleared only when the
		// answer arrives, so the old rows stay visible until then.
		requestPage(reset ? 0 : mData.size(), pageCallback);
	}

	/**
	 * 请求结果先交给 mHandler，在主线程中更新列表
	 */
	protected final IDataCallback<Object> pageCallback = new IDataCallback<Object>() {

		@Override
		public void onGetData(Object data) {
			mPageHandler.sendMessage(mPageHandler.obtainMessage(MSG_PAGE_OK, data));
		}

		@Override
		public void onError(String reason) {
			mPageHandler.sendMessage(mPageHandler.obtainMessage(MSG_PAGE_ERR, reason));
		}
	};

	private Handler mPageHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Cleared for errors too, so a failed page can be asked again from the footer.
			requesting = false;
			showProgress(false);
			if (msg.what == MSG_PAGE_OK) {
				// The cast works for BaseListInfo and ArrayList alike, since both are Collections.
				Collection<T> page = (Collection<T>) msg.obj;
				if (resetOnNext) {
					mData.clear();
				}
				// A null page ends paging, and updateFooter then removes the footer.
				if (page == null) {
					mData.hasMore = false;
				} else {
					// addAll 根据这一页是否取满判断还有没有下一页
					mData.addAll(page);
				}
				updateFooter();
				mAdapter.notifyDataSetChanged();
				// Subclasses get the page itself, which may be null.
				onPageLoaded(page);
			} else {
				showToast("" + msg.obj);
			}
			// Also runs after an error, so a failed first page still shows the empty view.
			updateEmpty();
		}
	};

	private void updateFooter() {
		// The footer is added once; footerView being non-null is what marks it as in the list.
		if (mData.hasMore) {
			if (footerView == null) {
				footerView = ViewUtil.getFooterView(getApplicationContext());
				listView.addFooterView(footerView);
			}
		} else if (footerView != null) {
			listView.removeFooterView(footerView);
			footerView = null;
		}
	}

	private void updateEmpty() {
		View empty = findViewById(R.id.empty);
		if (empty != null) {
			empty.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 进度条：布局中的 ps 或 pb
	 */
	protected void showProgress(boolean show) {
		if (show) {
			showPs();
		} else {
			hidePs();
		}
		// pb is optional; layouts without it rely on showPs and hidePs alone.
		View pb = findViewById(R.id.pb);
		if (pb != null) {
			pb.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position counts header views, so they are subtracted and a tap on a header is ignored.
		int index = position - listView.getHeaderViewsCount();
		if (index < 0) {
			return;
		}
		// The adapter holds only mData, so any index past it is the footer row: with 20 items,
		// index 20 asks for the next page.
		if (index >= mData.size()) {
			// “更多”
			loadPage(false);
		} else {
			onListItemClick(index, mData.get(index));
		}
	}

	private class PageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItemView(position, mData.get(position), convertView, parent);
		}
	}
}
