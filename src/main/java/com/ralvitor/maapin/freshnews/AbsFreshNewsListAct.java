/*
 * Shared base for the fresh-news ("speaker") lists. It binds each post row and, on a tap, shows a
 * menu of actions: view replies, open the publisher's posts, share to a friend, or share to a
 * bound SNS account. Network results come back as messages to mHandler, and subclasses can post
 * MSG_TOAST there too. Each replies dialog gets a sequence number, so a late result from an older
 * dialog can't fill the newer one. Subclasses supply requestPage and may extend the action menu.
 */
package com.ralvitor.maapin.freshnews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.FreshNewsInfo;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.http.params.AddFavParams;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SyncLogic;
import com.ralvitor.logic.speak.FreshNewsLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.AbsPageListAct;
import com.ralvitor.maapin.my.MyFreshNewsAct;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.TimeStringUtil;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;

/**
 * 大喇叭（新鲜事）列表的公共部分：每行的显示，点一行后的操作（看回复[49]、看发布者的喇叭、转发给好友）。
 */
public abstract class AbsFreshNewsListAct extends AbsPageListAct<FreshNewsInfo> {

	/**
	 * Message codes used on mHandler. MSG_TOAST is protected so subclasses can send their own
	 * toasts.
	 */
	private static final int MSG_REPLIES_OK = 0x7201;
	private static final int MSG_REPLIES_ERR = 0x7202;
	protected static final int MSG_TOAST = 0x7203;

	protected FreshNewsLogic logic = new FreshNewsLogic();
	private Dialog repliesDialog;
	/**
	 * Raised each time a replies dialog opens. Replies that arrive tagged with an older value are
	 * dropped.
	 */
	private int repliesSeq;
	/**
	 * One list is reused by whichever replies dialog is current; showReplies clears it before each
	 * load.
	 */
	private ArrayList<FreshNewsInfo> replies = new ArrayList<FreshNewsInfo>();
	private BaseAdapter repliesAdapter;

	/**
	 * 服务器按页取，每页10条
	 */
	protected static int pageOf(int start) {
		// Turns a row offset into a page number for pages of 10: starts 0–9 give 0 and 25 gives 2,
		// so an offset inside a page rounds down.
		return start / 10;
	}

	@Override
	protected View getItemView(int position, FreshNewsInfo info, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_roaring_item, parent, false);
		}
		// The reply count shows "回复0" when reply_counts is empty.
		bindItem(convertView, info);
		((TextView) convertView.findViewById(R.id.comment_relay_count)).setText("回复"
				+ (TextUtils.isEmpty(info.reply_counts) ? "0" : info.reply_counts));
		return convertView;
	}

	/**
	 * 一条喇叭：头像、发布者、内容、图片和时间
	 */
	private void bindItem(View v, FreshNewsInfo info) {
		((URLImageView) v.findViewById(R.id.icon)).setImageURL(YeetouchUtil.getSizedImg(
				info.user_image_url, ImageManager.UserIconSize.getSize()));
		((TextView) v.findViewById(R.id.user_name)).setText(info.user_name);
		((TextView) v.findViewById(R.id.comment_text)).setText(info.info);
		URLImageView img = (URLImageView) v.findViewById(R.id.img);
		// Rows are recycled, so both branches set visibility. A post with no image hides the view
		// left over from a previous post.
		if (TextUtils.isEmpty(info.image_url)) {
			img.setVisibility(View.GONE);
		} else {
			img.setVisibility(View.VISIBLE);
			img.setImageURL(info.image_url);
		}
		((TextView) v.findViewById(R.id.comment_time)).setText(TimeStringUtil
				.getTimeString(info.created_at));
	}

	/**
	 * 点一行时的操作，子类可以加自己的项
	 */
	protected String[] getItemActions(FreshNewsInfo info) {
		// The position of each label is the which index handled in onItemAction. A subclass that
		// adds labels should append them and handle indices from 4 up in its own override, because
		// the default here ignores them.
		return new String[] { "查看回复", "TA的喇叭", "转发给好友", "分享到微博社区" };
	}

	protected void onItemAction(int which, FreshNewsInfo info) {
		switch (which) {
		case 0:
			showReplies(info);
			break;
		// Builds a UserInfo from the post's own fields, so the publisher's list can open without a
		// user lookup.
		case 1: {
			UserInfo user = new UserInfo();
			user.userid = info.user_id;
			user.username = info.user_name;
			user.image = info.user_image_url;
			Intent it = new Intent(this, MyFreshNewsAct.class);
			it.putExtra(IntentExtras.EXTRA_USER, user);
			startActivity(it);
			break;
		}
		case 2:
			// Goes on only when checkAndToLogin returns false. The same check guards sharing
			// below.
			if (!HttpConfig.checkAndToLogin(this)) {
				ShareParam sp = new ShareParam();
				// The shared item is named by the user_fresh_newses table name plus the post id.
				sp.tab_name = AddFavParams.TabName.user_fresh_newses.toString();
				sp.tab_id = info.id;
				Intent it = new Intent(this, ShareAct.class);
				it.putExtra(IntentExtras.EXTRA_SHARE, sp);
				startActivity(it);
			}
			break;
		case 3:
			if (!HttpConfig.checkAndToLogin(this)) {
				shareToSns(info);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 选择已绑定的微博后，把喇叭的内容和图片分享过去
	 */
	private void shareToSns(final FreshNewsInfo info) {
		// This is a two-step flow. The dialog reports the chosen SNS, and an empty value stops
		// here. sync then sends the post text and the local file path of the cached image. Both
		// success and failure text come back as MSG_TOAST through mHandler, which was built on the
		// activity's thread.
		SyncLogic.createSyncDialog(this, new IDataCallback<String>() {

			@Override
			public void onGetData(String sns) {
				if (TextUtils.isEmpty(sns)) {
					return;
				}
				SyncLogic.sync(new IDataCallback<String>() {

					@Override
					public void onGetData(String data) {
						mHandler.sendMessage(mHandler.obtainMessage(MSG_TOAST, data));
					}

					@Override
					public void onError(String reason) {
						mHandler.sendMessage(mHandler.obtainMessage(MSG_TOAST, reason));
					}
				}, sns, info.info, ImageManager.getInstance().getFilePathByURL(info.image_url), getApplication());
			}

			// Errors from the choice dialog are dropped without a message.
			@Override
			public void onError(String reason) {
			}
		}).show();
	}

	@Override
	protected void onListItemClick(int position, final FreshNewsInfo info) {
		// The which index from the menu goes straight to onItemAction, so it follows the order of
		// getItemActions.
		new AlertDialog.Builder(this).setTitle(info.user_name)
				.setItems(getItemActions(info), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						onItemAction(which, info);
					}
				}).show();
	}

	/**
	 * 在对话框中显示一条喇叭和它的回复
	 */
	private void showReplies(FreshNewsInfo info) {
		// The old replies are cleared before the new adapter is attached, so the dialog never
		// shows another post's replies.
		replies.clear();
		// The number is captured in a final local so both callbacks can tag their messages with
		// it.
		final int seq = ++repliesSeq;
		repliesDialog = new Dialog(this);
		repliesDialog.setTitle("回复");
		repliesDialog.setContentView(R.layout.my_roaring_detial);
		// The dialog header reuses bindItem, so it shows the post in the same format as a list
		// row.
		bindItem(repliesDialog.findViewById(R.id.content), info);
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
					convertView = inflater.inflate(R.layout.relay_item, parent, false);
				}
				FreshNewsInfo r = replies.get(position);
				((URLImageView) convertView.findViewById(R.id.head_ico)).setImageURL(YeetouchUtil
						.getSizedImg(r.user_image_url, ImageManager.UserIconSize.getSize()));
				((TextView) convertView.findViewById(R.id.comment_usern)).setText(r.user_name);
				((TextView) convertView.findViewById(R.id.comment_text)).setText(r.info);
				((TextView) convertView.findViewById(R.id.comment_time)).setText(TimeStringUtil
						.getTimeString(r.created_at));
				return convertView;
			}
		};
		((ListView) repliesDialog.findViewById(R.id.list)).setAdapter(repliesAdapter);
		// The spinner shows and the empty view stays hidden until a result arrives.
		repliesDialog.findViewById(R.id.pb).setVisibility(View.VISIBLE);
		repliesDialog.findViewById(R.id.empty).setVisibility(View.GONE);
		repliesDialog.show();
		// Only the first page of replies (0) is fetched.
		logic.getFreshNewsReplies(0, info.id, new IDataCallback<BaseListInfo<FreshNewsInfo>>() {

			@Override
			public void onGetData(BaseListInfo<FreshNewsInfo> data) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_REPLIES_OK, seq, 0, data));
			}

			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_REPLIES_ERR, seq, 0, reason));
			}
		});
	}

	protected Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REPLIES_OK:
				// The result is used only if a dialog exists and its sequence matches the
				// message's arg1. Otherwise it is dropped.
				if (repliesDialog != null && msg.arg1 == repliesSeq) {
					repliesDialog.findViewById(R.id.pb).setVisibility(View.GONE);
					replies.clear();
					// A null result leaves the list empty, so the empty view is shown.
					if (msg.obj != null) {
						replies.addAll((BaseListInfo<FreshNewsInfo>) msg.obj);
					}
					repliesAdapter.notifyDataSetChanged();
					repliesDialog.findViewById(R.id.empty).setVisibility(
							replies.isEmpty() ? View.VISIBLE : View.GONE);
				}
				break;
			case MSG_REPLIES_ERR:
				// A stale error doesn't touch the current dialog's spinner, but its toast is still
				// shown.
				if (repliesDialog != null && msg.arg1 == repliesSeq) {
					repliesDialog.findViewById(R.id.pb).setVisibility(View.GONE);
				}
				showToast("" + msg.obj);
				break;
			case MSG_TOAST:
				showToast("" + msg.obj);
				break;
			default:
				break;
			}
		}
	};
}
