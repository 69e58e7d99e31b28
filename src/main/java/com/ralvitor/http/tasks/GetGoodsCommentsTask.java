package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GoodsCommentsHandler;

/**
 * 获取商品的点评（分页）：goods_id 是商品id，结果为 GoodsCommentsHandler.list
 */
public class GetGoodsCommentsTask implements IHttpTask<String> {

	/**
	 * 每页条数
	 */
	private static final int PAGE_SIZE = 10;

	private String goodsId;

	/**
	 * 从第几条开始取（条目偏移，不是页码）
	 */
	private int start;

	@Override
	public String getLabel() {
		return "get_goods_remarks_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GoodsCommentsHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_goods_remarks' v='3.0' start='" + start + "' num='" + PAGE_SIZE + "'>"
				+ "<goods_id>" + (goodsId == null ? "" : TextUtils.htmlEncode(goodsId)) + "</goods_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String params) {
		goodsId = params;
	}

	public void setStart(int start) {
		this.start = start;
	}

}
