/*
 * Collects the store and goods search option tables and the requests built on them. The option
 * tables are parallel label/value arrays plus default indexes into them. The request methods cover
 * store and goods search, categories, store details, remarks, check-ins, favorites, subscriptions
 * and sharing. Each method builds a parameter object or array, creates a task from the shared
 * HttpTaskFactory, and sends it with a SingleTaskHttp wrapping the caller's callback. Methods that
 * take an sp flag choose between sendRequestOfSpecialPL and sendRequest, and the posting methods
 * also forward an optional image path.
 */
package com.ralvitor.logic.search;

import android.text.TextUtils;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.BizCirclesInfo;
import com.ralvitor.http.info.PoiCheckinsInfo;
import com.ralvitor.http.info.PoiDetailInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.info.PoiRemarkInfo;
import com.ralvitor.http.info.SearchGoodsesInfo;
import com.ralvitor.http.params.CheckinParams;
import com.ralvitor.http.params.FavoriteParams;
import com.ralvitor.http.params.GetCheckinListParam;
import com.ralvitor.http.params.RemarkPoiParams;
import com.ralvitor.http.params.SearchGoodsesParams;
import com.ralvitor.http.params.SearchPoiParams;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.http.tasks.CategoryInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.logic.gp.ResultInfo;

/**
 * @Description: TODO(门店搜索相关 业务逻辑)
 */
public class SearchLogic {

    /** 日志标签 */
    private static final String TAG = SearchLogic.class.getSimpleName();
    
    /**
     * Parallel arrays: the label at index i goes with the value at index i, for example index 1
     * pairs "1公里" with "1000"; both arrays must keep the same length and order.
     */
    public static final String[] poiDisNames = new String[]{"500米","1公里","3公里","不限"};
    public static final String[] poiDisValues = new String[]{"500","1000","3000","0"};
    /**
     * Parallel sort tables with five entries each; the label at an index names the order_by value
     * at the same index.
     */
    public static final String[] poiSortNames = new String[]{"评价等级","距离","热门度","优惠优先","商品优先"};
    public static final String[] poiSortValues = new String[]{"kpi_level","distance","hot_rate","promotion_num","goods_num"};
    
    /**
     * Index into poiSortValues: 2 selects "hot_rate", labelled 热门度.
     */
    public static final int DEF_POI_SORT = 2;//默认商家搜索排序
    /**
     * Index into poiDisValues: 3 selects "0", labelled 不限.
     */
    public static final int DEF_POI_DIS = 3;//默认商家搜索距离
    /**
     * These are the same array objects as the poi tables, not copies, so changing an element
     * through either name changes both.
     */
    public static final String[] goodsDisNames = SearchLogic.poiDisNames;
    public static final String[] goodsDisValues = SearchLogic.poiDisValues;
    public static final String[] goodsSortNames = new String[]{"距离","热门度","价格"};
    public static final String[] goodsSortValues = new String[]{"distance","hot_rate","price"};
    
    /**
     * Index into goodsSortValues: 1 selects "hot_rate".
     */
    public static final int DEF_GOODS_SORT = 1;//默认商品的排序分类
    
    /** 网络请求控制类 */
    private HttpTaskFactory factory = HttpTaskFactory.getFactory();

    public SearchLogic(){}
    /**
     * @param callback 回调
     * @Description: TODO(获取同城商圈)
     */
    public void getCityCircle(final IDataCallback<BaseListInfo<BizCirclesInfo>> callback) {
        IHttpTask<?> t = factory.createTask(HttpTaskFactory.REQUEST_BIZ_CIRCLE_LIST);
        // SingleTaskHttp is raw here, so the compiler does not check that the callback's type
        // matches the task's result.
        factory.sendRequest(new SingleTaskHttp(callback), t);
    }

    /**
     * @param callback 回调
     * @param sc 搜索条件
     * @Description: TODO(门店搜索)
     */
    public void searchShops(final IDataCallback<BaseListInfo<PoiInfo>> callback,SearchCondistion sc) {
    	SearchPoiParams params = new SearchPoiParams();
        // TextUtils.isEmpty is true for both null and "", so keywords and hotId are copied only
        // when present and the params keep their defaults otherwise; the remaining fields are
        // copied unconditionally.
        if (!TextUtils.isEmpty(sc.keywords)) {
        	params.key_words = sc.keywords;
        }
        params.start = sc.start;
        params.distance = sc.distance;
        if (!TextUtils.isEmpty(sc.hotId)) {
            params.biz_circle_id = sc.hotId;
        }
        params.my_poi_1st_cate_id = sc.cateId1;
        params.my_poi_2st_cate_id = sc.cateId2;
        params.order_by = sc.sortid;
        params.provider_page = sc.provider_page;
        IHttpTask t = factory.createTask(HttpTaskFactory.REQUEST_SEARCH_POI);
        t.setParams(params);
        factory.sendRequest(new SingleTaskHttp(callback), t);

    }

    /**
     * @param callback 返回值
     * @param sc 搜索条件
     * @Description: TODO(商品搜索)
     */
    public void searchGoods(final IDataCallback<BaseListInfo<SearchGoodsesInfo>> callback, SearchCondistion sc) {
        //TODO:添加参数验证
    	SearchGoodsesParams params = new SearchGoodsesParams();
        // Unlike searchShops, keywords are copied without an emptiness check, so a null or empty
        // keyword reaches the params as it is.
        params.key_words = sc.keywords;
        params.start = sc.start;
        params.distance = sc.distance;
        params.order_by = sc.sortid;
        if (!TextUtils.isEmpty(sc.hotId)) {
            params.biz_circle_id = sc.hotId;
        }
        IHttpTask t = factory.createTask(HttpTaskFactory.REQUEST_SEARCH_GOODSES);
        t.setParams(params);
        
        factory.sendRequest(new SingleTaskHttp(callback), t);
        
    }

    /**
     * @param parentId 多级分类时的父id 若为null则默认查找一级分类
     * @param callback 返回值
     * @Description: TODO(获取商户分类)
     */
    public void getCategory(final IDataCallback<BaseListInfo<CategoryInfo>> callback, String parentId) {
        IHttpTask t = factory.createTask(HttpTaskFactory.REQUEST_GET_POI_CATE);
        // parentId goes to the task as it is, including null.
        t.setParams(parentId);
        factory.sendRequest(new SingleTaskHttp(callback), t);
    }

    /**
     * @param pid 该门店的pid
     * @param callback 返回值
     * @Description: TODO(门店详情)
     */
    public void getPoiDetail(final IDataCallback<PoiDetailInfo> callback, String pid) {
        IHttpTask t = factory.createTask(HttpTaskFactory.REQUEST_POI_DETAIL);
        t.setParams(pid);
        factory.sendRequest(new SingleTaskHttp(callback), t);
    }

    /**
     * @param poi poi类 其中包括程序生成的tmpid
     * @param callback 返回值
     * @Description: TODO(输入店名创建门店)
     */
    public void createPoiDetail(final IDataCallback<PoiDetailInfo> callback, PoiInfo poi) {
        IHttpTask t = factory.createTask(HttpTaskFactory.REQUEST_PROVIDER_POI_DETAIL);
        // The whole PoiInfo is passed, so the task reads whichever of its fields the endpoint
        // needs.
        t.setParams(poi);
        factory.sendRequest(new SingleTaskHttp(callback), t);
        
    }

    /**
     * @param params 评论参数
     * @param filepath 可选 图片路径
     * @param callback 返回值
     * @Description: TODO(发表评论)
     */
    public void postRemarkPoi(final IDataCallback<ResultInfo> callback, RemarkPoiParams params,
            String filepath, boolean sp) {
        IHttpTask t = factory.createTask(HttpTaskFactory.REQUEST_REMARK_POI);
        t.setParams(params);
        // When sp is true the request goes through sendRequestOfSpecialPL; otherwise it uses the
        // sendRequest overload that also takes the file path. filepath is forwarded in both cases,
        // null included.
        if (sp) {
            factory.sendRequestOfSpecialPL(new SingleTaskHttp<>(callback),filepath,t);
        } else {
            factory.sendRequest(new SingleTaskHttp(callback), filepath, t);
        }
    }

    /**
     * @param params 签到参数
     * @param filepath 可选 图片路径
     * @param callback 返回值
     * @Description: TODO(签到)
     */
    public void postCheckinPoi(final IDataCallback<String> callback, CheckinParams params,
            String filepath, boolean sp) {
        IHttpTask t = factory.createTask(HttpTaskFactory.REQUEAT_CHECK_IN);
        t.setParams(params);
        // Same branch as postRemarkPoi: sp selects the special send path, and the image path is
        // forwarded either way.
        if (sp) {
            factory.sendRequestOfSpecialPL(new SingleTaskHttp<>(callback),filepath,t);
        } else {
            factory.sendRequest(new SingleTaskHttp(callback), filepath, t);
        }

    }

    /**
     * @param poiId 收藏的门店id
     * @param callback 返回值
     * @Description: TODO(门店收藏)
     */
    public void addFavoitePoi(String poiId, final IDataCallback<String> callback) {
        IHttpTask t = factory.createTask(HttpTaskFactory.REQUEST_ADD_FAVORITE);
        FavoriteParams param = new FavoriteParams();
        // The fixed table name "pois" tells the favorite endpoint that tab_id is a store id.
        param.tab_name = "pois";
        param.tab_id = poiId;
        t.setParams(param);
        factory.sendRequest(new SingleTaskHttp(callback), t);

    }

    /**
     * @param poiId 订阅的poiid
     * @param callback 回调
     * @Description: TODO(门店订阅)
     */
    public void addSubscribe(String poiId, final IDataCallback<String> callback) {
        IHttpTask t = factory.createTask(HttpTaskFactory.REQUEST_ADD_SUBSCRIBE);
        t.setParams(poiId);
        factory.sendRequest(new SingleTaskHttp(callback), t);

    }

    /**
     * @param poiId 订阅的poiid
     * @param callback 回调
     * @Description: TODO(取消订阅)
     */
    public void delSubscribe(String poiId, final IDataCallback<String> callback) {
        IHttpTask t = factory.createTask(HttpTaskFactory.REQUEST_DEL_SUBSCRIBE);
        t.setParams(poiId);
        factory.sendRequest(new SingleTaskHttp(callback), t);

    }

    /**
     * @param uids 给朋友的uids 若为微博则为null
     * @param sns 微博......
     * @param poiId 要分享的poiid
     * @param callback 回调
     * @Description: TODO(门店分享)
     */
    public void sharePoi(String[] uids, String sns, String poiId, final IDataCallback<String> callback) {
        IHttpTask t = factory.createTask(HttpTaskFactory.REQUEST_SHARE);
        ShareParam param = new ShareParam();
        param.tab_name = "pois";
        param.tab_id = poiId;
        // Joins the ids with commas and drops the trailing one: {"7","9"} gives "7,9," and then
        // "7,9". The length check keeps the delete from running on an empty builder. With null or
        // no uids, to_user_ids is left unset.
        if (uids != null && uids.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String i : uids) {
                sb.append(i).append(",");
            }
            sb.delete(sb.length() - 1, sb.length());
            param.to_user_ids = sb.toString();
        }
        // sns is set in every case, whether or not friend ids were given.
        param.sns_names = sns;
        t.setParams(param);
        factory.sendRequest(new SingleTaskHttp(callback), t);

    }

    /**
     * @param cb 回调
     * @param poi 门店id
     * @param start 开始值
     * @Description: TODO(查询某店的签到列表)
     */
    public void getPoiCheckins(final IDataCallback<BaseListInfo<PoiCheckinsInfo>> cb, String poi, int start) {
        IHttpTask t = factory.createTask(HttpTaskFactory.REQUEST_GET_POI_CHECKIN_LIST);
        GetCheckinListParam params = new GetCheckinListParam();
        // Paging offset and store id go in a typed parameter object, unlike getPoiRemarks, which
        // uses a positional array.
        params.start = start;
        params.poi_id = poi;
        t.setParams(params);
        factory.sendRequest(new SingleTaskHttp(cb), t);
    }

    /**
     * @param cb 回调
     * @param poi 门店id
     * @param start 开始值
     * @Description: TODO(查询某店的评论)
     */
    public void getPoiRemarks(final IDataCallback<BaseListInfo<PoiRemarkInfo>> cb, String poi, int start, boolean sp) {
        IHttpTask t = factory.createTask(HttpTaskFactory.REQUEST_GET_POI_REMARKS);
        // Positional array: the offset turned into a string comes first and the store id second,
        // the order the task reads them in.
        String[] p = {
                start+"", poi
        };
        t.setParams(p);
        if (sp) {
            factory.sendRequestOfSpecialPL(new SingleTaskHttp<>(cb),null,t);
        } else {
            factory.sendRequest(new SingleTaskHttp(cb), t);
        }
        
    }
    /**
     * @param cb 回调
     * @param id 评论id
     * @param start 开始值
     * @Description: TODO(查询某店的评论的回复列表)
     */
    public void getRemarkReplyList(final IDataCallback<BaseListInfo<PoiRemarkInfo>> cb,String id, int start, boolean sp){
        IHttpTask t = factory.createTask(HttpTaskFactory.REQUEST_GET_REMARK_REPLAIES);
        // Same positional layout as getPoiRemarks, with the remark id in place of the store id.
        String[] p = {
                start+"", id
        };
        t.setParams(p);
        if (sp) {
            factory.sendRequestOfSpecialPL(new SingleTaskHttp<>(cb),null,t);
        } else {
            factory.sendRequest(new SingleTaskHttp(cb), t);
        }
    }
}
