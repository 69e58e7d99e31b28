/*
 * Fetches a GoodsPromsComplexInfo for a keyword search. It packs the style, poi id and keyword
 * into a task from the shared factory and sends it with sendRequestOfSpecialPL. The inline
 * callback unwraps the first result or reports the fetch-failed error.
 */
package com.ralvitor.logic.complex;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.info.GoodsPromsComplexInfo;
import com.ralvitor.http.tasks.SearchClientComplexTask;
import com.ralvitor.logic.IDataCallback;

/**
 * @file com.ralvitor.logic.complex.SearchClientComplexLogic.java
 * @brief 根据关键字从服务器获得商品列表信息
 */
public class SearchClientComplexLogic {
  HttpTaskFactory factory = HttpTaskFactory.getFactory();

  public void getComplexListPL(final IDataCallback<GoodsPromsComplexInfo> callback,
      int style, String poiId, String keyWord) {
    SearchClientComplexTask sccTask = (SearchClientComplexTask) factory
        .createTask(HttpTaskFactory.REQUEST_SEARCH_CLIENT_COMPLEX);

    // Style becomes a string by concatenation, so style 1, poiId "p" and keyWord "k" give
    // {"1","p","k"} in that order.
    String[] s = { "" + style, poiId, keyWord };
    sccTask.setParams(s);

    factory.sendRequestOfSpecialPL(new IHttpCallback() {

      @Override
      public void onGetData(Object[] data) {
        if (data != null && data.length >= 0 && data[0] != null) {
          callback.onGetData((GoodsPromsComplexInfo) (data[0]));
        } else {
          onError("获取数据失败，请检查网络状态。");
        }
      }

      @Override
      public void onError(String error) {
        callback.onError(error);
      }
    }, null, sccTask);
  }
}
