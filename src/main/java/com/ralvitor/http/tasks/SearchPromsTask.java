/*
 * Builds the 打折站 promotion search request. setParams stores a PromSerarchConditions, and getSubUrl
 * later reads it to write one <i> element: the offset, a fixed page size and four filter values.
 * getParser hands back a new SearchPromsHandler for the answer. setParams must run before
 * getSubUrl, which reads the stored conditions without a null check.
 */
package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SearchPromsHandler;
import com.ralvitor.logic.promStation.PromSerarchConditions;

/**
 * 打折站-搜索优惠（分页，每页10条）：key_words 关键字，cate_id 一级分类，distance 距离，
 * sort_by 排序方式，start 由 PromSerarchConditions.start 给出。结果为 SearchPromsHandler.list。
 */
public class SearchPromsTask implements IHttpTask<PromSerarchConditions> {

	/**
	 * Sent as num, so each request asks for at most 10 results from conditions.start.
	 */
	private static final int PAGE_SIZE = 10;

	private PromSerarchConditions conditions;

	@Override
	public String getLabel() {
		return "search_promotions_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SearchPromsHandler();
	}

	@Override
	public String getSubUrl() {
		// start is an int and goes in as is; only the four text filters pass through enc.
		return "<i n='search_promotions' v='3.0' start='" + conditions.start + "' num='" + PAGE_SIZE + "'>"
				+ "<key_words>" + enc(conditions.keyWords) + "</key_words>"
				+ "<cate_id>" + enc(conditions.cateId1) + "</cate_id>"
				+ "<distance>" + enc(conditions.distance) + "</distance>"
				+ "<sort_by>" + enc(conditions.sortId) + "</sort_by>"
				+ "</i>";
	}

	@Override
	public void setParams(PromSerarchConditions params) {
		conditions = params;
	}

	/**
	 * A null filter becomes an empty element, and htmlEncode escapes characters such as < and & so
	 * a keyword cannot break the request XML.
	 */
	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
