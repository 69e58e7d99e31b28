package com.ralvitor.http.parsers;

import com.ralvitor.http.info.PoiDetailInfo;

/**
 * 门店详情: the answer's {@code <poi>} element, its children copied into the same-named public
 * fields of a PoiDetailInfo. The result is that PoiDetailInfo (null if there is no poi).
 */
public class PoiDetailParser extends SimpleXMLHandler<PoiDetailInfo> {

	public PoiDetailParser() {
		super(PoiDetailInfo.class, false, "poi");
	}
}
