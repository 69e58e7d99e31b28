package com.ralvitor.http.params;

/**
 * 商品搜索参数: keywords, offset, distance, order and business area.
 */
public class SearchGoodsesParams extends AbsParams {

	private static final long serialVersionUID = 1L;

	public String key_words = "";

	public int start;

	public String distance = "";

	public String order_by = "";

	public String biz_circle_id = "";
}
