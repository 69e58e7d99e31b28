package com.ralvitor.http.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 地面 (the ground page): recommended shops, the latest promotions and the latest goods around
 * the user, plus the start image and the download address of the app. The nested beans have public
 * String fields named like the XML children (filled by reflection). The lists exist from
 * construction.
 */
public class MapinGroundInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public ArrayList<Poi> pois = new ArrayList<Poi>();

	public ArrayList<LastPromotion> proms = new ArrayList<LastPromotion>();

	public ArrayList<LastGoods> goodses = new ArrayList<LastGoods>();

	public String mapin_startup_image_url = "";

	public String mapin_download_url = "";

	/**
	 * A recommended shop (biz_type "1" = famous building, "2" = famous store, else a shop).
	 */
	public static class Poi implements Serializable {
		private static final long serialVersionUID = 1L;
		public String poi_id = "";
		public String app_name = "";
		public String app_icon_image_url = "";
		public String biz_type = "";
		public String distance = "";
	}

	/**
	 * 最新优惠
	 */
	public static class LastPromotion implements Serializable {
		private static final long serialVersionUID = 1L;
		public String promotion_id = "";
		public String name = "";
		public String poi_id = "";
		public String poi_name = "";
		public String distance = "";
	}

	/**
	 * 最新商品
	 */
	public static class LastGoods implements Serializable {
		private static final long serialVersionUID = 1L;
		public String goods_id = "";
		public String name = "";
		public String image_url = "";
		public String price = "";
		public String poi_id = "";
		public String distance = "";
	}
}
