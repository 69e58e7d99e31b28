package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetFavGoodsHandler;

/**
 * 获取收藏的商品列表（分页）：user_id 是用户id，结果为 GetFavGoodsHandler.list
 */
public class GetFavGoodsTask implements IHttpTask<String> {

	/**
	 * 每页条数
	 */
	private static final int PAGE_SIZE = 10;

	private String userId;

	/**
	 * 从第几条开始取（条目偏移，不是页码）
	 */
	private int start;

	@Override
	public String getLabel() {
		return "get_fav_goodses_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetFavGoodsHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_fav_goodses' v='3.0' start='" + start + "' num='" + PAGE_SIZE + "'>"
				+ "<user_id>" + (userId == null ? "" : TextUtils.htmlEncode(userId)) + "</user_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String params) {
		userId = params;
	}

	public void setStart(int start) {
		this.start = start;
	}

}
