package com.ralvitor.http.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品和促销的综合信息: what the combined search of a client finds, promotions and goods.
 */
public class GoodsPromsComplexInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public ArrayList<PromInfo> promotions = new ArrayList<PromInfo>();

	public ArrayList<GoodInfo> goodses = new ArrayList<GoodInfo>();
}
