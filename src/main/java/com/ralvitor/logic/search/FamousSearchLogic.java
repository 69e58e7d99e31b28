/*
 * Sends the brand-street search and detail requests. Each method creates a task from the shared
 * HttpTaskFactory by request constant and passes the caller's parameters straight through, usually
 * a String array and in one case a single id. It then sends the task with sendRequestOfSpecialPL,
 * a SingleTaskHttp wrapping the caller's callback, and null as the middle argument. Nothing is
 * checked or transformed here, so the order and meaning of the array elements is set by each task.
 */
package com.ralvitor.logic.search;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.info.ProductionInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;

/**品牌街区
 * 
 *
 */
public class FamousSearchLogic {

    private static final String TAG = FamousSearchLogic.class.getSimpleName();
    
    /**
     * Shared factory used for both task creation and sending in every method of this class.
     */
    private HttpTaskFactory factory = HttpTaskFactory.getFactory();
    
    /**品牌街区-门店搜索-门店查询
     * @param callback
     */
    public void stroeSearchChildren(final IDataCallback<BaseListInfo<PoiInfo>> callback,String[] parms) {
        IHttpTask t = factory.createTask(HttpTaskFactory.REQUEST_FAMOUS_STORE_SEARCH_CHILDREN);
        t.setParams(parms);
        // The diamond takes the SingleTaskHttp type argument from the callback's declared type, so
        // that type must match what this task's result actually is.
        factory.sendRequestOfSpecialPL(new SingleTaskHttp<>(callback),null,t);
    }
    /**品牌街区-门店搜索-热门商品
     * @param callback
     * @param parms
     */
    public void storeSearchProduction(final IDataCallback<BaseListInfo<ProductionInfo>> callback,String[] parms){
        IHttpTask t = factory.createTask(HttpTaskFactory.REQUEST_FAMOUS_STORE_SEARCH_PRODUCTION);
        t.setParams(parms);
        factory.sendRequestOfSpecialPL(new SingleTaskHttp<>(callback),null,t);
    }
    /**品牌街区-热门商品搜索-客户查询
     * @param callback
     * @param strings
     */
    public void clientWithProduction(final IDataCallback<BaseListInfo<PoiInfo>> callback,String[] strings){
        // The caller supplies the whole parameter array; its element order must be the one the
        // task for this constant reads.
        IHttpTask t = factory.createTask(HttpTaskFactory.REQUEAT_FAMOUS_STORE_CLIENT_WITH_PRODUCT);
        t.setParams(strings);
        factory.sendRequestOfSpecialPL(new SingleTaskHttp<>(callback),null,t);
    }
    /**品牌街区-门店搜索-客户查询
     * @param callback
     * @param strings
     */
    public void clientWithPromotion(final IDataCallback<BaseListInfo<PoiInfo>> callback,String[] strings){
        IHttpTask t = factory.createTask(HttpTaskFactory.REQUEAT_FAMOUS_STORE_CLIENT_WITH_PROMOTION);
        t.setParams(strings);
        factory.sendRequestOfSpecialPL(new SingleTaskHttp<>(callback),null,t);
    }

    /**品牌街区-热门商品-点击商品
     * @param callback
     * @param id
     */
    public void storeVisitProduction(final IDataCallback<String> callback,String id){
        IHttpTask t = factory.createTask(HttpTaskFactory.REQUEAT_FAMOUS_STORE_VISIT_PROMOTION);
        // Here a single id string is passed, not an array, so the task for this constant must
        // accept a lone String.
        t.setParams(id);
        factory.sendRequestOfSpecialPL(new SingleTaskHttp<>(callback),null,t);
    }
    
    /**品牌街区-门店搜索-门店查询
     * @param callback
     * @param parms
     */
    public void buildingSearchChildren(final IDataCallback<BaseListInfo<PoiInfo>> callback,String[] parms){
        IHttpTask t  = factory.createTask(HttpTaskFactory.REQUEST_FAMOUS_BUILDING_SEARCH_CHILDREN);
        t.setParams(parms);
        factory.sendRequestOfSpecialPL(new SingleTaskHttp<>(callback),null,t);
    }
    /**品牌街区-门店搜索-门店查询
     * @param callback
     * @param parms
     */
    public void searchFamousBuildingGoods(final IDataCallback<BaseListInfo<GoodInfo>> callback,String[] parms){
        IHttpTask t  = factory.createTask(HttpTaskFactory.REQUEST_FAMOUS_BUILDING_GOODS);
        // Same send pattern as the other methods; only the request constant and the callback's
        // element type differ.
        t.setParams(parms);
        factory.sendRequestOfSpecialPL(new SingleTaskHttp<>(callback),null,t);
        
    }
    /**品牌街区-热门商品-点击商品
     * @param callback
     * @param params
     */
    public void getProductionDetail(final IDataCallback<ProductionInfo> callback,String[] params){
        IHttpTask t  = factory.createTask(HttpTaskFactory.REQEST_FAMOUS_GET_DETAIL_PRODUCTION);
        // The callback expects one ProductionInfo rather than a list, so this task must return a
        // single detail object.
        t.setParams(params);
        factory.sendRequestOfSpecialPL(new SingleTaskHttp<>(callback),null,t);
    }
}
