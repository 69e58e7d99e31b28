/*
 * Wraps the favourites requests: adding, listing stores, goods and promotions, and deleting, each
 * built on a task from the shared HttpTaskFactory. Each method casts the created task to its
 * concrete type, sets its parameters, and sends it with an inline IHttpCallback. That callback
 * casts the first handler to the matching handler type and passes on its list or desc field. A
 * null result or a null first handler is turned into onError with the fetch-failed, check-network
 * message, so the caller sees one error path for both cases.
 */
package com.ralvitor.logic.fav;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.params.AddFavParams;
import com.ralvitor.http.parsers.GetFavGoodsHandler;
import com.ralvitor.http.parsers.GetFavPoisHandler;
import com.ralvitor.http.parsers.GetFavPromsHandler;
import com.ralvitor.http.parsers.ResultHandler;
import com.ralvitor.http.tasks.AddToMyFavTask;
import com.ralvitor.http.tasks.DelMyFavTask;
import com.ralvitor.http.tasks.GetFavGoodsTask;
import com.ralvitor.http.tasks.GetFavPoisTask;
import com.ralvitor.http.tasks.GetFavPromsTask;
import com.ralvitor.logic.IDataCallback;

import java.util.ArrayList;

/**
 * @file com.ralvitor.logic.fav.MyFavLogic.java
 * @remarks 获取我的收藏页面的功能
 */
public class MyFavLogic {
  
  /**
   * One factory reference per instance, shared by all six methods.
   */
  private HttpTaskFactory factory = HttpTaskFactory.getFactory();
  
  /**
   * 我的收藏，添加收藏
   * 
   * @param params
   * @param dataCallback
   */
  public void addToMyFavPL(AddFavParams params, final IDataCallback<String> dataCallback){

    AddToMyFavTask simpleTask = (AddToMyFavTask) factory.createTask(HttpTaskFactory.REQUEST_ADD_TO_MY_FAV);
    simpleTask.setParams(params);
    
    // This variant differs from addToMyFav only in sending through sendRequestOfSpecialPL with a
    // null middle argument instead of sendRequest; the task, parameters and result handling are
    // the same.
    factory.sendRequestOfSpecialPL(new IHttpCallback() {
      
      public void onGetData(Object[] taskHandlers) {
        if (taskHandlers != null && taskHandlers.length >= 0 && taskHandlers[0] != null) {
          // Only desc of the ResultHandler reaches the caller, as a String.
          dataCallback.onGetData(((ResultHandler)taskHandlers[0]).desc);
        } else {
          // Calling the callback's own onError keeps a null result on the same path as a request
          // error, so dataCallback.onError receives the fetch-failed text.
          onError("获取数据失败，请检查网络状态。");
        }
      }
      
      public void onError(String error) {
        dataCallback.onError(error);
      }
    }, null, simpleTask);
  }
  
  public void addToMyFav(AddFavParams params, final IDataCallback<String> dataCallback){
    
    AddToMyFavTask simpleTask = (AddToMyFavTask) factory.createTask(HttpTaskFactory.REQUEST_ADD_TO_MY_FAV);
    simpleTask.setParams(params);
    
    factory.sendRequest(new IHttpCallback() {
      
      public void onGetData(Object[] taskHandlers) {
        if (taskHandlers != null && taskHandlers.length >= 0 && taskHandlers[0] != null) {
          dataCallback.onGetData(((ResultHandler)taskHandlers[0]).desc);
        } else {
          onError("获取数据失败，请检查网络状态。");
        }
      }
      
      public void onError(String error) {
        dataCallback.onError(error);
      }
    }, simpleTask);
  }
  
  /**
   * 获取收藏的商铺列表
   * 
   * @param userId
   * @param dataCallback
   * @param start
   */
  public void getFavPoiList(String userId, final IDataCallback<ArrayList<PoiInfo>> dataCallback, int start) {
    // The cast relies on the factory returning a GetFavPoisTask for REQUEST_GET_FAV_POI_LIST; a
    // different task type would throw ClassCastException before any request is sent.
    GetFavPoisTask simpleTask = (GetFavPoisTask) factory.createTask(HttpTaskFactory.REQUEST_GET_FAV_POI_LIST);
    simpleTask.setParams(userId);
    // start is set separately from the user id; getFavGoods and getFavProms build their tasks the
    // same way.
    simpleTask.setStart(start);
    factory.sendRequest(new IHttpCallback() {
      
      public void onGetData(Object[] taskHandlers) {
        if (taskHandlers != null && taskHandlers.length >= 0 && taskHandlers[0] != null) {
          // The handler's list is handed over directly, typed as an ArrayList of PoiInfo.
          dataCallback.onGetData(((GetFavPoisHandler)taskHandlers[0]).list);
        } else {
          onError("获取数据失败，请检查网络状态。");
        }
      }
      
      public void onError(String error) {
        dataCallback.onError(error);
      }
    }, simpleTask);
  }
  
  /**
   * 获取收藏的商品列表
   * 
   * @param userId
   * @param dataCallback
   * @param start
   */
  public void getFavGoods(String userId, final IDataCallback<ArrayList<GoodInfo>> dataCallback, int start) {

    GetFavGoodsTask simpleTask = (GetFavGoodsTask) factory.createTask(HttpTaskFactory.REQUEST_GET_FAV_GOODS_LIST);
    simpleTask.setParams(userId);
    simpleTask.setStart(start);
    factory.sendRequest(new IHttpCallback() {
      
      public void onGetData(Object[] taskHandlers) {
        if (taskHandlers != null && taskHandlers.length >= 0 && taskHandlers[0] != null) {
          // As with stores, the caller gets the GetFavGoodsHandler's list of GoodInfo rather than
          // the handler.
          dataCallback.onGetData(((GetFavGoodsHandler)taskHandlers[0]).list);
        } else {
          onError("获取数据失败，请检查网络状态。");
        }
      }
      
      public void onError(String error) {
        dataCallback.onError(error);
      }
    }, simpleTask);
  }
  
  /**
   * 获取收藏的促销的列表
   * 
   * @param userId
   * @param dataCallback
   * @param start
   */
  public void getFavProms(String userId, final IDataCallback<ArrayList<PromInfo>> dataCallback, int start) {

    GetFavPromsTask simpleTask = (GetFavPromsTask) factory.createTask(HttpTaskFactory.REQUEST_GET_FAV_PROM_LIST);
    simpleTask.setParams(userId);
    simpleTask.setStart(start);
    factory.sendRequest(new IHttpCallback() {
      
      public void onGetData(Object[] taskHandlers) {
        if (taskHandlers != null && taskHandlers.length >= 0 && taskHandlers[0] != null) {
          // The GetFavPromsHandler's list of PromInfo is delivered, behind the same null checks as
          // the other list methods.
          dataCallback.onGetData(((GetFavPromsHandler)taskHandlers[0]).list);
        } else {
          onError("获取数据失败，请检查网络状态。");
        }
      }
      
      public void onError(String error) {
        dataCallback.onError(error);
      }
    }, simpleTask);
  }
  
  /**
   * Deletes one favourite, sending its id as the only parameter and returning the ResultHandler's
   * desc text on success.
   */
  public void delMyFav(String favId, final IDataCallback<String> dataCallback){

    DelMyFavTask simpleTask = (DelMyFavTask)factory.createTask(HttpTaskFactory.REQUEST_DEL_MY_FAV);
    simpleTask.setParams(favId);
    factory.sendRequest(new IHttpCallback() {
      
      public void onGetData(Object[] taskHandlers) {
        if (taskHandlers != null && taskHandlers.length >= 0 && taskHandlers[0] != null) {
          // Result handling matches addToMyFav: desc on success, and the fetch-failed message when
          // the result or its first handler is null.
          dataCallback.onGetData(((ResultHandler)taskHandlers[0]).desc);
        } else {
          onError("获取数据失败，请检查网络状态。");
        }
      }
      
      public void onError(String error) {
        dataCallback.onError(error);
      }
    }, simpleTask);
  }
}
