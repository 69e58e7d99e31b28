/*
 * Drives bulletin requests: detail, sharing, comment listing and posting a comment. Each method
 * builds a task from the shared factory, sets its parameters and sends it with
 * sendRequestOfSpecialPL. Detail and share deliver results through a SingleTaskHttp adapter. The
 * two comment methods unwrap the first returned handler themselves and turn a missing one into an
 * onError call that says the data could not be fetched and the network should be checked.
 */
package com.ralvitor.logic.bulletin;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BulletinInfo;
import com.ralvitor.http.info.RemarkInfo;
import com.ralvitor.http.params.GoodsRemarkParams;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.http.parsers.ResultHandler;
import com.ralvitor.http.tasks.GetBulletinsCommentsTask;
import com.ralvitor.http.tasks.RemarkBulletinTask;
import com.ralvitor.http.tasks.ShareTask;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;

import java.util.ArrayList;

/**
 * @file com.ralvitor.logic.bulletin.BulletionLogic.java
 * @brief 云播的Logic类
 */
public class BulletionLogic {

  /**
   * One factory reference, taken when the instance is created, serves every request this instance
   * makes.
   */
  private HttpTaskFactory factory = HttpTaskFactory.getFactory();

  /**
   * 获取云播详情
   * @param callback
   * @param remarkIds
   */
  public void getBulletinDetail(IDataCallback<BulletinInfo> callback, String[] remarkIds){
    IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_BULLETIN_DETAIL_GET);
    task.setParams((Object[])remarkIds);
    // The middle argument is null in every call in this class except remarkBullsPL, which passes
    // its filePath there.
    factory.sendRequestOfSpecialPL(
        new SingleTaskHttp<BulletinInfo>(callback), null, task);
  }

  /**
   * 分享云播到weibo
   * 
   * @param sns
   *            weibo账号
   * @param bulletionId
   *            云播id
   * @param callback
   */
  public void shareBulletionWithWeiBoPL(String sns, String bulletionId,
      IDataCallback<String> callback) {
    // The cast assumes REQUEST_SHARE yields a ShareTask; any other task type would throw
    // ClassCastException before anything is sent.
    ShareTask simpleTask = (ShareTask) factory.createTask(HttpTaskFactory.REQUEST_SHARE);
    ShareParam param = new ShareParam();
    // The fixed tab_name "bulletin" is sent together with the bulletin id as tab_id and the sns
    // argument as sns_names.
    param.tab_name = "bulletin";
    param.tab_id = bulletionId;
    param.sns_names = sns;
    simpleTask.setParams(param);

    factory.sendRequestOfSpecialPL(new SingleTaskHttp<String>(callback),
        null, simpleTask);
  }

  /**
   * 获取评论列表
   * 
   * @param id
   *            bulletin的id
   * @param dataCallback
   * @param start
   *            list的开始
   */
  public void getBulletinsRemarksPL(String id,
      final IDataCallback<ArrayList<RemarkInfo>> dataCallback, int start) {
    GetBulletinsCommentsTask simpleTask = (GetBulletinsCommentsTask) factory
        .createTask(HttpTaskFactory.REQUEST_GET_BULLETINS_COMMENTS);
    simpleTask.setParams(id);
    simpleTask.setStart(start);

    factory.sendRequestOfSpecialPL(new IHttpCallback() {
      public void onGetData(Object[] taskHandlers) {
        // The handler's list field is what reaches the caller; a null array or a null first
        // element becomes onError with the fetch-failed, check-network text.
        if (taskHandlers != null && taskHandlers.length >= 0
            && taskHandlers[0] != null) {
          dataCallback
              .onGetData(((GetBulletinsCommentsTask.MyHandler) taskHandlers[0]).list);
        } else {
          onError("获取数据失败，请检查网络状态。");
        }
      }

      public void onError(String error) {
        dataCallback.onError(error);
      }
    }, null, simpleTask);
  }

  /**
   * 发评论
   * 
   * @param params
   * @param dataCallback
   * @param filePath
   */
  public void remarkBullsPL(GoodsRemarkParams params,
      final IDataCallback<String> dataCallback, String filePath) {
    RemarkBulletinTask simpleTask = (RemarkBulletinTask) factory.createTask(HttpTaskFactory.REQUEST_REMARK_BULLETIN);
    simpleTask.setParams(params);

    // filePath is forwarded as the middle argument of sendRequestOfSpecialPL, unlike the other
    // methods here, which pass null.
    factory.sendRequestOfSpecialPL(new IHttpCallback() {

      public void onGetData(Object[] taskHandlers) {
        if (taskHandlers != null && taskHandlers.length >= 0
            && taskHandlers[0] != null) {
          // Only the desc string of the ResultHandler reaches the caller, not the handler itself.
          dataCallback.onGetData(((ResultHandler) taskHandlers[0]).desc);
        } else {
          onError("获取数据失败，请检查网络状态。");
        }
      }

      public void onError(String error) {
        dataCallback.onError(error);
      }
    }, filePath, simpleTask);
  }

}
