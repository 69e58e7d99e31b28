/*
 * Wraps the promotion and credit-card requests around the shared HttpTaskFactory. Each method asks
 * the factory for a task by request constant, casts it to the concrete task class, sets its
 * parameters and sends it together with an anonymous IHttpCallback. That adapter turns a null or
 * empty result array, or a null first element, into onError with a fixed network message.
 * Otherwise it casts values[0] to the expected handler and hands one of its fields (list, desc or
 * info) to the caller's IDataCallback. Errors from the factory are passed through to the caller
 * unchanged.
 */
package com.ralvitor.logic.promStation;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.info.CreditCardInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.http.parsers.GetMyCreditCardHandler;
import com.ralvitor.http.parsers.GetPromDetailHandler;
import com.ralvitor.http.parsers.GetPromListByPoiHandler;
import com.ralvitor.http.parsers.ResultHandler;
import com.ralvitor.http.parsers.SearchPromsHandler;
import com.ralvitor.http.tasks.EditCreditCardTask;
import com.ralvitor.http.tasks.GetMyCreditCardTask;
import com.ralvitor.http.tasks.GetPromDetailTask;
import com.ralvitor.http.tasks.GetPromListByPoiTask;
import com.ralvitor.http.tasks.SearchPromsTask;
import com.ralvitor.http.tasks.ShareTask;
import com.ralvitor.logic.IDataCallback;

import java.util.ArrayList;

/**
 * @Description: TODO(和优惠相关的业务处理)
 * 
 */
public class PromLogic {

    /**
     * Single factory reference used by every method here, both to create tasks and to send them.
     */
    private HttpTaskFactory factory = HttpTaskFactory.getFactory();

    /**
     * @Description: TODO(打折站-获取信用卡列表)
     * @param dataCallback
     *            回调
     */
    public void getCardList(final IDataCallback<ArrayList<CreditCardInfo>> dataCallback) {
        // The cast must match the class the factory builds for this constant; a mismatch throws
        // ClassCastException here, before any request goes out.
        GetMyCreditCardTask task = (GetMyCreditCardTask) factory.createTask(HttpTaskFactory.REQUEST_GET_MY_CREDIT_CARD_LIST);
        IHttpCallback callback = new IHttpCallback() {
            @Override
            public void onGetData(Object[] values) {
                // This guard keeps a missing result away from the cast below and reports it
                // through the same onError path as a transport error, so the caller only has to
                // handle one failure route.
                if (values == null || values.length == 0 || values[0] == null) {
                    onError("获取数据失败，请检查网络状态。");
                    return;
                }
                // Only the parsed list is handed on; the handler object itself is not exposed to
                // the caller.
                dataCallback.onGetData(((GetMyCreditCardHandler) values[0]).list);
            }

            @Override
            public void onError(String info) {
                dataCallback.onError(info);
            }
        };
        factory.sendRequest(callback, task);
    }

    /**
     * @Description: TODO(打折站-信用卡提交修改)
     * @param ids
     *            信用卡id
     * @param dataCallback
     *            回调
     */
    public void editCardList(String ids, final IDataCallback<String> dataCallback) {
        EditCreditCardTask task = (EditCreditCardTask) factory.createTask(HttpTaskFactory.REQUEST_EDIT_MY_CREDIT_CARD_LIST);
        // The ids string becomes the only element of the parameter array, so several ids must
        // already be joined by the caller into that one string.
        task.setParams(new String[] {
            ids
        });
        IHttpCallback callback = new IHttpCallback() {
            @Override
            public void onGetData(Object[] values) {
                if (values == null || values.length == 0 || values[0] == null) {
                    onError("获取数据失败，请检查网络状态。");
                    return;
                }
                // Only the handler's desc text reaches the caller, so the caller gets a message
                // string rather than a structured result.
                dataCallback.onGetData(((ResultHandler) values[0]).desc);
            }

            @Override
            public void onError(String info) {
                dataCallback.onError(info);
            }
        };
        factory.sendRequest(callback, task);
    }

    /**
     * Same request and result as getPromDetail, but it is sent through sendRequestOfSpecialPL with
     * null in the middle argument, the slot that SearchLogic fills with an optional file path.
     */
    public void getPromDetailPL(String id, final IDataCallback<PromInfo> dataCallback) {
        GetPromDetailTask task = (GetPromDetailTask) factory.createTask(HttpTaskFactory.REQUEST_GET_PROM_DETAIL);
        task.setParams(id);
        IHttpCallback callback = new IHttpCallback() {
            @Override
            public void onGetData(Object[] values) {
                if (values == null || values.length == 0 || values[0] == null) {
                    onError("获取数据失败，请检查网络状态。");
                    return;
                }
                dataCallback.onGetData(((GetPromDetailHandler) values[0]).info);
            }

            @Override
            public void onError(String info) {
                dataCallback.onError(info);
            }
        };
        factory.sendRequestOfSpecialPL(callback, null, task);
    }

    /**
     * @Description: TODO(获取优惠详情)
     * @param id
     * @param dataCallback
     *            返回值
     */
    public void getPromDetail(String id, final IDataCallback<PromInfo> dataCallback) {
        // Builds the same task as getPromDetailPL but sends it through the plain sendRequest path.
        GetPromDetailTask task = (GetPromDetailTask) factory.createTask(HttpTaskFactory.REQUEST_GET_PROM_DETAIL);
        task.setParams(id);
        IHttpCallback callback = new IHttpCallback() {

            @Override
            public void onGetData(Object[] values) {
                if (values == null || values.length == 0 || values[0] == null) {
                    onError("获取数据失败，请检查网络状态。");
                    return;
                }
                dataCallback.onGetData(((GetPromDetailHandler) values[0]).info);
            }

            @Override
            public void onError(String message) {
                dataCallback.onError(message);
            }
        };
        factory.sendRequest(callback, task);
    }

    /**
     * @Description: TODO(获取某个门店的优惠)
     * @param poi
     * @param dataCallback
     *            返回值
     * @param start
     */
    public void getPromListByPoi(String poi, final IDataCallback<ArrayList<PromInfo>> dataCallback, int start) {
        GetPromListByPoiTask task = (GetPromListByPoiTask) factory.createTask(HttpTaskFactory.REQUEST_GET_PROM_LIST_BY_POI);
        task.setParams(poi);
        // The offset is set by a separate call from the poi parameter, so both calls must come
        // before sendRequest for the task to carry them.
        task.setStart(start);
        IHttpCallback callback = new IHttpCallback() {

            @Override
            public void onGetData(Object[] values) {
                if (values == null || values.length == 0 || values[0] == null) {
                    onError("获取数据失败，请检查网络状态。");
                    return;
                }
                dataCallback.onGetData(((GetPromListByPoiHandler) values[0]).list);
            }

            @Override
            public void onError(String message) {
                dataCallback.onError(message);
            }
        };
        factory.sendRequest(callback, task);
    }

    /**
     * @Description: TODO(分享优惠到微博)
     * @param sns
     *            分享的平台名称
     */
    public void sharePromWithWeiBo(String sns, String promId, final IDataCallback<String> callback) {
        ShareTask shareTask = (ShareTask) factory.createTask(HttpTaskFactory.REQUEST_SHARE);
        ShareParam params = new ShareParam();
        // The fixed table name marks the shared share endpoint's target as a promotion, with
        // promId as the row; SearchLogic.sharePoi uses the same task with "pois".
        params.tab_name = "biz_base_promotions";
        params.tab_id = promId;
        params.sns_names = sns;
        shareTask.setParams(params);

        IHttpCallback hcallback = new IHttpCallback() {
            @Override
            public void onGetData(Object[] values) {
                if (values == null || values.length == 0 || values[0] == null) {
                    onError("获取数据失败，请检查网络状态。");
                    return;
                }
                // Unlike the other adapters here, values[0] is cast straight to String, so the
                // share task must deliver a String and not a handler object.
                callback.onGetData((String) values[0]);
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        };

        factory.sendRequest(hcallback, shareTask);
    }

    /**
     * @Description: TODO(搜索优惠)
     * @param dataCallback
     *            返回的数据
     */
    public void searchProms(PromSerarchConditions conditions, final IDataCallback<ArrayList<PromInfo>> dataCallback) {
        SearchPromsTask task = (SearchPromsTask) factory.createTask(HttpTaskFactory.REQUEST_SEARCH_PROMS);
        // The whole conditions object is handed to the task, which decides which of its fields
        // become request parameters.
        task.setParams(conditions);
        IHttpCallback callback = new IHttpCallback() {
            @Override
            public void onGetData(Object[] values) {
                if (values == null || values.length == 0 || values[0] == null) {
                    onError("获取数据失败，请检查网络状态。");
                    return;
                }
                dataCallback.onGetData(((SearchPromsHandler) values[0]).list);
            }

            @Override
            public void onError(String info) {
                dataCallback.onError(info);
            }
        };
        factory.sendRequest(callback, task);
    }
}
