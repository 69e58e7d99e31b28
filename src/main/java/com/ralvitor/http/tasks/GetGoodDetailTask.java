package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetGoodsDetailHandler;

/**
 * 获取商品详细信息：goods_id 是商品id，结果为 GetGoodsDetailHandler.info
 */
public class GetGoodDetailTask implements IHttpTask<String> {

	private String goodsId;

	@Override
	public String getLabel() {
		return "get_goods_detail_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetGoodsDetailHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_goods_detail' v='3.0'>"
				+ "<goods_id>" + (goodsId == null ? "" : TextUtils.htmlEncode(goodsId)) + "</goods_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String params) {
		goodsId = params;
	}

}
