package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetGoodsRemarkRepliesHandler;

/**
 * 获取商品点评的回复（分页）：remark_id 是点评id，结果为 GetGoodsRemarkRepliesHandler 本身
 */
public class GetGoodsRemarkRepliesTask implements IHttpTask<String> {

	/**
	 * 每页条数
	 */
	private static final int PAGE_SIZE = 10;

	private String remarkId;

	/**
	 * 从第几条开始取（条目偏移，不是页码）
	 */
	private int start;

	@Override
	public String getLabel() {
		return "get_goods_remark_replies_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetGoodsRemarkRepliesHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_goods_remark_replies' v='3.0' start='" + start + "' num='" + PAGE_SIZE + "'>"
				+ "<remark_id>" + (remarkId == null ? "" : TextUtils.htmlEncode(remarkId)) + "</remark_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String params) {
		remarkId = params;
	}

	public void setStart(int start) {
		this.start = start;
	}

}
