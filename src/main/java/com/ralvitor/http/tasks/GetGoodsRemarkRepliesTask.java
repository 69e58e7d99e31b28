/*
 * Lists the replies to one goods remark page by page; the remark id goes into remark_id, and the
 * answer is read by GetGoodsRemarkRepliesHandler.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetGoodsRemarkRepliesHandler;

/**
 * 获取商品点评的回复（分页）：remark_id 是点评id，结果为 GetGoodsRemarkRepliesHandler 本身
 */
public class GetGoodsRemarkRepliesTask extends PageTask {

	public GetGoodsRemarkRepliesTask() {
		super("get_goods_remark_replies", "remark_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetGoodsRemarkRepliesHandler();
	}
}
