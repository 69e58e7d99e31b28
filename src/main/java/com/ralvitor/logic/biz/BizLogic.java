/*
 * Requests promotion lists and promotion details through the shared HttpTaskFactory. An inline
 * IHttpCallback turns the raw Object[] result into a typed IDataCallback call, and errors pass
 * straight through to the caller's onError.
 */
package com.ralvitor.logic.biz;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.parsers.AbsTaskHandler;
import com.ralvitor.http.tasks.GetPromTask;
import com.ralvitor.logic.IDataCallback;

public class BizLogic {
    public void getPromList(String[] params, final IDataCallback<BaseListInfo<PromInfo>> dataCallback) {

        HttpTaskFactory factory = HttpTaskFactory
                .getFactory();
        IHttpTask getPronListTask = factory.createTask(HttpTaskFactory.REQUEST_GETPROM_LIST);
        // The cast makes the strings themselves the parameter list rather than a single nested
        // array element.
        getPronListTask.setParams((Object[]) params);

        factory.sendRequest(new IHttpCallback() {

            public void onError(String error) {
                dataCallback.onError(error);
            }

            public void onGetData(Object[] data) {
                // Only a non-null first element is delivered, cast to the promotion list type;
                // when data or data[0] is null, neither onGetData nor onError on the caller runs.
                if (data != null && data.length >= 0
                        && data[0] != null) {

                    dataCallback
                            .onGetData((BaseListInfo<PromInfo>) data[0]);
                }
            }
        }, getPronListTask);
    }

    public void getPromDetail(final String pid, final IDataCallback<AbsTaskHandler> callback) {

        HttpTaskFactory factory = HttpTaskFactory.getFactory();
        // This task is constructed directly instead of through createTask, and its first returned
        // handler is delivered unchecked as an AbsTaskHandler.
        GetPromTask getPromTask = new GetPromTask();
        getPromTask.setParams(new Object[]{pid});

        factory.sendRequest(new IHttpCallback() {

            public void onError(String error) {
                callback.onError(error);
            }

            public void onGetData(Object[] data) {
                callback.onGetData((AbsTaskHandler) data[0]);
            }
        }, getPromTask);
    }
}
