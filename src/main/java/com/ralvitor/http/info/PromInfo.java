package com.ralvitor.http.info;

import com.ralvitor.maapin.base.theme.IThemeData;
import com.ralvitor.util.YeetouchUtil;

import java.io.Serializable;

/**
 * 优惠信息. Travels as the extra "prom"; as a theme item it is TYPE_PROM. Dates are
 * "yyyy-MM-dd HH:mm:ss" texts (screens show their first 10 characters).
 */
public class PromInfo implements Serializable, IThemeData {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String name = "";

	/** 图片地址 */
	public String img = "";

	/** 描述 */
	public String info = "";

	/** 开始日期 */
	public String startTime = "";

	/** 结束日期 */
	public String thru_date = "";

	/** 同一商户的优惠条数(整数文本) */
	public String count = "";

	/** 发布优惠的商户 */
	public PoiInfo poi = new PoiInfo();

	@Override
	public ItemType getType() {
		return ItemType.TYPE_PROM;
	}

	@Override
	public String getInfo() {
		return info;
	}

	@Override
	public String getName() {
		return name;
	}

	/** A promotion has no price. */
	@Override
	public String getPrice() {
		return "";
	}

	@Override
	public String getImageUrl(String type) {
		return YeetouchUtil.getSizedImg(img, type);
	}
}
