package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.params.SearchPoiParams;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 门店搜索: SearchPoiParams, start = offset, pages of 10; one child element per condition. One
 * PoiInfo per {@code <poi>} element; a {@code <provider_page>} outside the pois is kept as the
 * list's extra "provider_page" (the caller sends it back for the next page).
 */
public class SearchPoiTask implements IHttpTask<SearchPoiParams> {

	private SearchPoiParams param;

	@Override
	public String getLabel() {
		return "search_pois_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<PoiInfo>(PoiInfo.class, true, "poi");
	}

	@Override
	public String getSubUrl() {
		return "<i n='search_pois' v='3.0' start='" + param.start + "' num='10'>"
				+ "<key_words>" + enc(param.key_words) + "</key_words>"
				+ "<distance>" + enc(param.distance) + "</distance>"
				+ "<biz_circle_id>" + enc(param.biz_circle_id) + "</biz_circle_id>"
				+ "<my_poi_1st_cate_id>" + enc(param.my_poi_1st_cate_id) + "</my_poi_1st_cate_id>"
				+ "<my_poi_2st_cate_id>" + enc(param.my_poi_2st_cate_id) + "</my_poi_2st_cate_id>"
				+ "<order_by>" + enc(param.order_by) + "</order_by>"
				+ "<provider_page>" + enc(providerPage()) + "</provider_page></i>";
	}

	@Override
	public void setParams(SearchPoiParams params) {
		this.param = params;
	}

	/** The paging token of the last answer; a missing one may arrive as the text "null". */
	private String providerPage() {
		return "null".equals(param.provider_page) ? "" : param.provider_page;
	}

	private static String enc(Object value) {
		// null is sent as an empty element; text is HTML-escaped.
		return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
	}
}
