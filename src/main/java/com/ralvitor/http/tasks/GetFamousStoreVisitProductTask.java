/*
 * Records one visit to a product: the constructor gives the superclass the request name and the
 * product-id element, and DescribeParser reads the answer.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 品牌街区-热门商品-点击商品：记录一次对商品的访问，production_id 是商品id，结果为回答的描述文字
 */
public class GetFamousStoreVisitProductTask extends IdTask {

	public GetFamousStoreVisitProductTask() {
		super("famous_store_visit_production", "production_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}
}
