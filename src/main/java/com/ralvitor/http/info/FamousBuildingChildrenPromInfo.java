package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * Result of the famous-building promotion search: the building's own promotions and its child
 * shops with theirs. Both lists exist from construction.
 */
public class FamousBuildingChildrenPromInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 名人馆自己的优惠 */
	public BaseListInfo<PromInfo> buildPromInfo = new BaseListInfo<PromInfo>();

	/** 子商户及其优惠 */
	public BaseListInfo<ChildrenPromInfo> childrenPromInfo = new BaseListInfo<ChildrenPromInfo>();
}
