package com.ralvitor.http.parsers;

import com.ralvitor.http.info.PoiInfo;

/**
 * 收藏的商铺: one PoiInfo per {@code <poi>} element. Children are copied into the same-named public
 * fields (SimpleXMLHandler).
 */
public class GetFavPoisHandler extends SimpleTaskHandler<PoiInfo> {

	public GetFavPoisHandler() {
		super(PoiInfo.class, true, "poi");
	}
}
