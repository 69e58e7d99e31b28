package com.ralvitor.logic.search;

import java.io.Serializable;

/**
 * 搜索条件 of the shop / goods search (SearchLogic.searchShops, searchGoods); travels as the intent
 * extra "conditions". Defaults are the search screens' defaults: any distance, hottest first.
 */
public class SearchCondistion implements Serializable {

	private static final long serialVersionUID = 1L;

	public String keywords = "";

	/** Offset of the first result (pages of 10). */
	public int start = 0;

	/** One of SearchLogic.poiDisValues, "0" = 不限. */
	public String distance = SearchLogic.poiDisValues[SearchLogic.DEF_POI_DIS];

	/** 商圈 id, "" = any. */
	public String hotId = "";

	public String cateId1 = "";

	public String cateId2 = "";

	/** One of SearchLogic.poiSortValues / goodsSortValues. */
	public String sortid = SearchLogic.poiSortValues[SearchLogic.DEF_POI_SORT];

	/** Paging token of the outside poi provider, from the last answer's extra "provider_page". */
	public String provider_page = "";

	/** true = search goods by name to compare prices (opened from a goods detail). */
	public boolean isPrice = false;
}
