package com.ralvitor.http.parsers;

import com.ralvitor.http.info.PromInfo;

/**
 * 优惠搜索结果: one PromInfo per {@code <promotion>} element; count = number of promotions of its shop,
 * the nested {@code <poi>} fills PromInfo.poi. Children are copied into the same-named public
 * fields (SimpleXMLHandler).
 */
public class SearchPromsHandler extends SimpleTaskHandler<PromInfo> {

	public SearchPromsHandler() {
		super(PromInfo.class, true, "promotion");
	}
}
