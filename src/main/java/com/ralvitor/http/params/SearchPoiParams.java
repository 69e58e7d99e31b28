package com.ralvitor.http.params;

/**
 * 门店搜索参数: keywords, offset, distance, business area, the two category levels, the order and
 * the page of the provider search.
 */
public class SearchPoiParams extends AbsParams {

	private static final long serialVersionUID = 1L;

	public String key_words = "";

	public int start;

	public String distance = "";

	public String biz_circle_id = "";

	public String my_poi_1st_cate_id = "";

	public String my_poi_2st_cate_id = "";

	public String order_by = "";

	public String provider_page = "";
}
