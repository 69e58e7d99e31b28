package com.ralvitor.http.parsers;

import com.ralvitor.http.info.RemarkInfo;

/**
 * 商品点评: one RemarkInfo per {@code <remark>} element (a nested {@code <user>} fills
 * RemarkInfo.user). Children are copied into the same-named public fields (SimpleXMLHandler).
 */
public class GoodsCommentsHandler extends SimpleTaskHandler<RemarkInfo> {

	public GoodsCommentsHandler() {
		super(RemarkInfo.class, true, "remark");
	}
}
