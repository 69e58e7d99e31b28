package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.SearchGoodsesInfo;
import com.ralvitor.http.params.SearchGoodsesParams;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 商品搜索: SearchGoodsesParams, start = offset, pages of 10; one child element per condition.
 * One SearchGoodsesInfo per {@code <goods>} element.
 */
public class SearchGoodsesTask implements IHttpTask<SearchGoodsesParams> {

	private SearchGoodsesParams param;

	@Override
	public String getLabel() {
		return "search_goodses_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<SearchGoodsesInfo>(SearchGoodsesInfo.class, true, "goods");
	}

	@Override
	public String getSubUrl() {
		return "<i n='search_goodses' v='3.0' start='" + param.start + "' num='10'>"
				+ "<key_words>" + enc(param.key_words) + "</key_words>"
				+ "<distance>" + enc(param.distance) + "</distance>"
				+ "<biz_circle_id>" + enc(param.biz_circle_id) + "</biz_circle_id>"
				+ "<order_by>" + enc(param.order_by) + "</order_by></i>";
	}

	@Override
	public void setParams(SearchGoodsesParams params) {
		this.param = params;
	}

	private static String enc(Object value) {
		// null is sent as an empty element; text is HTML-escaped.
		return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
	}
}
