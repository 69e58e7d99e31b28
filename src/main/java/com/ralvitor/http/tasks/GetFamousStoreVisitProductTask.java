package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 品牌街区-热门商品-点击商品：记录一次对商品的访问，production_id 是商品id，结果为回答的描述文字
 */
public class GetFamousStoreVisitProductTask implements IHttpTask<String> {

	private String productId;

	@Override
	public String getLabel() {
		return "famous_store_visit_production_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='famous_store_visit_production' v='3.0'>"
				+ "<production_id>" + (productId == null ? "" : TextUtils.htmlEncode(productId)) + "</production_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String params) {
		productId = params;
	}

}
