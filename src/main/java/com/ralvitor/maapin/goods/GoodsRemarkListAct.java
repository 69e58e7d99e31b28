/*
 * Paged list of remarks for the goods in the "good" extra; tapping a remark opens a dialog that
 * loads its replies. Layout ids, initSkin, requestPage and requestReplies are hooks that a
 * subclass overrides to change look and request channel. Each replies dialog is tagged with a
 * sequence number, and the handler drops any result whose tag isn't the latest.
 */
package com.ralvitor.maapin.goods;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.RemarkInfo;
import com.ralvitor.http.parsers.GetGoodsRemarkRepliesHandler;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.goods.GoodLogic;
import com.ralvitor.maapin.base.AbsPageListAct;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;

/**
 * 商品（"good"）的点评列表[114]，点一条点评看它的回复[115]。
 */
public class GoodsRemarkListAct extends AbsPageListAct<RemarkInfo> {

	private static final int MSG_REPLIES_OK = 1;
	private static final int MSG_REPLIES_ERR = 2;

	/**
	 * Protected so subclasses can use the same logic object and goods for their own requests.
	 */
	protected GoodLogic logic = new GoodLogic();
	protected GoodInfo goodInfo;
	private Dialog repliesDialog;
	private ArrayList<RemarkInfo> replies = new ArrayList<RemarkInfo>();
	private BaseAdapter repliesAdapter;
	/**
	 * Raised each time a replies dialog opens, and compared against arg1 in mHandler.
	 */
	private int repliesSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is checked before setContentView, so nothing is inflated when it is missing.
		goodInfo = (GoodInfo) getIntent().getSerializableExtra("good");
		if (goodInfo == null) {
			finish();
			showToast("访问异常");
			return;
		}
		setContentView(getLayoutId());
		// Runs after setContentView, because a subclass looks up views from the layout here.
		initSkin();
		setTitle(goodInfo.name + " 的点评");
		initList((ListView) findViewById(R.id.list));
		loadPage(true);
	}

	/**
	 * Layout hooks, overridden together by the themed subclass.
	 */
	protected int getLayoutId() {
		return R.layout.list_goods_remarks;
	}

	protected int getItemLayoutId() {
		return R.layout.list_item_good_comment;
	}

	protected int getRepliesLayoutId() {
		return R.layout.list_goods_remark_reply;
	}

	protected int getReplyItemLayoutId() {
		return R.layout.list_item_good_remark_reply;
	}

	/**
	 * 皮肤，主题页面中设置
	 */
	protected void initSkin() {
	}

	@Override
	protected void requestPage(int start, IDataCallback callback) {
		// The base's start offset is passed straight through.
		logic.getGoodsRemarks(goodInfo.id, callback, start);
	}

	/**
	 * 取一条点评的回复
	 */
	protected void requestReplies(String remarkId, IDataCallback<GetGoodsRemarkRepliesHandler> cb) {
		// Only the first page of replies (0) is fetched.
		logic.getGoodsRemarkReplies(remarkId, cb, 0);
	}

	@Override
	protected View getItemView(int position, RemarkInfo info, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(getItemLayoutId(), parent, false);
		}
		((URLImageView) convertView.findViewById(R.id.head_img)).setImageURL(info.user
				.getUserImage());
		((TextView) convertView.findViewById(R.id.user_name)).setText(info.user.getName());
		((TextView) convertView.findViewById(R.id.comment_text)).setText(info.info);
		((TextView) convertView.findViewById(R.id.comment_time)).setText(info
				.getCreatedTime());
		((TextView) convertView.findViewById(R.id.comment_relay_count)).setText("回复"
				+ (TextUtils.isEmpty(info.replyNum) ? "0" : info.replyNum));
		return convertView;
	}

	@Override
	protected void onListItemClick(int position, RemarkInfo item) {
		showReplies(item);
	}

	private void showReplies(RemarkInfo remark) {
		// Clears the old replies before the new adapter is attached.
		replies.clear();
		// Captured in a final local so both callbacks can tag their messages with it.
		final int seq = ++repliesSeq;
		repliesDialog = new Dialog(this);
		repliesDialog.setTitle("回复");
		repliesDialog.setContentView(getRepliesLayoutId());
		repliesAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return replies.size();
			}

			@Override
			public Object getItem(int position) {
				return replies.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Reply rows also use a hook, so the themed layout is used when overridden.
					convertView = inflater.inflate(getReplyItemLayoutId(), parent, false);
				}
				RemarkInfo r = replies.get(position);
				((TextView) convertView.findViewById(R.id.user_name)).setText(r.user.getName());
				((TextView) convertView.findViewById(R.id.comment_text)).setText(r.info);
				((TextView) convertView.findViewById(R.id.comment_time)).setText(r
						.getCreatedTime());
				return convertView;
			}
		};
		((ListView) repliesDialog.findViewById(R.id.list)).setAdapter(repliesAdapter);
		// The spinner shows and the empty view stays hidden until a result arrives.
		repliesDialog.findViewById(R.id.pb).setVisibility(View.VISIBLE);
		repliesDialog.findViewById(R.id.empty).setVisibility(View.GONE);
		repliesDialog.show();
		// Goes through the hook, so a subclass's request channel is used.
		requestReplies(remark.id, new IDataCallback<GetGoodsRemarkRepliesHandler>() {

			@Override
			public void onGetData(GetGoodsRemarkRepliesHandler data) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_REPLIES_OK, seq, 0, data));
			}

			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_REPLIES_ERR, seq, 0, reason));
			}
		});
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any result from an older dialog is dropped, error toasts included.
			if (repliesDialog == null || msg.arg1 != repliesSeq) {
				return;
			}
			// The spinner is hidden for both success and error.
			repliesDialog.findViewById(R.id.pb).setVisibility(View.GONE);
			if (msg.what == MSG_REPLIES_OK) {
				GetGoodsRemarkRepliesHandler h = (GetGoodsRemarkRepliesHandler) msg.obj;
				replies.clear();
				// A null result or null list leaves replies empty, so the empty view is shown.
				if (h != null && h.list != null) {
					replies.addAll(h.list);
				}
				repliesAdapter.notifyDataSetChanged();
				repliesDialog.findViewById(R.id.empty).setVisibility(
						replies.isEmpty() ? View.VISIBLE : View.GONE);
			} else {
				showToast("" + msg.obj);
			}
		}
	};
}
