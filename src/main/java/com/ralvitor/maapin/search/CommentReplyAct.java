/*
 * Shows one merchant remark with its replies and lets a logged-in user post a reply. onCreate
 * reads the remark from the "remark" extra, binds its header and starts the paged reply load;
 * requestPage asks SearchLogic for replies by remark id and start offset. replyCount starts from
 * the remark's reply_counts. It is corrected when every page has arrived or a reply is posted, and
 * each change goes through returnCount so the caller receives the new number as the activity
 * result. Posting is asynchronous, and its callback reaches the views through mHandler, which also
 * dismisses the progress dialog.
 */
package com.ralvitor.maapin.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.PoiRemarkInfo;
import com.ralvitor.http.params.RemarkPoiParams;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.gp.ResultInfo;
import com.ralvitor.logic.search.SearchLogic;
import com.ralvitor.maapin.base.AbsPageListAct;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.TimeStringUtil;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.StarGradeView;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

import java.util.Collection;

/**
 * 一条商家点评和它的回复：分页取回复[47]，登录后可以回复[7]。返回时把回复数（"count"）交给点评列表。
 */
public class CommentReplyAct extends AbsPageListAct<PoiRemarkInfo> implements
		View.OnClickListener {

	private static final int MSG_REPLY_OK = 1;
	private static final int MSG_REPLY_ERR = 2;

	private SearchLogic logic = new SearchLogic();
	private PoiRemarkInfo remark;
	/**
	 * Shown in the header and returned to the caller. It may differ from the loaded list size
	 * until all pages have arrived.
	 */
	private int replyCount;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_comment_detial);
		remark = (PoiRemarkInfo) getIntent().getSerializableExtra("remark");
		// Without a remark there is nothing to show or reply to, so the activity closes before any
		// view is bound.
		if (remark == null) {
			finish();
			showToast("访问异常");
			return;
		}
		if (getIntent().getBooleanExtra("fromVip", false)) {
			findViewById(R.id.top_bar).setBackgroundColor(
					ThemeManager.getColorByTag("top_bar"));
		}
		setTitle(TextUtils.isEmpty(remark.poi_name) ? "点评" : remark.poi_name);
		replyCount = toInt(remark.reply_counts);
		bindRemark();
		input = (EditText) findViewById(R.id.input_text);
		findViewById(R.id.btn_commit).setOnClickListener(this);
		initList((ListView) findViewById(R.id.list));
		loadPage(true);
	}

	/**
	 * Non-numeric or null text becomes 0. A missing reply count therefore starts at 0, and a
	 * missing grade hides the stars.
	 */
	private static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private void bindRemark() {
		((URLImageView) findViewById(R.id.head_ico)).setImageURL(YeetouchUtil.getSizedImg(
				remark.user_image_url, ImageManager.UserIconSize.getSize()));
		((TextView) findViewById(R.id.comment_usern)).setText(remark.user_name);
		((TextView) findViewById(R.id.comment_text)).setText(remark.info);
		((TextView) findViewById(R.id.comment_time)).setText(TimeStringUtil
				.getTimeString(remark.created_at));
		StarGradeView grade = (StarGradeView) findViewById(R.id.comment_grade);
		// kpi_level is on a tens scale: "45" gives 4 stars, while "5" or unparsable text gives 0,
		// and the star view is hidden.
		int mark = toInt(remark.kpi_level) / 10;
		grade.setVisibility(mark > 0 ? View.VISIBLE : View.GONE);
		grade.setGrade(mark);
		URLImageView img = (URLImageView) findViewById(R.id.comment_img);
		if (TextUtils.isEmpty(remark.image_url)) {
			img.setVisibility(View.GONE);
		} else {
			img.setVisibility(View.VISIBLE);
			img.setImageURL(remark.image_url);
		}
		((TextView) findViewById(R.id.comment_relay_count)).setText("回复  " + replyCount);
	}

	/**
	 * 把回复数交回点评列表
	 */
	private void returnCount() {
		((TextView) findViewById(R.id.comment_relay_count)).setText("回复  " + replyCount);
		Intent data = new Intent();
		data.putExtra("count", replyCount + "");
		setResult(RESULT_OK, data);
	}

	@Override
	protected void requestPage(int start, IDataCallback callback) {
		logic.getRemarkReplyList(callback, remark.id, start, remark.isSpecial);
	}

	@Override
	protected void onPageLoaded(Collection<PoiRemarkInfo> page) {
		// Only when hasMore is false does mData hold every reply, so only then is its size a
		// trustworthy count. For example, if the header said 5 and 3 replies came back, the count
		// becomes 3 and is returned to the caller.
		if (!mData.hasMore && mData.size() != replyCount) {
			// 全部取到了，以实际条数为准
			replyCount = mData.size();
			returnCount();
		}
	}

	@Override
	protected View getItemView(int position, PoiRemarkInfo info, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.relay_item, parent, false);
		}
		((URLImageView) convertView.findViewById(R.id.head_ico)).setImageURL(YeetouchUtil
				.getSizedImg(info.user_image_url, ImageManager.UserIconSize.getSize()));
		((TextView) convertView.findViewById(R.id.comment_usern)).setText(info.user_name);
		((TextView) convertView.findViewById(R.id.comment_text)).setText(info.info);
		((TextView) convertView.findViewById(R.id.comment_time)).setText(TimeStringUtil
				.getTimeString(info.created_at));
		return convertView;
	}

	@Override
	protected void onListItemClick(int position, PoiRemarkInfo item) {
	}

	/**
	 * Created with the activity on the main thread, so the network callbacks below post here and
	 * the views are updated on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			hidePsDialog();
			switch (msg.what) {
			case MSG_REPLY_OK:
				ResultInfo result = (ResultInfo) msg.obj;
				// The new reply is built locally from the input text and the current user instead
				// of reloading, and is put first in the list. The input is read here before it is
				// cleared below, so that order matters.
				PoiRemarkInfo reply = new PoiRemarkInfo();
				// A null result still counts as success; the reply then gets an empty id.
				reply.id = result == null ? "" : result.id;
				reply.info = input.getText().toString().trim();
				reply.created_at = TimeStringUtil.getDatetime();
				reply.poi_id = remark.poi_id;
				reply.poi_name = remark.poi_name;
				// When no user is logged in, the author fields of the local reply are left unset.
				if (MPApplication.user != null) {
					reply.user_id = MPApplication.user.userid;
					reply.user_name = MPApplication.user.getName();
					reply.user_image_url = MPApplication.user.getUserImage();
				}
				mData.list.add(0, reply);
				mAdapter.notifyDataSetChanged();
				input.setText("");
				replyCount++;
				returnCount();
				showToast(result == null || TextUtils.isEmpty(result.desc) ? "回复成功。"
						: result.desc);
				break;
			case MSG_REPLY_ERR:
				showToast("" + msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_commit) {
			return;
		}
		String text = input.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			input.setError("您还没输入内容!");
			return;
		}
		// A true result stops the post here, and the typed text stays in the input.
		if (HttpConfig.checkAndToLogin(this)) {
			return;
		}
		RemarkPoiParams params = new RemarkPoiParams();
		params.poi_id = remark.poi_id;
		// pid carries the id of the remark being replied to.
		params.pid = remark.id;
		params.info = text;
		params.sns_names = "";
		showPsDialog("正在提交……");
		// No image path is sent with a reply, and the remark's isSpecial flag is passed along
		// unchanged.
		logic.postRemarkPoi(new IDataCallback<ResultInfo>() {

			@Override
			public void onGetData(ResultInfo data) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_REPLY_OK, data));
			}

			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_REPLY_ERR, reason));
			}
		}, params, null, remark.isSpecial);
	}
}
