package com.ralvitor.http.info;

import android.text.TextUtils;

import com.ralvitor.maapin.base.theme.IThemeData;
import com.ralvitor.util.YeetouchUtil;

import java.io.Serializable;

/**
 * 商品信息. Travels as the extra "good"; as a theme item it is TYPE_GOODS. The shop it belongs to
 * ({@code poi}) and its latest remark ({@code remark}) exist from construction, parsers write into
 * them directly.
 */
public class GoodInfo implements Serializable, IThemeData {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String name = "";

	/** 图片地址 */
	public String img = "";

	/** 价格(元) */
	public String price = "";

	/** 单位 */
	public String unit = "";

	/** 描述 */
	public String info = "";

	public String lastEditTime = "";

	/** 评论数 */
	public String remarkCount = "0";

	/** 所属商户 */
	public PoiInfo poi = new PoiInfo();

	/** 最新一条评论, id "" = none */
	public RemarkInfo remark = new RemarkInfo();

	@Override
	public ItemType getType() {
		return ItemType.TYPE_GOODS;
	}

	@Override
	public String getInfo() {
		return info;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * The price for display, with its unit when there is one: "12" / "kg" gives "12元/kg". An
	 * empty price gives "".
	 */
	@Override
	public String getPrice() {
		if (TextUtils.isEmpty(price)) {
			return "";
		}
		return TextUtils.isEmpty(unit) ? price : price + "元/" + unit;
	}

	@Override
	public String getImageUrl(String type) {
		return YeetouchUtil.getSizedImg(img, type);
	}
}
