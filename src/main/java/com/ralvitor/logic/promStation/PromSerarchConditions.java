package com.ralvitor.logic.promStation;

/**
 * 打折站优惠搜索条件 (SearchPromsTask). CONDITION_SORT and CONDITION_DIST: row 0 the labels, row 1
 * the values sent; CONDITION_CATE: rows of {id, label}. The screen starts on entry 0 of each, which
 * are also the defaults here.
 */
public class PromSerarchConditions {

	public static final String[][] CONDITION_SORT = new String[][] {
			{ "距离最近", "热门优先", "最新发布" },
			{ "distance", "hot_rate", "created_at" } };

	public static final String[][] CONDITION_DIST = new String[][] {
			{ "不限", "500米", "1公里", "3公里" },
			{ "0", "500", "1000", "3000" } };

	public static final String[][] CONDITION_CATE = new String[][] {
			{ "0", "全部分类" },
			{ "1", "餐饮美食" },
			{ "2", "购物" },
			{ "3", "休闲娱乐" },
			{ "4", "生活服务" },
			{ "5", "丽人" },
			{ "6", "酒店" } };

	/** Offset of the first result; the screen adds 10 per page. */
	public int start = 0;

	public String keyWords = "";

	public String cateId1 = CONDITION_CATE[0][0];

	public String distance = CONDITION_DIST[1][0];

	public String sortId = CONDITION_SORT[1][0];
}
