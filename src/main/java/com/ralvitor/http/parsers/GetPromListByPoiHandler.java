package com.ralvitor.http.parsers;

import com.ralvitor.http.info.PromInfo;

/**
 * 某门店的优惠: one PromInfo per {@code <promotion>} element. Children are copied into the same-named
 * public fields (SimpleXMLHandler).
 */
public class GetPromListByPoiHandler extends SimpleTaskHandler<PromInfo> {

	public GetPromListByPoiHandler() {
		super(PromInfo.class, true, "promotion");
	}
}
