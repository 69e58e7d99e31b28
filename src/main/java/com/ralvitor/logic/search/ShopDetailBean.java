/*
 * Serializable holder for one store's name, address, type, integer coordinates and id; the string
 * fields start as "" rather than null.
 */
package com.ralvitor.logic.search;

import java.io.Serializable;

/**
 * @Description: TODO(门店详情实体信息)
 */
public class ShopDetailBean implements Serializable {
	private static final long serialVersionUID = -5016999520543542060L;

	/**
	 * 门店名称
	 */
	public String name = "";
	/**
	 * 门店地址
	 */
	public String addr = "";
	/**
	 * 门店类型
	 */
	public String biz_type = "";
	/**
	 * 门店经纬度
	 */
	public int lat;
	public int lng;
	public String id = "";
}
