package com.ralvitor.http.info;

import android.text.TextUtils;

import com.ralvitor.maapin.base.theme.IThemeData;
import com.ralvitor.util.YeetouchUtil;

import java.io.Serializable;

/**
 * 产品: a product of a famous store. Travels as the extra "productInfo"; theme item
 * TYPE_PRODUCTION.
 */
public class ProductionInfo implements Serializable, IThemeData {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String name = "";

	public String price = "";

	public String unit = "";

	public String info = "";

	public String is_recommended = "";

	public String lasted_edit_time = "";

	public String image_url = "";

	/** 所属商家名称 */
	public String biz_base_name = "";

	@Override
	public ItemType getType() {
		return ItemType.TYPE_PRODUCTION;
	}

	@Override
	public String getInfo() {
		return info;
	}

	@Override
	public String getName() {
		return name;
	}

	/** As GoodInfo.getPrice(): "12" / "kg" gives "12元/kg", an empty price "". */
	@Override
	public String getPrice() {
		if (TextUtils.isEmpty(price)) {
			return "";
		}
		return TextUtils.isEmpty(unit) ? price : price + "元/" + unit;
	}

	@Override
	public String getImageUrl(String type) {
		return YeetouchUtil.getSizedImg(image_url, type);
	}
}
