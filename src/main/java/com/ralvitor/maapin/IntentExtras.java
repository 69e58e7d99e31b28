/*
 * Holds the string keys that activities use to put and read intent extras, so a sender and the
 * screen it opens agree on the name of each value. The ad screens, for example, pass an ad id
 * under EXTRA_AD, a ShopDetailBean under EXTRA_SHOP, a TrafficExtra under EXTRA_TRAFFIC and a web
 * address under EXTRA_URL.
 */
package com.ralvitor.maapin;

import com.ralvitor.http.info.GpMsgInfo;
import com.ralvitor.http.params.GpLetterParam;
import com.ralvitor.http.params.LeaveGpMsgParam;

public class IntentExtras {
	public static final String EXTRA_ID = "id";
	/**
	 * Fields without final, like this one, can be reassigned at runtime, and a new value changes
	 * the key for every later sender and receiver that reads the field.
	 */
	public static String EXTRA_PROM_ID = "promId";
	public static String EXTRA_FORCE_UPDATE = "force";
	public static final String EXTRA_KEYWORD = "kw";
	public static final String EXTRA_CHECKIN_ID = "checkin_id";
	public static final String EXTRA_ICON_PATH = "icon";
	public static final String IS_FROM_REGISTER = "isFromRegister";
	public static String EXTRA_CYCLES = "cycles";
	public static String EXTRA_CYCLES_INDEX = "cyc_index";
	public static String EXTRA_POI = "poi";
	public static String EXTRA_FRESH_NEWS = "fresh_news";
	public static String EXTRA_TRAFFIC = "traffic_extra";
	public static String EXTRA_SPECIAL = "sp_pl";
	public static String EXTRA_AD = "ad";
	public static String EXTRA_KPI_NAMES = "kpi_names";
	public static String EXTRA_MSG_COUNTS = "msg_c";
	public static String EXTRA_FROMPL = "from_pl";
	public static String EXTRA_FROM_OTHERMN = "is_from_menu";
	public static String EXTRA_LOCATION = "loc";
	public static final String EXTRA_POI_ID = "poiId";
	public static String EXTRA_DETAIL = "dtl";
	public static String EXTRA_FROM_BUILDING = "isFromBuilding";
	public static String EXTRA_ISSTORE = "isStore";
	public static final String EXTRA_PROM = "prom";
	public static String EXTRA_PROM_NAME = "PROMS_NAME";
	public static final String EXTRA_GOOD = "good";
	public static final String EXTRA_GOOD_ID = "goodId";
	public static final String EXTRA_GOOD_NAME = "goodName";
	public static final String EXTRA_GOOD_REMARK = "goodRemark";
	public static String EXTRA_GOODS_NAME = "GOODS_NAME";
	public static final String EXTRA_SHOP = "shop";
	public static final String EXTRA_SHOP_NAME = "sp_name";
	public static final String EXTRA_USER = "user";
	public static final String EXTRA_SHARE = "share";
	public static final String EXTRA_REMARK = "remark";
	/**
	 * These three keys come from class simple names, so renaming GpLetterParam, LeaveGpMsgParam or
	 * GpMsgInfo changes the key, and a sender and receiver built with different names would miss
	 * each other.
	 */
	public static final String EXTRA_NEW_GP_LETTER = GpLetterParam.class.getSimpleName();
	public static final String EXTRA_NEW_GP_MSG_PARAM = LeaveGpMsgParam.class.getSimpleName();
	public static final String EXTRA_GP_MSG = GpMsgInfo.class.getSimpleName();
	public static final String EXTRA_CHECKIN = "check_in";
	public static final String EXTRA_FROM_VIP = "fromVip";
	public static String EXTRA_SET_MYLOC = "set_myloca";
	public static final String FROM_MAAPIN = "fromMaapin";
	public static String EXTRA_POI_LIST = "poi_list";
	public static String EXTRA_FROM_SEARCH = "from_search";
	public static final String EXTRA_SEARCH_CONDITION = "conditions";
	public static final String EXTRA_TRAFFIC_MODE = "traffic_mode";
	public static final String EXTRA_ROUTELIST = "route_list";
	public static final String EXTRA_ROUTE_INDEX = "route_index";
	public static final String EXTRA_CHINANNEL_ID = "channelId";
	public static String EXTRA_CHANNEL = "channel";
	public static String EXTRA_CHANNEL_ITEM = "channel_item";
	public static String EXTRA_URL = "url";
	public static final String EXTRA_BIDINDEX = "index";
	
	public static String EXTRA_FAMOUS_ID = "famous_id";
	public static String EXTRA_IS_FAMOUS = "FAMOUS";
	public static final String DOWNLOAD_URL = "dldUrl";
	public static final String RSS_URL = "rss_url";
	/**
	 * RSS_TITLE and EXTRA_TITLE hold the same key, so on one intent they read and write the same
	 * extra.
	 */
	public static final String RSS_TITLE = "title";
	public static final String RSS_ITEM = "RssItem";
	public static final String UPD_INFO = "updInfo";
	public static final String RT_MSG= "rtMsg";
	public static String EXTRA_SHOWHOME = "sh";
	public static String EXTRA_TITLE = "title";
	/**
	 * EXTRA_FORM_BUILDING and EXTRA_FROM_BUILDING are separate keys with different values, so a
	 * value stored under one is not found under the other.
	 */
	public static String EXTRA_FORM_BUILDING = "EXTRA_FORM_BUILDING";
	public static final String EXTRA_MSG_TYPE = "msg_type";
	/**
	 * GP_MSG_INFO has the same value as EXTRA_GP_MSG as long as the class keeps the simple name
	 * GpMsgInfo, so the two then address one extra.
	 */
	public static final String GP_MSG_INFO = "GpMsgInfo";
	public static final String EXTRA_BID = "bids";
	public static final String DIFF = "diff";
}
