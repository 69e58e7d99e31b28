package com.ralvitor.logic;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsTaskHandler;

/**
 * 单任务请求: creating it sends request taskId with params at once; the answer's handler (an
 * AbsTaskHandler, cast by the caller to the task's own handler) reaches the callback.
 */
public class AbsLogic {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public AbsLogic(Object params, final IDataCallback<AbsTaskHandler> callback, int taskId) {
		HttpTaskFactory factory = HttpTaskFactory.getFactory();
		IHttpTask task = factory.createTask(taskId);
		if (task == null) {
			callback.onError("请求失败!");
			return;
		}
		task.setParams(params);
		factory.sendRequest(new IHttpCallback() {
			@Override
			public void onGetData(Object[] data) {
				// A missing handler is reported like the other logic classes do.
				if (data != null && data.length > 0 && data[0] instanceof AbsTaskHandler)
					callback.onGetData((AbsTaskHandler) data[0]);
				else
					onError("获取数据失败，请检查网络状态。");
			}

			@Override
			public void onError(String reason) {
				callback.onError(reason);
			}
		}, task);
	}
}
