package com.ralvitor.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 商户一级分类: the first-level shop categories, id → name. A client lists the ids of its own
 * categories (ClientDetailInfo.my_poi_1st_cate_ids, e.g. "1,2"); the screens show the names from
 * here.
 */
public final class CategoriesConst {

	/** 一级分类 id → 名称, in display order. */
	public static final Map<String, String> categoriesMap;

	static {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("1", "美食");
		m.put("2", "购物");
		m.put("3", "休闲娱乐");
		m.put("4", "生活服务");
		m.put("5", "丽人");
		m.put("6", "酒店");
		m.put("7", "运动健身");
		m.put("8", "汽车服务");
		m.put("9", "教育培训");
		m.put("10", "医疗健康");
		m.put("11", "服饰");
		m.put("12", "家居");
		m.put("13", "数码家电");
		m.put("14", "旅游");
		categoriesMap = Collections.unmodifiableMap(m);
	}

	private CategoriesConst() {
	}
}
