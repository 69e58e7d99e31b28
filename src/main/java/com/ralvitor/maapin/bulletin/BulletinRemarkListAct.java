/*
 * Lists the remarks on one 云播 given as the extra "good", loading pages through BulletionLogic by
 * its id. After each page it stores a result intent with the remark count under "totalCount",
 * using result code 3. Without the 云播 the screen closes at once.
 */
package com.ralvitor.maapin.bulletin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.BulletinInfo;
import com.ralvitor.http.info.RemarkInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.bulletin.BulletionLogic;
import com.ralvitor.maapin.base.AbsPageListAct;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

import java.util.Collection;

/**
 * 云播（"good"）的评论列表[153]。返回时以结果码 3 把评论总数（"totalCount"）交回云播详情。
 */
public class BulletinRemarkListAct extends AbsPageListAct<RemarkInfo> {

	/** 交回评论数时的结果码 */
	public static final int RESULT_COUNT = 3;

	private BulletionLogic logic = new BulletionLogic();
	private BulletinInfo bulletin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bulletin = (BulletinInfo) getIntent().getSerializableExtra("good");
		// With no 云播 there is no id to ask for, so the screen closes before any layout or request.
		if (bulletin == null) {
			finish();
			showToast("访问异常");
			return;
		}
		setContentView(R.layout.list_bulletins_remarks);
		findViewById(R.id.topbarId).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
		setTitle(themeText("bulletin", "公告") + "评论");
		initList((ListView) findViewById(R.id.list));
		loadPage(true);
	}

	@Override
	protected void requestPage(int start, IDataCallback callback) {
		// start is the number of remarks already held, handed on to the logic call unchanged.
		logic.getBulletinsRemarksPL(bulletin.id, callback, start);
	}

	@Override
	protected void onPageLoaded(Collection<RemarkInfo> page) {
		int total = mData.size();
		// Until every page is in, the held count is short of the real one. 10 held with
		// reply_counts "37" gives 37, while an unparsable reply_counts leaves 10.
		if (mData.hasMore) {
			// 还没取完时以云播上记的评论数为准
			try {
				total = Math.max(total, Integer.parseInt(bulletin.reply_counts));
			} catch (Exception e) {
			}
		}
		Intent data = new Intent();
		data.putExtra("totalCount", total + "");
		// Set again after every page, so leaving at any time hands back the latest count.
		setResult(RESULT_COUNT, data);
	}

	@Override
	protected View getItemView(int position, RemarkInfo info, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_bulletin_comment, parent, false);
		}
		((URLImageView) convertView.findViewById(R.id.head_img)).setImageURL(info.user
				.getUserImage());
		((TextView) convertView.findViewById(R.id.user_name)).setText(info.user.getName());
		((TextView) convertView.findViewById(R.id.comment_text)).setText(info.info);
		((TextView) convertView.findViewById(R.id.comment_time)).setText(info
				.getCreatedTime());
		return convertView;
	}

	/**
	 * Tapping a remark does nothing.
	 */
	@Override
	protected void onListItemClick(int position, RemarkInfo item) {
	}
}
