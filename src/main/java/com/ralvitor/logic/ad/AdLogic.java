/*
 * Builds ad requests through the shared HttpTaskFactory. Each method creates a task from a request
 * constant, sets its parameters, and sends it with sendRequest. The caller's callback is wrapped
 * in a SingleTaskHttp of the matching result type.
 */
package com.ralvitor.logic.ad;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.AdDetailInfo;
import com.ralvitor.http.info.AdInfo;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;

public class AdLogic {

    public static void getAd(int type, int start, IDataCallback<BaseListInfo<AdInfo>> cb) {
        IHttpTask task = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_GET_ADIMAGE);
        // Both ints are sent as strings built by concatenation, so type 2 and start 0 become
        // {"2","0"} in that order.
        task.setParams(new String[]{type + "",start + ""});
        HttpTaskFactory.getFactory().sendRequest(new SingleTaskHttp<BaseListInfo<AdInfo>>(cb) , task);
    }

    public static void getAdDetail(String adId , IDataCallback<AdDetailInfo> cb){
        IHttpTask task = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_GET_AD_DETAIL);
        task.setParams(adId);
        HttpTaskFactory.getFactory().sendRequest(new SingleTaskHttp<AdDetailInfo>(cb) , task);
    }



}
