/*
 * Themed variant of the goods remark list: it swaps all four layouts, colors the top bar from the
 * theme, and sends page and reply requests through the logic's PL calls.
 */
package com.ralvitor.maapin.goods;

import com.ralvitor.http.parsers.GetGoodsRemarkRepliesHandler;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.maapin.base.theme.ThemeManager;

import bradavio.com.etouch.maapin.R;

/**
 * 主题客户端中的商品点评列表：与 GoodsRemarkListAct 相同，使用主题颜色，请求走客户端通道（PL）。
 */
public class GoodsRemarkListTwoAct extends GoodsRemarkListAct {

	@Override
	protected int getLayoutId() {
		return R.layout.list_goods_remarks_two;
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.list_item_good_comment_two;
	}

	@Override
	protected int getRepliesLayoutId() {
		return R.layout.list_goods_remark_reply_two;
	}

	@Override
	protected int getReplyItemLayoutId() {
		return R.layout.list_item_good_remark_reply_two;
	}

	@Override
	protected void initSkin() {
		// Called by the parent after setContentView, so topbarId is looked up in the themed
		// layout.
		findViewById(R.id.topbarId).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
	}

	@Override
	protected void requestPage(int start, IDataCallback callback) {
		// Same offset and goods id as the parent, through the PL call.
		logic.getGoodsRemarksPL(goodInfo.id, callback, start);
	}

	@Override
	protected void requestReplies(String remarkId, IDataCallback<GetGoodsRemarkRepliesHandler> cb) {
		// Same as the parent, first page only (0), through the PL call.
		logic.getGoodsRemarkRepliesPL(remarkId, cb, 0);
	}
}
