package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 商户分类: parentId → {@code <parent_id>} (empty = the first level). One CategoryInfo per
 * {@code <cate>} element.
 */
public class GetPoiCateTask implements IHttpTask<String> {

	private String value;

	@Override
	public String getLabel() {
		return "get_poi_cates_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<CategoryInfo>(CategoryInfo.class, true, "cate");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_poi_cates' v='3.0'><parent_id>" + enc(value) + "</parent_id></i>";
	}

	@Override
	public void setParams(String params) {
		this.value = params;
	}

	private static String enc(Object value) {
		// null is sent as an empty element; text is HTML-escaped.
		return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
	}
}
