/*
 * Lists the remarks on one goods item page by page; the request name is get_goods_remarks, keyed
 * by goods_id, and GoodsCommentsHandler reads the answer.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GoodsCommentsHandler;

/**
 * 获取商品的点评（分页）：goods_id 是商品id，结果为 GoodsCommentsHandler.list
 */
public class GetGoodsCommentsTask extends PageTask {

	public GetGoodsCommentsTask() {
		super("get_goods_remarks", "goods_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GoodsCommentsHandler();
	}
}
