package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 商户分类: parentId → {@code <parent_id>} (empty = the first level). One CategoryInfo per
 * {@code <cate>} element.
 */
public class GetPoiCateTask extends IdTask {

	public GetPoiCateTask() {
		super("get_poi_cates", "parent_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<CategoryInfo>(CategoryInfo.class, true, "cate");
	}
}
