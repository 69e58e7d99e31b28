/*
 * Turns integer request codes into task objects and sends one or more tasks to the server as a
 * single batched HTTP request on a pooled background thread. A lazily created singleton holds a
 * code-to-class table that is filled once; createTask instantiates task classes from it, and the
 * sendRequest variants wrap the tasks in a Worker. The Worker joins each task's sub-URL into one
 * encoded query, may post an image as multipart data, and then reads the whole XML reply. It
 * parses the shared status head first, which can open an update or location screen or end the call
 * with an error, and then gives each task's section to that task's own parser. Results and error
 * texts reach the caller only through the callback, on the worker thread.
 */
package com.ralvitor.http;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.tasks.AddFavorityTask;
import com.ralvitor.http.tasks.AddFriendTask;
import com.ralvitor.http.tasks.AddSubscribeTask;
import com.ralvitor.http.tasks.AddToMyFavTask;
import com.ralvitor.http.tasks.AgreeAddFriendTask;
import com.ralvitor.http.tasks.BizCircleListTask;
import com.ralvitor.http.tasks.BookingTask;
import com.ralvitor.http.tasks.ChangeHeadTask;
import com.ralvitor.http.tasks.ChangePasswordTask;
import com.ralvitor.http.tasks.ChangePersonalInfoTask;
import com.ralvitor.http.tasks.ChannelInfosTask;
import com.ralvitor.http.tasks.ChannelsByTagTask;
import com.ralvitor.http.tasks.ChannelsTask;
import com.ralvitor.http.tasks.CheckUpdateTask;
import com.ralvitor.http.tasks.CheckinDetailTask;
import com.ralvitor.http.tasks.CheckinTask;
import com.ralvitor.http.tasks.DelFavoriteTask;
import com.ralvitor.http.tasks.DelFriendTask;
import com.ralvitor.http.tasks.DelGpLetterTask;
import com.ralvitor.http.tasks.DelMyFavTask;
import com.ralvitor.http.tasks.DelNormalMsgTask;
import com.ralvitor.http.tasks.DelPrivateLetterTask;
import com.ralvitor.http.tasks.DelSharedMsgTask;
import com.ralvitor.http.tasks.DelSubscribeTask;
import com.ralvitor.http.tasks.EditCreditCardTask;
import com.ralvitor.http.tasks.ExitGroupTask;
import com.ralvitor.http.tasks.FamousBuildingSearchChildrenTask;
import com.ralvitor.http.tasks.FamousStoreBuildingsTask;
import com.ralvitor.http.tasks.FindUsersTask;
import com.ralvitor.http.tasks.FriendAddTask;
import com.ralvitor.http.tasks.GetAdvertisementsTask;
import com.ralvitor.http.tasks.GetBannersTask;
import com.ralvitor.http.tasks.GetBulletinDetailTask;
import com.ralvitor.http.tasks.GetBulletinsCommentsTask;
import com.ralvitor.http.tasks.GetBulletinsListTask;
import com.ralvitor.http.tasks.GetCityListTask;
import com.ralvitor.http.tasks.GetClientDetailTask;
import com.ralvitor.http.tasks.GetCreativeFreshNewsTask;
import com.ralvitor.http.tasks.GetFamousBuildingDetailSkinTask;
import com.ralvitor.http.tasks.GetFamousBuildingDetailTask;
import com.ralvitor.http.tasks.GetFamousBuildingListTask;
import com.ralvitor.http.tasks.GetFamousBuildingProductDetailTask;
import com.ralvitor.http.tasks.GetFamousBuildingTask;
import com.ralvitor.http.tasks.GetFamousClientProductionTask;
import com.ralvitor.http.tasks.GetFamousClientPromotionTask;
import com.ralvitor.http.tasks.GetFamousStoreDetailSkinTask;
import com.ralvitor.http.tasks.GetFamousStoreVisitProductTask;
import com.ralvitor.http.tasks.GetFamousStoresListTask;
import com.ralvitor.http.tasks.GetFamousStoresTask;
import com.ralvitor.http.tasks.GetFavGoodsTask;
import com.ralvitor.http.tasks.GetFavPoisTask;
import com.ralvitor.http.tasks.GetFavPromsTask;
import com.ralvitor.http.tasks.GetFavoritePoiListTask;
import com.ralvitor.http.tasks.GetFreshNewsRepliesTask;
import com.ralvitor.http.tasks.GetFreshNewsTask;
import com.ralvitor.http.tasks.GetFriendFreshNewsTask;
import com.ralvitor.http.tasks.GetFriendsTask;
import com.ralvitor.http.tasks.GetGoodDetailTask;
import com.ralvitor.http.tasks.GetGoodListByPoiIdTask;
import com.ralvitor.http.tasks.GetGoodsCommentsTask;
import com.ralvitor.http.tasks.GetGoodsListByPoiTask;
import com.ralvitor.http.tasks.GetGoodsRemarkRepliesTask;
import com.ralvitor.http.tasks.GetGpLetterDetailTask;
import com.ralvitor.http.tasks.GetGpLetterTask;
import com.ralvitor.http.tasks.GetGpMyMsgTask;
import com.ralvitor.http.tasks.GetGpPublicMsgTask;
import com.ralvitor.http.tasks.GetGpUsersTask;
import com.ralvitor.http.tasks.GetHotFreshNewsTask;
import com.ralvitor.http.tasks.GetLastedFreshNewsTask;
import com.ralvitor.http.tasks.GetMessageTask;
import com.ralvitor.http.tasks.GetMyCreditCardTask;
import com.ralvitor.http.tasks.GetMyGroupsTask;
import com.ralvitor.http.tasks.GetMyPanelTask;
import com.ralvitor.http.tasks.GetMyPrivicyTask;
import com.ralvitor.http.tasks.GetOwnedCityTask;
import com.ralvitor.http.tasks.GetPersonalInfoTask;
import com.ralvitor.http.tasks.GetPoiCateTask;
import com.ralvitor.http.tasks.GetPoiCheckinListTask;
import com.ralvitor.http.tasks.GetPoiRemarksTask;
import com.ralvitor.http.tasks.GetPrivateLetterTask;
import com.ralvitor.http.tasks.GetPromDetailTask;
import com.ralvitor.http.tasks.GetPromListByPoiByArrayTask;
import com.ralvitor.http.tasks.GetPromListByPoiTask;
import com.ralvitor.http.tasks.GetPromMsgTask;
import com.ralvitor.http.tasks.GetPromotionListByPoiTask;
import com.ralvitor.http.tasks.GetPushesTask;
import com.ralvitor.http.tasks.GetRankingFreshNewsTask;
import com.ralvitor.http.tasks.GetRealMessageTask;
import com.ralvitor.http.tasks.GetRemarkRepliesTask;
import com.ralvitor.http.tasks.GetSharedMsgTask;
import com.ralvitor.http.tasks.GetSplendidAdDetailTask;
import com.ralvitor.http.tasks.GetSubscribePoisTask;
import com.ralvitor.http.tasks.GetSystimeTask;
import com.ralvitor.http.tasks.GetUserAroundTask;
import com.ralvitor.http.tasks.GetUserCheckinListTask;
import com.ralvitor.http.tasks.GetUserFavFreshNewsTask;
import com.ralvitor.http.tasks.GetUserFreshNewsTask;
import com.ralvitor.http.tasks.GetUserGoodsRemarkTask;
import com.ralvitor.http.tasks.GetUserHisPushesTask;
import com.ralvitor.http.tasks.GetUserPoiRemarksTask;
import com.ralvitor.http.tasks.GroupCheckingTask;
import com.ralvitor.http.tasks.InitTask;
import com.ralvitor.http.tasks.InsuranceTypesTask;
import com.ralvitor.http.tasks.InsureClaimQueryTask;
import com.ralvitor.http.tasks.InsureConfirmTask;
import com.ralvitor.http.tasks.InsurePolicyQueryTask;
import com.ralvitor.http.tasks.InsureTask;
import com.ralvitor.http.tasks.JoinGroupTask;
import com.ralvitor.http.tasks.LeaveGpMsgTask;
import com.ralvitor.http.tasks.LoginTask;
import com.ralvitor.http.tasks.MakeFreashNewsTask;
import com.ralvitor.http.tasks.MblogBindTask;
import com.ralvitor.http.tasks.MyInsuranceTask;
import com.ralvitor.http.tasks.MyPoiPointTask;
import com.ralvitor.http.tasks.MyPoisWithPointsTask;
import com.ralvitor.http.tasks.MyPoliciesTask;
import com.ralvitor.http.tasks.MySysPointTask;
import com.ralvitor.http.tasks.PersonalDetailTask;
import com.ralvitor.http.tasks.PoiDetailTask;
import com.ralvitor.http.tasks.ProviderPoiDetailTask;
import com.ralvitor.http.tasks.RecommendedClientsTask;
import com.ralvitor.http.tasks.RefuseAddFriendTask;
import com.ralvitor.http.tasks.RegisterTask;
import com.ralvitor.http.tasks.RemarkBulletinTask;
import com.ralvitor.http.tasks.RemarkGoodsTask;
import com.ralvitor.http.tasks.RemarkPoiTask;
import com.ralvitor.http.tasks.SearchClientComplexTask;
import com.ralvitor.http.tasks.SearchClientGoodsesTask;
import com.ralvitor.http.tasks.SearchFamousBuildingChildrenTask;
import com.ralvitor.http.tasks.SearchFamousBuildingGoodsTask;
import com.ralvitor.http.tasks.SearchFamousStoreChildrenTask;
import com.ralvitor.http.tasks.SearchFamousStoreGoodsesTask;
import com.ralvitor.http.tasks.SearchFamousStoreProductionTask;
import com.ralvitor.http.tasks.SearchGoodsesTask;
import com.ralvitor.http.tasks.SearchPoiTask;
import com.ralvitor.http.tasks.SearchPromsTask;
import com.ralvitor.http.tasks.SendCodeTask;
import com.ralvitor.http.tasks.SendGpLettersTask;
import com.ralvitor.http.tasks.SendMessageTask;
import com.ralvitor.http.tasks.SetMyPrivicyTask;
import com.ralvitor.http.tasks.ShareTask;
import com.ralvitor.http.tasks.SynWithSnsTask;
import com.ralvitor.http.tasks.UserBindTask;
import com.ralvitor.http.tasks.UserFeedbackTask;
import com.ralvitor.http.tasks.UserInviteTask;
import com.ralvitor.http.tasks.UserRegisterTask;
import com.ralvitor.http.tasks.WeatherTask;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.SetMyLocAct;
import com.ralvitor.maapin.channel.rss.GetChannelRssTask;
import com.ralvitor.maapin.message.RtMsgTask;
import com.ralvitor.maapin.settings.UpdateAct;
import com.ralvitor.util.threads.ThreadPool;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Obtain the single instance through getFactory; the constructor is private.
 */
public class HttpTaskFactory {

	/**
	 * Log tag for request URLs and for codes that createTask cannot resolve.
	 */
	private static final String TAG = "HttpTaskFactory";
	/**
	 * Table from request code to task class. initMap fills it in the constructor and nothing
	 * afterwards changes it; a code without an entry makes createTask return null.
	 */
	private Map<Integer, Class<? extends IHttpTask>> maps;
    /**
     * Holds 0x5D (93) and maps to the same task class as REQUEST_CHANGE_PERSONAL_INFO (0x19, 25),
     * so both codes create a ChangePersonalInfoTask.
     */
    public static final int REQUEAT_CHANGE_PERSONAL_INFO = 0x5D;
    
    public static final int REQUEAT_FAMOUS_STORE_CLIENT_WITH_PRODUCT = 0x8D;
    public static final int REQUEAT_FAMOUS_STORE_CLIENT_WITH_PROMOTION = 0x8E;
    public static final int REQUEAT_FAMOUS_STORE_VISIT_PROMOTION = 0x8F;
	public static final int REQUEST_CHANGE_PERSONAL_INFO = 0x19;
    public static final int REQUEAT_SEND_PRIVATE_LETTER = 0x02;
    public static final int REQUEST_ADD_FAVORITE = 0x4;
    public static final int REQUEST_INVITE = 0x61;
    public static final int REQUEAT_CHECK_IN = 0x1;
    public static final int REQUEST_GET_SYS_TIME = 0x0;
	public static final int REQUEST_GET_PRIVATE_LETTER = 0x03;
	public static final int REQUEST_CHECK_UPDATE = 0x7A;
	public static final int REQEST_FAMOUS_GET_DETAIL_PRODUCTION = 0x93;
	public static final int REQUEST_GET_FAVORITE_POI_LIST = 0x05;
	public static final int REQUEST_GET_FAV_PROM_LIST = 6;
	public static final int REQUEST_MAKE_FRESH_NEW = 8;
	public static final int REQUEST_GET_MESSAGE = 9;
	public static final int REQUEST_GET_REAL_MESSAGE = 10;
	public static final int REQUEST_GET_KPI_NAMES = 0x3D;
	public static final int REQUEST_GET_POI_CATE = 11;
	public static final int REQUEST_SEARCH_POI = 12;
	public static final int REQUEST_POI_DETAIL = 14;
	public static final int REQUEST_BIZ_CIRCLE_LIST = 15;
	public static final int REQUEST_GET_CITY_LIST = 16;
	public static final int REQUEST_GET_OWNED_CITY = 17;
	public static final int REQUEST_GET_ADIMAGE = 18;
	public static final int REQUEST_GET_PERSIONAL_INFO = 19;
	public static final int REQUEST_GET_USER_AROUND = 20;
	public static final int REQUEST_GET_MY_SYSPOINT = 22;
	public static final int REQUEST_GET_USER_CHECKIN_LIST = 23;
	public static final int REQUEST_GET_POI_CHECKIN_LIST = 24;
	public static final int REQUEST_MY_POIS_WITH_POINTS = 30;
	public static final int REQUEST_ADD_SUBSCRIBE = 35;
	public static final int REQUEST_SHARE = 38;
	public static final int REQUEST_AGREE = 40;
	public static final int REQUEST_REFUSE = 41;
	public static final int REQUEST_USER_FEEDBACK = 89;
	public static final int REQUEST_GET_USER_FAV_FREASHNEWS = 45;
	public static final int REQUEST_GET_USER_FREASHNEWS = 46;
	public static final int REQUEST_GET_REMARK_REPLAIES = 47;
	public static final int REQUEST_GET_BOOKING = 48;
	public static final int REQUEST_GET_FRESHNEWS_REPLIES = 49;
	public static final int REQUEST_GET_PROM_MSG = 50;
	public static final int REQUEST_GET_FAMOUS_BUILDING = 52;
	public static final int REQUEST_GET_FAMOUS_STORE = 53;
	public static final int REQUEST_SEARCH_STORE_GOODS = 54;
	public static final int REQUEST_GET_FRESH_NEW = 55;
	public static final int REQUEST_GET_AD_DETAIL = 56;
	public static final int REQUEST_GET_WEATHER = 57;
	public static final int REQUEST_GET_BANNERS = 58;
	public static final int REQUEST_GET_CLIENT_DETAIL = 59;
	public static final int REQUEST_DEL_SHARED_MSG = 0x3C;
	public static final int REQUEST_DEL_NORMAL_MSG = 63;
	public static final int REQUEST_DEL_PRIVATE_LETTER = 64;
	/**
	 * Private, so only initMap uses this code; callers outside this class reach
	 * GetPromotionListByPoiTask only by passing the value 90.
	 */
	private static final int REQUEST_GET_PROM_LIST_BY_POI_ID = 90;
	public static final int REQUEST_GET_MY_PANEL = 37;
	public static final int REQUEST_SEND_CODE = 85;
	public static final int REQUEST_REGISTER = 83;
	public static final int REQUEST_LOGIN = 82;
	/**
	 * Declared as Integer rather than int; boxing and unboxing happen automatically, so it serves
	 * as the key 104 like the other constants.
	 */
	public static final Integer REQUEST_GET_GOOD_DETAIL = 104;
	public static final int REQUEST_GET_FRIENDS = 105;
	public static final int REQUEST_GET_USER_POIREMARKS = 65;
	public static final int REQUEST_GET_USER_GOODSREMARKS = 66;
	public static final int REQUEST_GET_FAV_GOODS_LIST = 103;
	public static final int REQUEST_GET_ARROUND_USER = 102;
	public static final int REQUEST_GET_FAV_POI_LIST = 101;
	public static final int REQUEST_SET_MY_PRIVICY = 0x5F;
	public static final int REQUEST_GET_MY_PRIVICY = 0x62;
	private static final int REQUEST_USER_REGISTER = 99;
	public static final int REQUEST_ADD_TO_MY_FAV = 0x71;	
	public static final int REQUEST_SEARCH_CLIENT_COMPLEX = 0x87;
	public static final int REQUEST_REMARK_GOODS  = 0x70;
	public static final int REQUEST_GET_SHARED_MSG = 0x33;
	public static final int REQUEST_GET_BULLETINS_LIST = 0x98;
	public static final int REQUEST_GET_BULLETINS_COMMENTS = 0x99;
	public static final int REQUEST_GET_POI_REMARKS = 42;
	public static final int REQUEST_GET_FRIEND_FRESH_NEWS = 43;
	public static final int REQUEST_SEARCH_GOODSES = 0xD;
	public static final int REQUEST_DEL_MY_FAV = 108;
	public static final int REQUEST_SEND_MSG = 109;
	public static final int REQUEST_GET_GOODS_LIST_BY_POI = 110;
	public static final int REQUEST_GET_PROM_LIST_BY_POI = 111;
	public static final int REQUEST_GET_GOODS_COMMENTS = 114;
	public static final int REQUEST_SEARCH_PROMS = 0x74;
	public static final int REQUEST_GET_MY_CREDIT_CARD_LIST = 0x75;
	public static final int REQUEST_EDIT_MY_CREDIT_CARD_LIST = 0x76;
	public static final int REQUEST_GET_FAM_STORE_LIST = 0x78;
	public static final int REQUEST_GET_FAM_BUILDING_LIST = 0x77;
	public static final int REQUEST_DEL_FRIEND = 106;
	public static final int REQUEST_GET_GOODS_REMARK_REPLIES = 0x73;
	public static final int REQUEST_DEL_GP_LETTER = 0x85;
	public static final int REQUEST_GET_MY_GROUPS = 0x82;
	public static final int REQUEST_EXIT_GROUP = 0x83;
	public static final int REQUEST_JOIN_GROUP = 0x84;
	public static final int TSK_GET_CHANNEL_RSS = 0x86;
	
	public static final int REQUEST_FAMOUS_BUILDING_GOODS = 0x92;
	public static final int REQUEST_FAMOUS_BUILDING_SEARCH_CHILDREN = 0x91;
	public static final int REQUEST_FAMOUS_BUILDING_SEARCH_CHILDREN_PROMOTIONS = 0x9A;
	public static final int REQUEST_FAMOUS_BUILDING_DETAIL = 0x90;
	public static final int REQUEST_FAMOUS_STORE_SEARCH_PRODUCTION = 0x8C;
	public static final int REQUEST_FAMOUS_STORE_SEARCH_CHILDREN = 0x8B;
	public static final int REQUEST_FAMOUS_STORE_DETAIL = 0x8A;
	public static final int REQUEST_GROUP_CHECK = 0x89;
	public static final int REQUEST_SEARCH_CLIENT_GOODS = 0x3E;
	public static final int REQUEST_GET_PROM_LIST_BY_POI_BY_ARRAY = 0x88;
	public static final int REQUEST_GET_PROM_DETAIL = 107;
	
	public static final int REQUEST_ADD_FRIENDS = 0x54;
	
	public static final int REQUEST_DEL_SUBSCRIBE = 36;
	public static final int REQUEST_GET_SUBSCRIBE_POIS = 39;
	public static final int REQUEST_GET_CHECKIN_RPLAY = 27;
	public static final int REQUEST_REMARK_POI = 7;
	public static final int REQUEST_GET_LASTED_FRESH_NEWS = 34;
	public static final int REQUEST_GET_RANKING_FRESH_NEWS = 44;
	public static final int REQUEST_GET_RT_MSG = 121;
	public static final int REQUEST_GET_PUSHES = 76;
	public static final int REQUEST_GET_CHANNELS = 77;
	public static final int REQUEST_GET_CHANNEL_CONTENTS = 78;
	public static final int REQUEST_GET_CHANNELS_BY_TAG = 79;
	public static final int REQUEST_GET_HIS_PUSHES = 80;
	public static final int REQUEST_GET_PERSONAL_CLIENT = 81;
	
	public final static int REQUEST_GET_MY_POIPOINT = 26;
	public static final int REQUEST_GET_GOOD_LIST_BY_POI_ID = 94;
	public final static int REQUEST_PROVIDER_POI_DETAIL = 29;
	/**
	 * Integer like REQUEST_GET_GOOD_DETAIL; it serves as the key 31.
	 */
	public final static Integer REQUEST_CHANGE_HEAD = 31;
	public static final int REQUEST_CHANGE_PASSWORD = 92;
	public static final int REQUEST_ADD_FRIEND = 0x5B;
	public static final int REQUEST_DEL_FAVORITE = 28;
	
	public static final int REQUEST_GET_CREATIVE_FRESH_NEWS = 33;
	public static final int REQUEST_GET_HOT_FRESH_NEWS = 32;
	
	public static final int REQUEST_SYN_WITH_SNS = 0x60;
	public static final int REQUEST_BIND_USER = 0x56;
	public static final int REQUEST_FIND_USERS = 0x57;
	
	public static final int REQUEST_GETPROM_LIST = 0x58;
	
    public static final int REQUEST_INSUREANCE_TYPES = 0x43;  
    public static final int REQUEST_MY_POLICIES = 0x44;  
    public static final int REQUEST_INSURE_CLAIM_QUERY = 0x45;
    public static final int REQUEST_MY_INSUREANCE = 0x46;
    public static final int REQUEST_INSURE_POLICY_QUERY = 0x47;
    public static final int REQUEST_INSURE_CONFIRM = 0x49;
    public static final int REQUEST_INSURE = 0x48;
    
    public static final int REQUEST_GET_MY_GP_LETTER = 0x80;
    public static final int REQUEST_GET_GP_LETTER_DETAIL = 0x81;
    public static final int REQUEST_LEAVE_GP_MSG = 0x7F;
    public static final int REQUEST_SEND_GP_MSG = 0x7E;
    public static final int REQUEST_GET_MY_GP_MSGS = 0x7D;
    public static final int REQUEST_GET_GP_MSGS = 0x7C;
    public static final int REQUEST_GET_GP_USERS = 0x7B;
    public static final int REQUEST_GET_FAM_BUILDING_LIST_SIMPLE_POI = 0x97;
    public static final int REQUEST_GET_FAM_STORE_LIST_SIMPLE_POI = 0x96;
    public static final int REQUEST_REMARK_BULLETIN = 0x95;
    public static final int REQUEST_BULLETIN_DETAIL_GET = 0x94;
    public static final int REQUEST_MBLOG_BIND = 0x9B;
    public static final int REQUEST_INIT = 0x9C;

	public static final int REQUEST_RECOMMENDED_CLIENTS = 0x4A;
	
	public static final int REQUEST_FAMOUS_STORE_BUILDING = 0x4B;

	/**
	 * Volatile so the double-checked locking in getFactory hands every thread a fully constructed
	 * factory with its map already filled.
	 */
	private static volatile HttpTaskFactory instance;

	/**
	 * 私有构造函数
	 */
	private HttpTaskFactory() {
		// The map must exist before initMap runs, because initMap only puts entries into it.
		maps = new HashMap<Integer, Class<? extends IHttpTask>>();
		initMap();
	}

	
	/**
	 * 初始化maps
	 */
	private void initMap(){
		// createTask builds each class here with newInstance, so every class needs an accessible
		// no-argument constructor or createTask yields null. If a code were put twice, the later
		// put would replace the earlier class.
		maps.put(REQUEST_FIND_USERS, FindUsersTask.class);
		maps.put(REQUEAT_CHANGE_PERSONAL_INFO, ChangePersonalInfoTask.class);
		maps.put(REQUEST_ADD_SUBSCRIBE, AddSubscribeTask.class);
		maps.put(REQUEST_USER_FEEDBACK, UserFeedbackTask.class);
		maps.put(REQUEST_INVITE, UserInviteTask.class);
		maps.put(REQUEST_CHECK_UPDATE, CheckUpdateTask.class);
		maps.put(REQUEST_ADD_FRIENDS, FriendAddTask.class);
		maps.put(REQUEST_DEL_SUBSCRIBE, DelSubscribeTask.class);
		maps.put(REQUEST_GET_SYS_TIME, GetSystimeTask.class);
		maps.put(REQUEAT_CHECK_IN, CheckinTask.class);
		maps.put(REQUEST_GET_MY_POIPOINT, MyPoiPointTask.class);
		maps.put(REQUEST_GET_MY_PANEL, GetMyPanelTask.class);
		maps.put(REQUEST_GET_PRIVATE_LETTER, GetPrivateLetterTask.class);
		maps.put(REQUEST_ADD_FAVORITE, AddFavorityTask.class);
		maps.put(REQUEST_GET_FAVORITE_POI_LIST, GetFavoritePoiListTask.class);
		maps.put(REQUEST_REMARK_POI, RemarkPoiTask.class);
		maps.put(REQUEST_MAKE_FRESH_NEW, MakeFreashNewsTask.class);
		maps.put(REQUEST_GET_MESSAGE, GetMessageTask.class);
		maps.put(REQUEST_GET_REAL_MESSAGE, GetRealMessageTask.class);
		maps.put(REQUEST_GET_POI_CATE, GetPoiCateTask.class);
		maps.put(REQUEST_SEARCH_POI, SearchPoiTask.class);
		maps.put(REQUEST_POI_DETAIL, PoiDetailTask.class);
		maps.put(REQUEST_BIZ_CIRCLE_LIST, BizCircleListTask.class);
		maps.put(REQUEST_GET_CITY_LIST, GetCityListTask.class);
		maps.put(REQUEST_GET_OWNED_CITY, GetOwnedCityTask.class);
		maps.put(REQUEST_GET_ADIMAGE, GetAdvertisementsTask.class);
		maps.put(REQUEST_GET_PERSIONAL_INFO, GetPersonalInfoTask.class);
		maps.put(REQUEST_GET_USER_AROUND, GetUserAroundTask.class);
		maps.put(REQUEST_GET_MY_SYSPOINT, MySysPointTask.class);
		maps.put(REQUEST_GET_USER_CHECKIN_LIST, GetUserCheckinListTask.class);
		maps.put(REQUEST_GET_POI_CHECKIN_LIST, GetPoiCheckinListTask.class);
		// Second code for ChangePersonalInfoTask; see REQUEAT_CHANGE_PERSONAL_INFO.
		maps.put(REQUEST_CHANGE_PERSONAL_INFO, ChangePersonalInfoTask.class);
		maps.put(REQUEST_PROVIDER_POI_DETAIL, ProviderPoiDetailTask.class);
		maps.put(REQUEST_MY_POIS_WITH_POINTS, MyPoisWithPointsTask.class);
		maps.put(REQUEST_GET_CHECKIN_RPLAY, CheckinDetailTask.class);
		maps.put(REQUEST_GET_HOT_FRESH_NEWS, GetHotFreshNewsTask.class);
		maps.put(REQUEST_GET_CREATIVE_FRESH_NEWS, GetCreativeFreshNewsTask.class);
		maps.put(REQUEST_GET_LASTED_FRESH_NEWS, GetLastedFreshNewsTask.class);
		maps.put(REQUEST_GET_RANKING_FRESH_NEWS, GetRankingFreshNewsTask.class);
		maps.put(REQUEST_GET_FRIEND_FRESH_NEWS, GetFriendFreshNewsTask.class);
		maps.put(REQUEST_SHARE, ShareTask.class);
		maps.put(REQUEST_GET_SUBSCRIBE_POIS, GetSubscribePoisTask.class);
		maps.put(REQUEST_AGREE, AgreeAddFriendTask.class);
		maps.put(REQUEST_REFUSE, RefuseAddFriendTask.class);
		maps.put(REQUEST_GET_POI_REMARKS, GetPoiRemarksTask.class);
		maps.put(REQUEST_DEL_FAVORITE, DelFavoriteTask.class);
		maps.put(REQUEST_GET_USER_FAV_FREASHNEWS, GetUserFavFreshNewsTask.class);
		maps.put(REQUEST_GET_USER_FREASHNEWS, GetUserFreshNewsTask.class);
		maps.put(REQUEST_GET_REMARK_REPLAIES, GetRemarkRepliesTask.class);
		maps.put(REQUEST_GET_BOOKING, BookingTask.class);
		maps.put(REQUEST_GET_FRESHNEWS_REPLIES, GetFreshNewsRepliesTask.class);
		maps.put(REQUEST_GET_PROM_MSG, GetPromMsgTask.class);
		maps.put(REQUEST_GET_SHARED_MSG, GetSharedMsgTask.class);
		// The building code (52) and the store code on the next line (53) both create a
		// GetFamousBuildingDetailTask.
		maps.put(REQUEST_GET_FAMOUS_BUILDING, GetFamousBuildingDetailTask.class);
		maps.put(REQUEST_GET_FAMOUS_STORE, GetFamousBuildingDetailTask.class);
		maps.put(REQUEST_SEARCH_STORE_GOODS, SearchFamousStoreGoodsesTask.class);
		maps.put(REQUEST_GET_FRESH_NEW, GetFreshNewsTask.class);
		maps.put(REQUEST_GET_AD_DETAIL, GetSplendidAdDetailTask.class);
		maps.put(REQUEST_GET_WEATHER, WeatherTask.class);
		maps.put(REQUEST_GET_BANNERS, GetBannersTask.class);
		maps.put(REQUEST_GET_CLIENT_DETAIL, GetClientDetailTask.class);
		maps.put(REQUEST_CHANGE_HEAD, ChangeHeadTask.class);
		maps.put(REQUEST_ADD_FRIEND, AddFriendTask.class);
		maps.put(REQUEST_CHANGE_PASSWORD, ChangePasswordTask.class);
		maps.put(REQUEST_DEL_SHARED_MSG, DelSharedMsgTask.class);
		maps.put(REQUEST_GET_KPI_NAMES, GetKpiNameTask.class);
		maps.put(REQUEST_SEARCH_CLIENT_GOODS, SearchClientGoodsesTask.class);
		maps.put(REQUEST_DEL_NORMAL_MSG, DelNormalMsgTask.class);
		maps.put(REQUEST_DEL_PRIVATE_LETTER, DelPrivateLetterTask.class);
		maps.put(REQUEST_GET_PROM_LIST_BY_POI_ID, GetPromotionListByPoiTask.class);
		maps.put(REQUEST_LOGIN, LoginTask.class);
		maps.put(REQUEST_REGISTER, RegisterTask.class);
		maps.put(REQUEST_SEND_CODE, SendCodeTask.class);
		maps.put(REQUEST_BIND_USER, UserBindTask.class);
		maps.put(REQUEST_SYN_WITH_SNS, SynWithSnsTask.class);

		maps.put(REQUEST_GET_USER_POIREMARKS, GetUserPoiRemarksTask.class);
		maps.put(REQUEST_GET_USER_GOODSREMARKS, GetUserGoodsRemarkTask.class);
		maps.put(REQUEST_GET_GOOD_DETAIL, GetGoodDetailTask.class);
		maps.put(REQUEST_GET_FAV_PROM_LIST, GetFavPromsTask.class);
		maps.put(REQUEST_GET_FAV_GOODS_LIST, GetFavGoodsTask.class);
		maps.put(REQUEST_GET_FAV_POI_LIST, GetFavPoisTask.class);
		maps.put(REQUEST_GET_MY_PRIVICY, GetMyPrivicyTask.class);
		maps.put(REQUEST_USER_REGISTER, UserRegisterTask.class);
		maps.put(REQUEST_SET_MY_PRIVICY, SetMyPrivicyTask.class);
		maps.put(REQUEST_GET_GOOD_LIST_BY_POI_ID, GetGoodListByPoiIdTask.class);
		maps.put(REQUEST_ADD_TO_MY_FAV, AddToMyFavTask.class);
		maps.put(REQUEST_SEARCH_CLIENT_COMPLEX, SearchClientComplexTask.class);
		maps.put(REQUEST_DEL_MY_FAV,DelMyFavTask.class);	
		maps.put(REQUEST_SEARCH_GOODSES, SearchGoodsesTask.class);
		maps.put(REQUEST_GET_PROM_DETAIL, GetPromDetailTask.class);
		maps.put(REQUEST_DEL_FRIEND, DelFriendTask.class);
		maps.put(REQUEST_GET_FRIENDS, GetFriendsTask.class);
		maps.put(REQUEST_GET_GOODS_REMARK_REPLIES, GetGoodsRemarkRepliesTask.class);
		maps.put(REQUEST_GET_FAM_STORE_LIST, GetFamousStoresTask.class);
		maps.put(REQUEST_GET_FAM_BUILDING_LIST, GetFamousBuildingTask.class);
		maps.put(REQUEST_EDIT_MY_CREDIT_CARD_LIST, EditCreditCardTask.class);
		maps.put(REQUEST_GET_MY_CREDIT_CARD_LIST, GetMyCreditCardTask.class);
		maps.put(REQUEST_SEARCH_PROMS, SearchPromsTask.class);	
		maps.put(REQUEST_GET_GOODS_COMMENTS, GetGoodsCommentsTask.class);
		maps.put(REQUEST_REMARK_GOODS, RemarkGoodsTask.class);
		maps.put(REQUEST_GET_PROM_LIST_BY_POI, GetPromListByPoiTask.class);
		maps.put(REQUEST_GET_GOODS_LIST_BY_POI, GetGoodsListByPoiTask.class);
		maps.put(REQUEST_SEND_MSG, SendMessageTask.class);
		maps.put(REQUEST_GET_PROM_LIST_BY_POI_BY_ARRAY, GetPromListByPoiByArrayTask.class);
		maps.put(REQUEST_FAMOUS_STORE_DETAIL, GetFamousStoreDetailSkinTask.class);
		maps.put(REQUEST_FAMOUS_STORE_SEARCH_CHILDREN, SearchFamousStoreChildrenTask.class);
		maps.put(REQUEST_FAMOUS_STORE_SEARCH_PRODUCTION, SearchFamousStoreProductionTask.class);
		maps.put(REQUEAT_FAMOUS_STORE_CLIENT_WITH_PRODUCT, GetFamousClientProductionTask.class);
		maps.put(REQUEAT_FAMOUS_STORE_CLIENT_WITH_PROMOTION, GetFamousClientPromotionTask.class);
		maps.put(REQUEAT_FAMOUS_STORE_VISIT_PROMOTION, GetFamousStoreVisitProductTask.class);
		maps.put(REQUEST_FAMOUS_BUILDING_DETAIL, GetFamousBuildingDetailSkinTask.class);
		maps.put(REQUEST_FAMOUS_BUILDING_SEARCH_CHILDREN, SearchFamousBuildingChildrenTask.class);
		maps.put(REQUEST_FAMOUS_BUILDING_GOODS, SearchFamousBuildingGoodsTask.class);
		maps.put(REQEST_FAMOUS_GET_DETAIL_PRODUCTION, GetFamousBuildingProductDetailTask.class);
		maps.put(REQUEST_BULLETIN_DETAIL_GET, GetBulletinDetailTask.class);
		maps.put(REQUEST_REMARK_BULLETIN, RemarkBulletinTask.class);
		maps.put(REQUEST_GROUP_CHECK, GroupCheckingTask.class);
		// GetChannelRssTask comes from the channel package rather than the http tasks package. Its
		// code, 0x86 (134), sits between the group-message codes.
		maps.put(TSK_GET_CHANNEL_RSS, GetChannelRssTask.class);
		maps.put(REQUEST_DEL_GP_LETTER, DelGpLetterTask.class);
		maps.put(REQUEST_JOIN_GROUP, JoinGroupTask.class);
		maps.put(REQUEST_EXIT_GROUP, ExitGroupTask.class);
		maps.put(REQUEST_GET_MY_GROUPS, GetMyGroupsTask.class);
		maps.put(REQUEST_GET_GP_LETTER_DETAIL, GetGpLetterDetailTask.class);
		maps.put(REQUEST_GET_MY_GP_LETTER, GetGpLetterTask.class);
		maps.put(REQUEST_LEAVE_GP_MSG, LeaveGpMsgTask.class);
		maps.put(REQUEST_SEND_GP_MSG, SendGpLettersTask.class);
		maps.put(REQUEST_GET_MY_GP_MSGS, GetGpMyMsgTask.class);
		maps.put(REQUEST_GET_GP_MSGS, GetGpPublicMsgTask.class);
		maps.put(REQUEST_GET_GP_USERS, GetGpUsersTask.class);
		maps.put(REQUEST_GET_RT_MSG, RtMsgTask.class);
		maps.put(REQUEST_GET_FAM_STORE_LIST_SIMPLE_POI, GetFamousStoresListTask.class);
		maps.put(REQUEST_GET_FAM_BUILDING_LIST_SIMPLE_POI, GetFamousBuildingListTask.class);
		maps.put(REQUEST_GET_BULLETINS_LIST, GetBulletinsListTask.class);
		maps.put(REQUEST_GET_BULLETINS_COMMENTS, GetBulletinsCommentsTask.class);
		
		maps.put(REQUEST_GET_PUSHES, GetPushesTask.class);
		maps.put(REQUEST_GET_CHANNELS, ChannelsTask.class);
		maps.put(REQUEST_GET_CHANNEL_CONTENTS, ChannelInfosTask.class);
		maps.put(REQUEST_GET_CHANNELS_BY_TAG, ChannelsByTagTask.class);
		maps.put(REQUEST_GET_HIS_PUSHES, GetUserHisPushesTask.class);
		maps.put(REQUEST_FAMOUS_BUILDING_SEARCH_CHILDREN_PROMOTIONS, FamousBuildingSearchChildrenTask.class);
		
		maps.put(REQUEST_GET_PERSONAL_CLIENT, PersonalDetailTask.class);
		
		maps.put(REQUEST_MBLOG_BIND, MblogBindTask.class);
		maps.put(REQUEST_INIT, InitTask.class);
		
		maps.put(REQUEST_INSUREANCE_TYPES, InsuranceTypesTask.class);
		maps.put(REQUEST_INSURE_CLAIM_QUERY, InsureClaimQueryTask.class);
		maps.put(REQUEST_MY_INSUREANCE, MyInsuranceTask.class);
		maps.put(REQUEST_INSURE_POLICY_QUERY, InsurePolicyQueryTask.class);
		maps.put(REQUEST_INSURE_CONFIRM, InsureConfirmTask.class);
		maps.put(REQUEST_INSURE, InsureTask.class);
		maps.put(REQUEST_MY_POLICIES, MyPoliciesTask.class);
		
		maps.put(REQUEST_RECOMMENDED_CLIENTS, RecommendedClientsTask.class);
		maps.put(REQUEST_FAMOUS_STORE_BUILDING, FamousStoreBuildingsTask.class);
	}
	
	/**
	 * 获取工厂单例示例
	 */
	public static HttpTaskFactory getFactory(){
		// This first check avoids taking the lock on every call once the instance exists.
		if(instance == null){
			synchronized (HttpTaskFactory.class) {
				// Checked again under the lock because two threads can both pass the first check;
				// only the first thread to get the lock creates the factory.
				if(instance == null ){
					instance = new HttpTaskFactory();					
				}
			}
		}

		return instance;
	}

	/**
	 * 创建Http请求任务
	 */
	public IHttpTask<?> createTask(int req) {
		// Stays null when req has no map entry, because maps.get returns null and the call below
		// throws a NullPointerException that is caught. It also stays null when instantiation
		// fails. Callers must check the result before sending it.
		IHttpTask<?> task = null;
		try {
			task = maps.get(req).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			// Logs the unresolved code so that a missing map entry can be traced; the stack trace
			// alone does not show req.
			Log.v(TAG, "FIX ME->req:"+req);
		}
		return task;
	}

	public void sendRequest(IHttpCallback callback,IHttpTask<?>... tasks) {
		// Passes a null path, so the Worker skips the upload branch and sends a request with no
		// body.
		sendRequest(callback, null, tasks);
	}

	/**
	 * 发送请求
	 * @param path 发送图片的路径
	 */
	public void sendRequest(IHttpCallback callback,String path,IHttpTask<?>... tasks) {
		// specialPL false is passed on to HttpConfig.reqHeadUrl when the URL is built. If path
		// names an existing file, that file is uploaded as the image part.
		handleRequest(callback, tasks, path, false);
	}
	
	public void sendRequestOfSpecialPL(IHttpCallback callback,String path,IHttpTask<?>... tasks){
		// Same as sendRequest, but passes true for specialPL, which getURlString forwards to
		// HttpConfig when it builds the head URL.
		handleRequest(callback, tasks, path, true);
	}
	
	public void sendRequestOfSpecialPLMaapin(IHttpCallback callback,String path,IHttpTask<?>... tasks){
		// Uses the five-argument Worker constructor, so the URL comes from
		// HttpConfig.reqHeadUrlSPMaapin instead of reqHeadUrl with the pl rewrite.
		handleRequestMaapin(callback, tasks, path, true);
	}

	
	/**
	 * Fetches any URL with a GET on the thread pool and passes the raw body bytes to the callback
	 * as a one-element Object array. Unlike the task path, it keeps the connection's default
	 * timeouts and parses nothing.
	 */
	public void sendRequest(final IHttpCallback callback,final String url ){
		Runnable r = new Runnable() {
			public void run() {
				InputStream is = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection)new URL(url).openConnection();
					conn.connect();
					is = conn.getInputStream();
					// available() only sets the starting capacity; the buffer grows as bytes
					// arrive, so an estimate of zero does no harm.
					ByteArrayOutputStream bos = new ByteArrayOutputStream(is.available());
					byte[] buff = new byte[512];
					int i = -1;
					// Copies 512 bytes at a time until read returns -1 at the end of the stream.
					while ((i = is.read(buff)) > 0) {
						bos.write(buff, 0, i);
					}
					// Closing a ByteArrayOutputStream leaves its contents intact, so toByteArray
					// still works afterwards.
					bos.close();
					if(callback != null){
						// The callback runs on the pool thread, not on the UI thread.
						callback.onGetData(new Object[]{bos.toByteArray()});
					}
				}catch(Exception e) {
					e.printStackTrace();
					if(callback != null){
						// Every failure arrives here as onError with the exception's message,
						// which can be null. This includes the IOException that getInputStream
						// throws for a 4xx or 5xx status.
						callback.onError(e.getMessage());
					}
				} finally {
					// Releases the stream and the connection whether or not the read succeeded.
					close(is);
					if(conn != null)
						conn.disconnect();
				}

			}
		};
		
		ThreadPool.getInstance().addTask(r);
	}
	
	/**
	 * 处理请求
	 * @param specialPL 是否是特别渠道包
	 */
	private void handleRequest(IHttpCallback callback,IHttpTask<?>[] tasks,String filepath,boolean specialPL){
		// One Worker carries all the given tasks, so they travel in one HTTP request and their
		// results return together in one callback.
		Worker wk = new Worker(callback, tasks, filepath,specialPL);
		ThreadPool.getInstance().addTask(wk);
	}
	
	private void handleRequestMaapin(IHttpCallback callback,IHttpTask<?>[] tasks,String filepath,boolean specialPL){
		// The Worker never reads the value of the last argument; choosing this constructor is what
		// switches it to the SPMaapin head URL.
		Worker wk = new Worker(callback, tasks, filepath,specialPL,false);
		ThreadPool.getInstance().addTask(wk);
	}
	
	/**
	 * Errors from close are printed and swallowed, so cleanup in a finally block cannot replace
	 * the request's actual outcome.
	 */
	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Performs one batched request for the tasks it holds; the constructor sets all its state and
	 * run reads it once.
	 */
	private static class Worker implements Runnable{
		private IHttpCallback cb;
		private IHttpTask<?>[] tks;
		private String path;
		private boolean sp;
		/**
		 * true selects HttpConfig.reqHeadUrl with the pl parameter rewritten. false, which only
		 * the five-argument constructor sets, selects reqHeadUrlSPMaapin.
		 */
		private boolean spNotMaapin = true;
		
		public Worker(IHttpCallback callback,IHttpTask<?>[] tasks,String filepath,boolean specialPL){
			cb = callback;
			tks = tasks;
			path = filepath;
			sp = specialPL;
		}
		
		public Worker(IHttpCallback callback,IHttpTask<?>[] tasks,String filepath,boolean specialPL,boolean spMaapin){
			cb = callback;
			tks = tasks;
			path = filepath;
			sp = specialPL;
			spNotMaapin = false;
		}
		
		@Override
		public void run() {		
			InputStream	 is = null;
			// CRLF, the two hyphens and this fixed boundary form the multipart framing written
			// below; the boundary in the Content-Type header must be exactly the same characters.
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****";
			HttpURLConnection conn = null;
			try {
				// One URL carries the whole batch; see getURlString.
				String urlStr = getURlString(tks,spNotMaapin);
				conn = (HttpURLConnection)new URL(urlStr).openConnection();
				// Read and connect limits of 20 seconds each; going past either ends in the
				// SocketTimeoutException handler below.
				conn.setReadTimeout(20*1000);
				conn.setConnectTimeout(20*1000);
				Log.d(TAG, urlStr);
				// null means no HTTP error status has been seen yet. It becomes false on a 4xx or
				// 5xx status and true otherwise.
				Boolean isstat = null;
				// The upload branch runs only when path is non-empty and names an existing file.
				// In every other case the request goes out with no body, using the connection's
				// default GET.
				if(!TextUtils.isEmpty(path)){
					File f = new File(path);
					if(f.exists()) {
						// POST with output enabled, so the multipart body can be written before
						// the response is read.
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setDoInput(true);
						conn.setUseCaches(false);	
						conn.setRequestProperty("Connection", "Keep-Alive");
						conn.setRequestProperty("Charset", "UTF-8");
						conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);
						DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
						// Writes a leading CRLF, then "--*****" and another CRLF, which opens the
						// single part.
						ds.writeBytes(end + twoHyphens + boundary + end);
						// The server reads the image from the form field image_file. The filename
						// always ends in .png, which matches the PNG re-encoding in the
						// large-image branch.
						ds.writeBytes("Content-Disposition: form-data; name=\"image_file\"; filename=\"image_file.png\""+ end);
						// The blank line ends the part headers; the image bytes follow directly.
						ds.writeBytes(end);
						
						final int BUFFSIZE = 512;
						
						// large images are downsampled before upload
						if (f.length() > MAX_UPLOAD_IMG_SIZE) {
							BitmapFactory.Options op = new BitmapFactory.Options();
							// The sample size grows with the square root of the size ratio, so the
							// pixel count shrinks roughly in step with the file size. Example: a 1
							// MiB file gives 1048576 / 131072 = 8, sqrt(8) ≈ 2.83, truncated to 2,
							// plus 1 = 3. The integer division truncates first, so a 200 KiB file
							// gives a ratio of 1 and a sample size of 2.
							op.inSampleSize = (int)Math.sqrt(f.length()/MAX_UPLOAD_IMG_SIZE) + 1;
							Bitmap bm = BitmapFactory.decodeFile(path, op);
							// Re-encodes the reduced bitmap as PNG directly into the request body.
							// PNG is lossless, so the quality argument 0 has no effect. recycle
							// then frees the bitmap's pixel memory.
							bm.compress(Bitmap.CompressFormat.PNG, 0, ds);
							bm.recycle();
						} else {
							is = new FileInputStream(f);
							byte[] buff = new byte[BUFFSIZE];
							int i = -1; 
							// Uses >= 0, so a zero-length read does not stop the copy; only -1 at
							// the end of the file does.
							while ((i = is.read(buff)) >= 0) {
								ds.write(buff, 0, i);
							}
						}
						
						// CRLF followed by "--*****--" closes the multipart body. flush and close
						// send it before getResponseCode waits for the reply.
						ds.writeBytes(end);
						ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
						ds.flush();
						ds.close();
					}
					
				}
				
				// Reading the status completes the request. Only 4xx and 5xx are treated as
				// errors, so every other status, including any redirect the connection did not
				// follow, goes on to parsing.
				int code = conn.getResponseCode();
				if(code>=500){
					isstat=false;
					if(cb != null){
						// The text says the server is under maintenance and to try again later.
						cb.onError("服务器正在维护中，请稍后再试。");
					}
					
				}else if(code >=400 && code < 500){
					isstat=false;
					if(cb != null){
						// The text says the request failed.
						cb.onError("请求失败。");
					}
				}
				if(isstat==null){
					isstat=true;
				}
				if(isstat){
					// Reads the body line by line and rejoins the lines with "\n"; the bytes are
					// decoded with the platform default charset.
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					StringBuffer sb = new StringBuffer("");
					String s = null;
					while ((s = br.readLine()) != null) {
						sb.append(s).append("\n");
					}
					br.close();

					String response = sb.toString();
					SAXParserFactory	factory = SAXParserFactory.newInstance();
					// Namespace awareness fills in localName, which HeadParser and the task
					// parsers compare element names against.
					factory.setNamespaceAware(true);
					SAXParser			parser = factory.newSAXParser();
					XMLReader			xr = parser.getXMLReader();
					
					// The head runs from the first "<s>" through the end of the first "</s>". If
					// "<s>" is absent, indexOf returns -1, substring throws, and the request ends
					// with the generic failure text.
					int		beg = response.indexOf("<s>");
					int		end1 = response.indexOf("</s>") + "</s>".length();
					String	head = response.substring(beg, end1);
					
					// A fresh HeadInfo for each request; HeadParser writes into it during the
					// parse.
					HeadInfo		h = new HeadInfo();
					HeadParser		hp = new HeadParser(h);

					xr.setContentHandler(hp);
					xr.parse(new InputSource(new StringReader(head)));
					
					//update mmt from HeadInfo
					if(!TextUtils.isEmpty(h.mt))
						HttpConfig.setMmt(h.mt);

					// HeadParser reads code as a binary string, so each bit is a flag. Bit 2
					// forces an update, bit 4 offers one, and any bit other than 4 comes with an
					// error text in appInfo.
					if(h.code != 0){
						// A forced update opens UpdateAct with the force flag and returns without
						// calling the callback, so the caller receives neither data nor an error.
						// Example: a head code of "110" is 6, and 6 & 2 is nonzero.
						if((h.code & 2) != 0){
							Intent it = new Intent(MPApplication.appContext,UpdateAct.class);
							// NEW_TASK is required to start an activity from the application
							// context; SINGLE_TOP avoids a second copy when UpdateAct is already
							// on top.
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							it.putExtra(IntentExtras.EXTRA_FORCE_UPDATE, true);
							it.putExtra("dldUrl", h.dldUrl);
							it.putExtra("updInfo", h.updInfo);
							MPApplication.appContext.startActivity(it);
							return;
						}
						// The optional update screen opens at most once per process, tracked by
						// the static notified flag, and parsing then continues. Example: a code of
						// "100" is 4, 4 & ~4 is 0, so the task sections are still parsed.
						if(((h.code & 4) != 0) && !notified){
							Intent it = new Intent(MPApplication.appContext,UpdateAct.class);
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							it.putExtra("dldUrl", h.dldUrl);
							it.putExtra("updInfo", h.updInfo);
							MPApplication.appContext.startActivity(it);
							notified = true;
						}
						// Any set bit other than 4 means the server reported an error, and
						// checkHead picks its text. Example: a code of "1" is 1, 1 & ~4 is 1, so
						// the first non-empty appInfo entry goes to onError.
						if((h.code & ~4) != 0){
							String str = checkHead(h);
							if(cb != null){
								// A message saying the latitude and longitude are invalid opens
								// SetMyLocAct so the user can set a position on the map, and the
								// callback receives a shorter text. The length of 19 is compared
								// before the full string.
								if(str.length() == 19 && str.equals("经纬度不合法，请到地图中设置您的位置！")) {
									Intent it = new Intent(MPApplication.appContext,SetMyLocAct.class);
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									it.putExtra(IntentExtras.EXTRA_SET_MYLOC, "经纬度不合法，请在地图中设置您的位置！");
									MPApplication.appContext.startActivity(it);
									cb.onError("经纬度不合法");
								} else
									cb.onError(str);
								
								// The return sits inside the callback check, so with a null
								// callback the task sections below are still parsed.
								return;
							}
						}
					}

					// Results are stored in task order, so objs[i] belongs to tks[i].
					Object[] objs = new Object[tks.length];
					int i = 0;
					for (IHttpTask<?> task : tks) {
						// Each task's section is wrapped in an XML declaration and an eml root
						// with a fixed namespace, so that task's parser receives a standalone
						// document.
						String tt = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <eml servername=\"ubuntu\" xmlns=\"http://api.service.example/api2\">";
						// The section runs from the task's opening label tag up to, but not
						// including, its closing tag; the next line adds the closing tag back. If
						// a label is missing from the response, indexOf returns -1 and substring
						// throws, which ends the whole batch with the generic error.
						tt += response.substring(response.indexOf("<" + task.getLabel() + ">"), response.indexOf("</" + task.getLabel() + ">"));
						tt += "</" + task.getLabel() + "></eml>";
						AbsHandler<?> parser2 = task.getParser();
						// The same XMLReader is reused for every task; setting the content handler
						// before each parse sends the events to that task's own parser.
						xr.setContentHandler(parser2);
						xr.parse(new InputSource(new StringReader(tt)));
						objs[i++] = parser2.getParseredData();
					}
					
					// The callback receives all parsed results at once, on the pool thread.
					if(cb != null){
						cb.onGetData(objs);
					}
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
				// UnknownHostException and SocketException both report that the network is
				// unreachable, with a text asking the user to check the network.
				if(cb != null){
					cb.onError("请检查网络是否正常!");
				}
			} catch (SocketException e) {
				e.printStackTrace();
				if(cb != null){
					cb.onError("请检查网络是否正常!");
				}
			} catch (SocketTimeoutException e) {
				// A connect or read timeout from the 20-second limits. SocketTimeoutException is
				// not a subclass of SocketException, so it arrives here rather than in the
				// previous handler.
				e.printStackTrace();
				if(cb != null){
					cb.onError("请求超时，网络不稳定!");
				}
			} catch (Exception e) {
				// Anything else, including parse errors and missing tags, ends with the generic
				// failure text.
				e.printStackTrace();
				if(cb != null){
					cb.onError("请求失败!");
				}
			} finally {
				// is is only opened in the small-file upload branch; the response reader is closed
				// where it is read.
				close(is);
				if(conn != null)
					conn.disconnect();
			}
		}

		/**
		 * Returns the first non-empty appInfo entry in index order, or null when every entry is
		 * empty. appInfo is only allocated when the head contains an aps element.
		 */
		private String checkHead(HeadInfo h){
			String str = null;
			for (String s : h.appInfo) {
				if (!TextUtils.isEmpty(s)) {
					str = s;
					break;
				}
			}
			return str;
		}
		
		/**
		 * Joins every task's sub-URL inside one il element, URL-encodes the result as UTF-8 and
		 * appends it to the head URL from HttpConfig, which receives the Worker's sp flag.
		 * Example: two tasks with sub-URLs A and B produce "<il>AB</il>" before encoding. On the
		 * default path, "&pl=NULL" in the head URL is replaced with "&pl=maapin".
		 */
		private String getURlString(IHttpTask<?>[] tks, boolean isNotMaapin) throws UnsupportedEncodingException{
			StringBuilder sb = new StringBuilder();
			sb.append("<il>");
			for (IHttpTask<?> task : tks) {
				sb.append(task.getSubUrl());
			}
			sb.append("</il>");
			Log.d(TAG, sb.toString());
			String reqUrl = isNotMaapin?HttpConfig.reqHeadUrl(sp).replace("&pl=NULL", "&pl=maapin") + URLEncoder.encode(sb.toString(), "UTF8"):
				HttpConfig.reqHeadUrlSPMaapin(sp) + URLEncoder.encode(sb.toString(), "UTF8");
			return reqUrl;
		}
	}

	/**
	 * Holds what HeadParser collects from the response head: the flag bits, the mt value passed to
	 * HttpConfig.setMmt, up to six indexed texts, and the update URL and text that UpdateAct
	 * receives.
	 */
	private static class HeadInfo {
		int code;
		String mt;
		String[] appInfo;
		/**
		 * Starts as an empty string, so UpdateAct receives a non-null value when the head has no
		 * download_url.
		 */
		String dldUrl = "";
		String updInfo;
	}
	
	/**
	 * SAX handler for the response head: it collects text between tags and assigns it on each end
	 * tag according to the element name.
	 */
	private static class HeadParser extends AbsHandler<HeadInfo> {

		private HeadInfo mh;
		
		public HeadParser(HeadInfo h) {
			mh = h;
		}
		
		/**
		 * Holds the character data received since the last end tag.
		 */
		StringBuilder sb = new StringBuilder();
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// appInfo gets six slots when aps starts, so codeN elements can only be stored after
			// an aps start, and N must be between 0 and 5.
			if ("aps".equals(localName)) {
				mh.appInfo = new String[6];
			}
		}
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			sb.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			if ("code".equals(localName)) {
				// Parsed in base 2, so "110" becomes 6. A string that is not binary throws
				// NumberFormatException, and the request ends with the generic failure text.
				mh.code = Integer.parseInt(sb.toString().trim(), 2);
			} else if ("mt".equals(localName)) {
				mh.mt = sb.toString().trim();
			} else if (localName.indexOf("code")!=-1) {
				mh.appInfo[Integer.parseInt(localName.substring(4))] = sb.toString().trim();
			}
			
			// This check is separate from the chain above, so the text of code2 and code3 is
			// stored both in appInfo and as updInfo. When both elements appear, the later one
			// wins.
			if ("download_url".equals(localName)) {
				mh.dldUrl = sb.toString().trim();
			} else if ("code2".equals(localName) || "code3".equals(localName)) {
				mh.updInfo = sb.toString().trim();
			}
			// Cleared at every end tag, so the next element's text starts empty.
			sb.setLength(0);
		}
		
		@Override
		public HeadInfo getParseredData() {
			return mh;
		}
	}
	
	/**
	 * 131072 bytes (128 KiB); larger upload files are downsampled before sending.
	 */
	private static final int MAX_UPLOAD_IMG_SIZE = 1024*128;
	/**
	 * Static, so the optional update screen opens at most once across all Workers for the life of
	 * the process; nothing here resets it.
	 */
	private static boolean notified;

}
