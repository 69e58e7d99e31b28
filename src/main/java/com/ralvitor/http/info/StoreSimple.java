package com.ralvitor.http.info;

/**
 * 名店 in the list of famous stores (one {@code <store>}); a store unless the answer says otherwise.
 */
public class StoreSimple extends SimplePoiInfo {

	private static final long serialVersionUID = 1L;

	public StoreSimple() {
		biz_type = "2";
	}
}
