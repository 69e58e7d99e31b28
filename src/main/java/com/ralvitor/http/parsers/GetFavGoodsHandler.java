package com.ralvitor.http.parsers;

import com.ralvitor.http.info.GoodInfo;

/**
 * 收藏的商品: one GoodInfo per {@code <goods>} element (a nested {@code <poi>} fills GoodInfo.poi).
 * Children are copied into the same-named public fields (SimpleXMLHandler).
 */
public class GetFavGoodsHandler extends SimpleTaskHandler<GoodInfo> {

	public GetFavGoodsHandler() {
		super(GoodInfo.class, true, "goods");
	}
}
