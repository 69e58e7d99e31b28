/*
 * Loads lists of famous buildings and famous stores, and adds an item to favourites. Each request
 * is a task from the shared HttpTaskFactory sent with plain sendRequest. Every callback casts the
 * first returned handler to the type its task produces and passes on only that handler's list or
 * desc field. A null result or a null first handler becomes an onError call with the fetch-failed,
 * check-network message.
 */
package com.ralvitor.logic.fam;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.params.AddFavParams;
import com.ralvitor.http.parsers.ResultHandler;
import com.ralvitor.http.tasks.AddToMyFavTask;
import com.ralvitor.http.tasks.GetFamousBuildingTask;
import com.ralvitor.http.tasks.GetFamousStoresTask;
import com.ralvitor.logic.IDataCallback;

import java.util.ArrayList;

public class FamousLogic {
  /**
   * The factory is fetched once per FamousLogic instance and shared by all three requests.
   */
  private HttpTaskFactory factory = HttpTaskFactory.getFactory();

  /**
   * 获取名流大楼的列表
   * 
   * @param page
   * @param dataCallback
   */
  public void getFamBuildings(Page page,
      final IDataCallback<ArrayList<GetFamousBuildingTask.BuildingInfo>> dataCallback) {
    GetFamousBuildingTask simpleTask = (GetFamousBuildingTask) factory
        .createTask(HttpTaskFactory.REQUEST_GET_FAM_BUILDING_LIST);
    // The whole Page object is set as the single parameter rather than separate size and offset
    // values.
    simpleTask.setParams(page);

    factory.sendRequest(new IHttpCallback() {

      public void onGetData(Object[] taskHandlers) {
        if (taskHandlers != null && taskHandlers.length >= 0
            && taskHandlers[0] != null) {
          dataCallback
              .onGetData(((GetFamousBuildingTask.FamousBuildingHandler) taskHandlers[0]).infoList);
        } else {
          // This is the anonymous callback's own onError, so an empty result reaches
          // dataCallback.onError the same way a request error does.
          onError("获取数据失败，请检查网络状态。");
        }
      }

      public void onError(String error) {
        dataCallback.onError(error);
      }
    }, simpleTask);
  }

  /**
   * 获取名流商铺的列表
   * 
   * @param page
   * @param dataCallback
   */
  public void getFamStores(Page page,
      final IDataCallback<ArrayList<GetFamousStoresTask.FamStoreInfo>> dataCallback) {
    GetFamousStoresTask simpleTask = (GetFamousStoresTask) factory
        .createTask(HttpTaskFactory.REQUEST_GET_FAM_STORE_LIST);
    simpleTask.setParams(page);

    factory.sendRequest(new IHttpCallback() {

      public void onGetData(Object[] taskHandlers) {
        if (taskHandlers != null && taskHandlers.length >= 0
            && taskHandlers[0] != null) {
          dataCallback
              .onGetData(((GetFamousStoresTask.FamousStoreHandler) taskHandlers[0]).infoList);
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
   * 收藏名楼名铺
   * 
   * @param params
   * @param dataCallback
   */
  public void addToMyFav(AddFavParams params,
      final IDataCallback<String> dataCallback) {
    // Request and result handling match MyFavLogic.addToMyFav: REQUEST_ADD_TO_MY_FAV with the
    // given AddFavParams, returning the ResultHandler's desc text.
    AddToMyFavTask simpleTask = (AddToMyFavTask) factory.createTask(HttpTaskFactory.REQUEST_ADD_TO_MY_FAV);
    simpleTask.setParams(params);

    factory.sendRequest(new IHttpCallback() {

      public void onGetData(Object[] taskHandlers) {
        if (taskHandlers != null && taskHandlers.length >= 0
            && taskHandlers[0] != null) {
          dataCallback.onGetData(((ResultHandler) taskHandlers[0]).desc);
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
