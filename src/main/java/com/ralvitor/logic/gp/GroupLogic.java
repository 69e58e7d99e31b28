/*
 * Wraps the group (商会) HTTP endpoints as asynchronous calls that deliver their results to an
 * IDataCallback. Each method asks the HttpTaskFactory for a task by request constant, casts it to
 * the concrete task class, sets its parameters and hands it to sendRequest along with a callback.
 * Most methods use an anonymous IHttpCallback that reads the first returned handler, takes one
 * field from it (a list, a desc string, a result object or a check result) and forwards it. If the
 * handler array is null, empty or starts with null, the callback reports a fixed network-failure
 * message through onError instead. getGpMsgReplies delegates that unwrapping to SingleTaskHttp,
 * and every method returns void, keeping no state apart from the factory reference.
 */
package com.ralvitor.logic.gp;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.FreshNewsInfo;
import com.ralvitor.http.info.GpMsgInfo;
import com.ralvitor.http.info.GpUserInfo;
import com.ralvitor.http.params.GetGpLetterDetailParam;
import com.ralvitor.http.params.GetGpMsgParam;
import com.ralvitor.http.params.GetGpUsersParam;
import com.ralvitor.http.params.GetMyGpLetterParam;
import com.ralvitor.http.params.GpLetterParam;
import com.ralvitor.http.params.LeaveGpMsgParam;
import com.ralvitor.http.parsers.ResultHandler;
import com.ralvitor.http.tasks.DelGpLetterTask;
import com.ralvitor.http.tasks.ExitGroupTask;
import com.ralvitor.http.tasks.GetFreshNewsRepliesTask;
import com.ralvitor.http.tasks.GetGpLetterDetailTask;
import com.ralvitor.http.tasks.GetGpLetterTask;
import com.ralvitor.http.tasks.GetGpMyMsgTask;
import com.ralvitor.http.tasks.GetGpPublicMsgTask;
import com.ralvitor.http.tasks.GetGpUsersTask;
import com.ralvitor.http.tasks.GetMyGroupsTask;
import com.ralvitor.http.tasks.GroupCheckingTask;
import com.ralvitor.http.tasks.JoinGroupTask;
import com.ralvitor.http.tasks.LeaveGpMsgTask;
import com.ralvitor.http.tasks.SendGpLettersTask;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.logic.fam.Page;

import java.util.ArrayList;

/**
 * @ClassName GroupLogic
 * @Description 商会相关接口
 */
public class GroupLogic {
    /**
     * Obtained once when the object is built and reused for every createTask and sendRequest call
     * in this class.
     */
    private HttpTaskFactory factory = HttpTaskFactory.getFactory();

//    获取商会成员
    public void getGpUsers(GetGpUsersParam param, final IDataCallback<ArrayList<GpUserInfo>> dataCallback) {
        // The request constant and the cast must agree; if createTask returned a different task
        // class for this constant, the cast would throw ClassCastException before any request is
        // sent.
        GetGpUsersTask simpleTask = (GetGpUsersTask) factory.createTask(HttpTaskFactory.REQUEST_GET_GP_USERS);
        // Parameters are set before sendRequest because the task object itself is what gets handed
        // to the factory.
        simpleTask.setParams(param);
        factory.sendRequest(new IHttpCallback() {

            @Override
            public void onGetData(Object[] taskHandlers) {
                // Only index 0 is read since a single task is sent; the three checks cover a null
                // array, an empty array and a null first handler, all treated as no data.
                if (taskHandlers != null && (taskHandlers.length > 0) && taskHandlers[0] != null) {
                    dataCallback.onGetData(((GetGpUsersTask.GpUsersHandler) taskHandlers[0]).list);
                } else {
                    // Calls this anonymous callback's own onError, so a missing result reaches the
                    // caller through the same path as a transport failure; the message means
                    // "failed to get data, please check the network".
                    onError("获取数据失败，请检查网络状态。");
                }
            }

            @Override
            public void onError(String reason) {
                // Forwards the reason unchanged, whether it came from the factory or from the
                // fallback above.
                dataCallback.onError(reason);
            }

        }, simpleTask);
    }

//    获取商会公开消息
    public void getMsgs(GetGpMsgParam param, final IDataCallback<ArrayList<GpMsgInfo>> dataCallback){
        GetGpPublicMsgTask simpleTask = (GetGpPublicMsgTask) factory.createTask(HttpTaskFactory.REQUEST_GET_GP_MSGS);
        simpleTask.setParams(param);
        factory.sendRequest(new IHttpCallback() {

            @Override
            public void onGetData(Object[] taskHandlers) {
                if (taskHandlers != null && (taskHandlers.length > 0) && taskHandlers[0] != null) {
                    // Delivers the handler's list field as the ArrayList of GpMsgInfo the caller
                    // expects.
                    dataCallback.onGetData(((GetGpPublicMsgTask.GetGpMsgHandler) taskHandlers[0]).list);
                } else {
                    onError("获取数据失败，请检查网络状态。");
                }
            }

            @Override
            public void onError(String reason) {
                dataCallback.onError(reason);
            }

        }, simpleTask);
    }

    /**
     *  获取商会消息回复
     */
    public void getGpMsgReplies(int gpId, String postId, final IDataCallback<BaseListInfo<FreshNewsInfo>> dataCallback) {
        GetFreshNewsRepliesTask task = (GetFreshNewsRepliesTask) factory.createTask(HttpTaskFactory.REQUEST_GET_FRESHNEWS_REPLIES);
        // Parameters go in as a two-element String array, group id first then post id; an id of 12
        // becomes "12" through string concatenation.
        task.setParams(new String[] {
                gpId+"", postId
        });
        // SingleTaskHttp takes the caller's callback directly, so this method has no handler
        // unwrapping or fallback message of its own.
        factory.sendRequest(new SingleTaskHttp(dataCallback), task);
    }

//    获取我的消息
    public void getMyMsgs(GetGpMsgParam param, final IDataCallback<ArrayList<GpMsgInfo>> dataCallback){
        GetGpMyMsgTask simpleTask = (GetGpMyMsgTask) factory.createTask(HttpTaskFactory.REQUEST_GET_MY_GP_MSGS);
        simpleTask.setParams(param);
        factory.sendRequest(new IHttpCallback() {

            @Override
            public void onGetData(Object[] taskHandlers) {
                if (taskHandlers != null && (taskHandlers.length > 0) && taskHandlers[0] != null) {
                    // The handler is read as GetGpPublicMsgTask.GetGpMsgHandler, the same type
                    // getMsgs uses, which is how both methods hand back an ArrayList of GpMsgInfo.
                    dataCallback.onGetData(((GetGpPublicMsgTask.GetGpMsgHandler) taskHandlers[0]).list);
                } else {
                    onError("获取数据失败，请检查网络状态。");
                }
            }

            @Override
            public void onError(String reason) {
                dataCallback.onError(reason);
            }

        }, simpleTask);
    }

//    发送商会消息
    public void sendGpMsg(GpLetterParam params, final IDataCallback<String> dataCallback){
        SendGpLettersTask simpleTask = (SendGpLettersTask) factory.createTask(HttpTaskFactory.REQUEST_SEND_GP_MSG);
        simpleTask.setParams(params);
        factory.sendRequest(new IHttpCallback() {

            @Override
            public void onGetData(Object[] taskHandlers) {
                if (taskHandlers != null && (taskHandlers.length > 0) && taskHandlers[0] != null) {
                    // Only the handler's desc string is passed on, so the caller sees the server's
                    // description text rather than a structured result.
                    dataCallback.onGetData(((ResultHandler)taskHandlers[0]).desc);
                } else {
                    onError("获取数据失败，请检查网络状态。");
                }
            }

            @Override
            public void onError(String reason) {
                dataCallback.onError(reason);
            }

        }, simpleTask);
    }

//    留言回复
    public void leaveMsg(LeaveGpMsgParam params, final IDataCallback<ResultInfo> dataCallback, String filepath){
        LeaveGpMsgTask simpleTask = (LeaveGpMsgTask) factory.createTask(HttpTaskFactory.REQUEST_LEAVE_GP_MSG);
        simpleTask.setParams(params);
        // This call passes filepath between the callback and the task, using a different
        // sendRequest form from the other methods; the path is otherwise untouched here.
        factory.sendRequest(new IHttpCallback() {

            @Override
            public void onGetData(Object[] taskHandlers) {
                if (taskHandlers != null && (taskHandlers.length > 0) && taskHandlers[0] != null) {
                    // Hands the handler's resInfo object to the caller as the ResultInfo result.
                    dataCallback.onGetData(((LeaveGpMsgHandler)taskHandlers[0]).resInfo);
                } else {
                    onError("获取数据失败，请检查网络状态。");
                }
            }

            @Override
            public void onError(String reason) {
                dataCallback.onError(reason);
            }

        }, filepath, simpleTask);
    }


//    获取商会的回复消息
    public void getMyLetters(GetMyGpLetterParam param,final IDataCallback<ArrayList<GetGpLetterTask.GpLetterInfo>> dataCallback){
        GetGpLetterTask simpleTask = (GetGpLetterTask) factory.createTask(HttpTaskFactory.REQUEST_GET_MY_GP_LETTER);
        simpleTask.setParams(param);
        factory.sendRequest(new IHttpCallback() {

            @Override
            public void onGetData(Object[] taskHandlers) {
                if (taskHandlers != null && (taskHandlers.length > 0) && taskHandlers[0] != null) {
                    // The list field holds GpLetterInfo entries defined inside GetGpLetterTask.
                    dataCallback.onGetData(((GetGpLetterTask.GetGpLetterHandler)taskHandlers[0]).list);
                } else {
                    onError("获取数据失败，请检查网络状态。");
                }
            }

            @Override
            public void onError(String reason) {
                dataCallback.onError(reason);
            }

        }, simpleTask);
    }

//    商会消息回复列表
public void getGpLetterDetail(GetGpLetterDetailParam param,
                                  final IDataCallback<ArrayList<GetGpLetterTask.GpLetterInfo>> dataCallback) {
    GetGpLetterDetailTask simpleTask = (GetGpLetterDetailTask) factory.createTask(HttpTaskFactory.REQUEST_GET_GP_LETTER_DETAIL);
    simpleTask.setParams(param);
    factory.sendRequest(new IHttpCallback() {

        @Override
        public void onGetData(Object[] taskHandlers) {
            if (taskHandlers != null && (taskHandlers.length > 0) && taskHandlers[0] != null) {
                // The handler is cast to GetGpLetterTask.GetGpLetterHandler, the same type
                // getMyLetters reads, so both methods deliver the same list element type.
                dataCallback.onGetData(((GetGpLetterTask.GetGpLetterHandler)taskHandlers[0]).list);
            } else {
                onError("获取数据失败，请检查网络状态。");
            }
        }

        @Override
        public void onError(String reason) {
            dataCallback.onError(reason);
        }

    }, simpleTask);
}

//    我的商会
    public void getMyGroups(Page param,final IDataCallback<ArrayList<GetMyGroupsTask.ClientInfo>> dataCallback){
        // Takes a Page object as its parameters, unlike the other list methods, which take
        // dedicated param classes.
        GetMyGroupsTask simpleTask = (GetMyGroupsTask) factory.createTask(HttpTaskFactory.REQUEST_GET_MY_GROUPS);
        simpleTask.setParams(param);
        factory.sendRequest(new IHttpCallback() {

            @Override
            public void onGetData(Object[] taskHandlers) {
                if (taskHandlers != null && (taskHandlers.length > 0) && taskHandlers[0] != null) {
                    dataCallback.onGetData(((GetMyGroupsTask.GetMyGroupsHandler)taskHandlers[0]).list);
                } else {
                    onError("获取数据失败，请检查网络状态。");
                }
            }

            @Override
            public void onError(String reason) {
                dataCallback.onError(reason);
            }

        }, simpleTask);
    }

//    退出商会
    public void exitGroup(String poiId,final IDataCallback<String> dataCallback){
        ExitGroupTask simpleTask = (ExitGroupTask) factory.createTask(HttpTaskFactory.REQUEST_EXIT_GROUP);
        // The poiId string is the task's whole parameter; exitGroup, JoinGroup and groupCheck all
        // pass it the same way.
        simpleTask.setParams(poiId);
        factory.sendRequest(new IHttpCallback() {

            @Override
            public void onGetData(Object[] taskHandlers) {
                if (taskHandlers != null && (taskHandlers.length > 0) && taskHandlers[0] != null) {
                    // On success the caller receives the handler's desc text, the same field
                    // sendGpMsg and delLetter forward.
                    dataCallback.onGetData(((ResultHandler)taskHandlers[0]).desc);
                } else {
                    onError("获取数据失败，请检查网络状态。");
                }
            }

            @Override
            public void onError(String reason) {
                dataCallback.onError(reason);
            }

        }, simpleTask);
    }

//    创建/加入商会
public void JoinGroup(String poiId,final IDataCallback<String> dataCallback){
    JoinGroupTask simpleTask = (JoinGroupTask) factory.createTask(HttpTaskFactory.REQUEST_JOIN_GROUP);
    simpleTask.setParams(poiId);
    factory.sendRequest(new IHttpCallback() {

        @Override
        public void onGetData(Object[] taskHandlers) {
            if (taskHandlers != null && (taskHandlers.length > 0) && taskHandlers[0] != null) {
                // Follows the same shape as exitGroup, differing only in request constant and task
                // class.
                dataCallback.onGetData(((ResultHandler)taskHandlers[0]).desc);
            } else {
                onError("获取数据失败，请检查网络状态。");
            }
        }

        @Override
        public void onError(String reason) {
            dataCallback.onError(reason);
        }

    }, simpleTask);
}

//    查看商会状态
public void groupCheck(String poiId,final IDataCallback<Boolean> dataCallback){
    GroupCheckingTask simpleTask = (GroupCheckingTask) factory.createTask(HttpTaskFactory.REQUEST_GROUP_CHECK);
    simpleTask.setParams(poiId);
    factory.sendRequest(new IHttpCallback() {

        @Override
        public void onGetData(Object[] taskHandlers) {
            if (taskHandlers != null && (taskHandlers.length > 0) && taskHandlers[0] != null) {
                // The handler's result field is what is delivered to the IDataCallback of Boolean.
                dataCallback.onGetData(((GroupCheckingTask.LocalHandler) taskHandlers[0]).result);
            } else {
                onError("获取数据失败，请检查网络状态。");
            }
        }

        @Override
        public void onError(String reason) {
            dataCallback.onError(reason);
        }

    }, simpleTask);
}

//    删除商会消息
public void delLetter(String posId,final IDataCallback<String> dataCallback){
    DelGpLetterTask simpleTask = (DelGpLetterTask) factory.createTask(HttpTaskFactory.REQUEST_DEL_GP_LETTER);
    // posId is the only parameter the delete task receives.
    simpleTask.setParams(posId);
    factory.sendRequest(new IHttpCallback() {

        @Override
        public void onGetData(Object[] taskHandlers) {
            if (taskHandlers != null && (taskHandlers.length > 0) && taskHandlers[0] != null) {
                // The desc string is forwarded as the outcome, the same pattern as the other
                // ResultHandler-based methods.
                dataCallback.onGetData(((ResultHandler)taskHandlers[0]).desc);
            } else {
                onError("获取数据失败，请检查网络状态。");
            }
        }

        @Override
        public void onError(String reason) {
            dataCallback.onError(reason);
        }

    }, simpleTask);
}
}
