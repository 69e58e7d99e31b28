package com.ralvitor.http.info;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 客户端详情: everything a client (shop, famous store, famous building or personal page) shows on
 * its home page. Top-level public String fields are named like the XML elements of the answer
 * (the parsers fill them by reflection); the lists, the skin and the animation exist from
 * construction so that parsers and screens can use them without creating them.
 */
public class ClientDetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String poi_id = "";

	public String name = "";

	public String image_url = "";

	public String logo_image_url = "";

	/** 横幅文字 */
	public String banner = "";

	/** 点评数 */
	public String remark_num = "";

	/** 访问量 */
	public String visit_counts = "";

	public String kpi1_name = "";

	public String kpi2_name = "";

	public String kpi3_name = "";

	public String poi_lat = "";

	public String poi_lon = "";

	/** 推送时段 */
	public String push_period = "";

	/** 启动图 */
	public String startup_image_url = "";

	/** 客户端下载地址 */
	public String download_url = "";

	/** comma separated ids of the first level poi categories of the children */
	public String my_poi_1st_cate_ids = "";

	/** raw animation JSON as sent by the server ("" = no animation) */
	public String animation_json = "";

	/** the images of the animation, as a JSON array of {name, time} */
	public String animation_image_json = "";

	/** the audio of the animation, as a JSON object {name, started_at} */
	public String animation_audio_json = "";

	public ViewMore view_more = new ViewMore();

	public ArrayList<PromInfo> promotions = new ArrayList<PromInfo>();

	public ArrayList<PromInfo> recommended_promotions = new ArrayList<PromInfo>();

	public ArrayList<GoodInfo> recommended_goodses = new ArrayList<GoodInfo>();

	public ArrayList<PoiInfo> recommended_children = new ArrayList<PoiInfo>();

	public ArrayList<FocusInfo> focuses = new ArrayList<FocusInfo>();

	public ArrayList<BulletinInfo> recommended_bulletions = new ArrayList<BulletinInfo>();

	public ArrayList<ChannelInfo> channels = new ArrayList<ChannelInfo>();

	public ArrayList<ZoneInfo> zones = new ArrayList<ZoneInfo>();

	/** 商品分类 (all levels; parent_id "0" = first level) */
	public List<GoodsCate> cates = new ArrayList<GoodsCate>();

	/** 皮肤 (old form) */
	public Skin skin = new Skin();

	/** 皮肤 */
	public SkinNew skinNew = new SkinNew();

	/** 启动动画 */
	public Animation_Info_New anim_new = new Animation_Info_New();

	/**
	 * The first level goods categories (parent_id "0" or empty), in their order.
	 */
	public List<GoodsCate> getLevelOneCate() {
		List<GoodsCate> result = new ArrayList<GoodsCate>();
		if (cates != null) {
			for (GoodsCate c : cates) {
				if (TextUtils.isEmpty(c.parent_id) || "0".equals(c.parent_id)) {
					result.add(c);
				}
			}
		}
		return result;
	}

	/**
	 * The goods categories whose parent is pid, in their order; never null.
	 */
	public List<GoodsCate> getCateListByPId(String pid) {
		List<GoodsCate> result = new ArrayList<GoodsCate>();
		if (cates != null && pid != null) {
			for (GoodsCate c : cates) {
				if (pid.equals(c.parent_id)) {
					result.add(c);
				}
			}
		}
		return result;
	}

	/**
	 * 商品分类
	 */
	public static class GoodsCate implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id = "";
		public String parent_id = "0";
		public String name = "";
	}

	/**
	 * 更多信息: the children of {@code <view_more>}, filled by reflection. A business time of "-"
	 * means none.
	 */
	public static class ViewMore implements Serializable {
		private static final long serialVersionUID = 1L;
		public String addr = "";
		public String info = "";
		public String phone = "";
		public String traffic_around = "";
		public String workday_biz_time = "";
		public String holiday_biz_time = "";

		/**
		 * The business hours for display, e.g. "工作日：9:00-21:00\n节假日：10:00-22:00". A
		 * part that is empty or "-" is left out.
		 */
		public String getBizTime() {
			StringBuilder sb = new StringBuilder();
			if (hasTime(workday_biz_time)) {
				sb.append("工作日：").append(workday_biz_time.trim());
			}
			if (hasTime(holiday_biz_time)) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append("节假日：").append(holiday_biz_time.trim());
			}
			return sb.toString();
		}

		private static boolean hasTime(String t) {
			return !TextUtils.isEmpty(t) && !"-".equals(t.trim());
		}
	}

	/**
	 * A colour of the old skin; {@code color} is the colour value ("#RRGGBB"), {@code name} the
	 * place it is for.
	 */
	public static class BgColor implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name = "";
		public String color = "";
	}

	/**
	 * A function block of the old skin.
	 */
	public static class Function implements Serializable {
		private static final long serialVersionUID = 1L;
		public String style = "";
		public String name = "";
		public String order = "";
	}

	/**
	 * 皮肤 (old form): its name ("1", "2", "3"), start and logo images and its colours by place
	 * ("top_bar" ...).
	 */
	public static class Skin implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name = "";
		public String startup_image_url = "";
		public String logo_image_url = "";
		public HashMap<String, BgColor> bgcolors = new HashMap<String, BgColor>();
	}

	/**
	 * One picture of the start animation and how long it shows (ms).
	 */
	public static class AnimationImage implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name = "";
		public String duration = "";
	}

	/**
	 * The audio of the start animation and when it starts.
	 */
	public static class AnimationBaseMp3 implements Serializable {
		private static final long serialVersionUID = 1L;
		public String audio_name = "";
		public String audio_started_at = "";
	}
}
