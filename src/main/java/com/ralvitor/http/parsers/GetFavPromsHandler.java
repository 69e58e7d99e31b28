package com.ralvitor.http.parsers;

import com.ralvitor.http.info.PromInfo;

/**
 * 收藏的优惠: one PromInfo per {@code <promotion>} element (a nested {@code <poi>} fills
 * PromInfo.poi). Children are copied into the same-named public fields (SimpleXMLHandler).
 */
public class GetFavPromsHandler extends SimpleTaskHandler<PromInfo> {

	public GetFavPromsHandler() {
		super(PromInfo.class, true, "promotion");
	}
}
