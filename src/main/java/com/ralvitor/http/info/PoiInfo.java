package com.ralvitor.http.info;

import android.text.TextUtils;

import com.ralvitor.maapin.base.theme.IThemeData;
import com.ralvitor.util.YeetouchUtil;

import java.io.Serializable;

/**
 * 商户(poi)信息. Filled by the search / children / provider-detail parsers, passed between screens
 * as EXTRA_POI or inside a PoiInfo[] (EXTRA_POI_LIST). As a theme item it is a child shop
 * (TYPE_CHILDREN) of a famous store or building.
 */
public class PoiInfo implements Serializable, IThemeData {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String name = "";

	public String addr = "";

	public String phone = "";

	/** 经度 */
	public String poi_lon = "";

	/** 纬度 */
	public String poi_lat = "";

	public String region_id = "";

	public String pguid = "";

	/** 商户类型 */
	public String biz_type = "";

	/** 距离(米) */
	public String distance = "";

	public String image_url = "";

	/** 在名人馆中的位置(楼层/铺位) */
	public String position = "";

	/** 评分, an integer in text (e.g. "45" = 4.5 stars) */
	public String kpi_level = "";

	public String kpi1_name = "";

	public String kpi2_name = "";

	public String kpi3_name = "";

	/** 优惠数, "0" = none */
	public String promotion_num = "0";

	/** 商品数, "0" = none */
	public String goods_num = "0";

	/** 是否认证 */
	public String is_authen = "";

	/** 所属商家名称 */
	public String biz_base_name = "";

	public String my_poi_1st_cate_id = "";

	public String my_poi_2nd_cate_names = "";

	/** true when the poi belongs to a special platform (famous store/building channel) */
	public boolean isSpecial = false;

	@Override
	public ItemType getType() {
		return ItemType.TYPE_CHILDREN;
	}

	/**
	 * The position of the shop in its building when known, else its address.
	 */
	@Override
	public String getInfo() {
		return TextUtils.isEmpty(position) ? addr : position;
	}

	@Override
	public String getName() {
		return name;
	}

	/** A shop has no price. */
	@Override
	public String getPrice() {
		return "";
	}

	/**
	 * The image in the given size ("60_60" ...); a null size gives the url as it is.
	 */
	@Override
	public String getImageUrl(String type) {
		return YeetouchUtil.getSizedImg(image_url, type);
	}
}
