/*
 * Gives the user-centred screens one call per server request: profile and password changes,
 * points, check-ins and their replies, messages, private letters, friends and subscribed POIs.
 * Most methods ask the shared HttpTaskFactory for a task by request constant, set that request's
 * parameters, and send it wrapped in a SingleTaskHttp. That wrapper passes the typed result or
 * error to the caller's IDataCallback. Nothing is returned directly. The friend list builds its
 * own GetFriendsTask and unwraps the parsed handler itself. Calls with an isSpecial flag send
 * through the factory's special-PL path instead of the normal one.
 */
package com.ralvitor.logic.my;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.ChangeHeadInfo;
import com.ralvitor.http.info.CheckinRelayInfo;
import com.ralvitor.http.info.MessageInfo;
import com.ralvitor.http.info.MyPanelInfo;
import com.ralvitor.http.info.MyPoiPointInfo;
import com.ralvitor.http.info.MySysPointInfo;
import com.ralvitor.http.info.PoiCheckinsInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.info.PoiWithPointsInfo;
import com.ralvitor.http.info.PrivateLetterInfo;
import com.ralvitor.http.info.PromMessage;
import com.ralvitor.http.info.SharedMsgInfo;
import com.ralvitor.http.info.UserCheckinsInfo;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.http.params.ChangePersonalInfoParams;
import com.ralvitor.http.params.CheckinParams;
import com.ralvitor.http.params.GetCheckinListParam;
import com.ralvitor.http.params.GetPrivateLetterListParams;
import com.ralvitor.http.params.GetSubsPoisParam;
import com.ralvitor.http.parsers.GetFriendsHandler;
import com.ralvitor.http.tasks.GetFriendsTask;
import com.ralvitor.http.tasks.GetPersonalInfoTask;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;

import java.util.ArrayList;

public class MyLogic {
	/**
	 * Every method sends through this instance. Some methods fetch HttpTaskFactory.getFactory()
	 * into a local variable instead of using it.
	 */
	HttpTaskFactory factory = HttpTaskFactory.getFactory();

	public void getMyPoiScores(IDataCallback<BaseListInfo<PoiWithPointsInfo>> callback, int start, String userId, String cityId) {
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_MY_POIS_WITH_POINTS);
		// The parameter order is fixed by the request: the paging start as a string, then userId,
		// then cityId.
		task.setParams(new String[] { start + "", userId, cityId });
		factory.sendRequest(new SingleTaskHttp<BaseListInfo<PoiWithPointsInfo>>(callback), task);
	}

	// 修改个人信息
	public void changePersonalInfo(IDataCallback<String> callback, ChangePersonalInfoParams params) {
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_CHANGE_PERSONAL_INFO);
		task.setParams(params);
		factory.sendRequest(new SingleTaskHttp<String>(callback), task);
	}

	// 修改密码
	public void changePasswork(IDataCallback<String> callback, String oldPassWord, String passWord) {
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_CHANGE_PASSWORD);
		task.setParams(new String[] { oldPassWord, passWord });
		factory.sendRequest(new SingleTaskHttp<String>(callback), task);
	}

	// 查看其他用户信息
	public void getInfoByUserId(String userId, IDataCallback<UserInfo> callback) {
		// createTask(HttpTaskFactory.REQUEST_GET_PERSIONAL_INFO) must return a GetPersonalInfoTask, or this cast throws
		// ClassCastException.
		GetPersonalInfoTask task = (GetPersonalInfoTask) factory.createTask(HttpTaskFactory.REQUEST_GET_PERSIONAL_INFO);
		task.setParams(userId);
		factory.sendRequest(new SingleTaskHttp<UserInfo>(callback), task);
	}

	// 获取我的上传和积分详情
	public void getMySysPointInfo(IDataCallback<MySysPointInfo> callback) {
		// This request needs no parameters, so setParams is never called.
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_GET_MY_SYSPOINT);
		factory.sendRequest(new SingleTaskHttp<MySysPointInfo>(callback), task);
	}

	// 获取我的poi点详情
	public void getPoiPoints(IDataCallback<BaseListInfo<MyPoiPointInfo>> callback, int start) {
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_GET_MY_POIPOINT);
		// The paging offset goes in as a bare int here, while other requests pack start into a
		// String array.
		task.setParams(start);
		factory.sendRequest(new SingleTaskHttp<BaseListInfo<MyPoiPointInfo>>(callback), task);
	}

	// 用户签到列表
	public void getCheckinsByUid(IDataCallback<UserCheckinsInfo> callback, int start, String userId, String lastTime) {
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_GET_USER_CHECKIN_LIST);

		// Only user_id, start and lasted_datetime are set. getCheckinsByPoi fills poi_id instead
		// of user_id.
		GetCheckinListParam checkinsParam = new GetCheckinListParam();
		checkinsParam.user_id = userId;
		checkinsParam.start = start;
		checkinsParam.lasted_datetime = lastTime;
		task.setParams(checkinsParam);

		factory.sendRequest(new SingleTaskHttp<UserCheckinsInfo>(callback), task);
	}

	// 签到poi点列表
	public void getCheckinsByPoi(IDataCallback<PoiCheckinsInfo> callback, int start, String poiId, String lastTime, boolean isSpecial) {
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_GET_POI_CHECKIN_LIST);

		GetCheckinListParam checkinsParam = new GetCheckinListParam();
		checkinsParam.poi_id = poiId;
		checkinsParam.start = start;
		checkinsParam.lasted_datetime = lastTime;
		task.setParams(checkinsParam);
		if (isSpecial) {
			// The second argument of sendRequestOfSpecialPL is passed as null on each special-PL
			// call in this class.
			factory.sendRequestOfSpecialPL(new SingleTaskHttp<PoiCheckinsInfo>(callback), null, task);
		} else {
			factory.sendRequest(new SingleTaskHttp<PoiCheckinsInfo>(callback), task);
		}
	}

	// 获取点评章节的列表
	public void getCheckinReplay(IDataCallback<BaseListInfo<CheckinRelayInfo>> callback, int start, String checkinId, boolean isSpecial) {
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_GET_CHECKIN_RPLAY);
		String[] params = { start + "", checkinId };
		task.setParams(params);
		if (isSpecial) {
			factory.sendRequestOfSpecialPL(new SingleTaskHttp<BaseListInfo<CheckinRelayInfo>>(callback), null, task);
		} else {
			factory.sendRequest(new SingleTaskHttp<BaseListInfo<CheckinRelayInfo>>(callback), task);
		}
	}

	// 删除关注点
	public void delSubcribe(IDataCallback<String> callback, String poiId) {
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_DEL_SUBSCRIBE);
		task.setParams(poiId);
		factory.sendRequest(new SingleTaskHttp<String>(callback), task);
	}

	// 回复某个checkin的点评
	public void relayCheckin(IDataCallback<String> callback, CheckinParams checkinParams, boolean isSepcialPL) {
		// The reply is sent as a check-in request, so CheckinParams must carry the target check-in
		// for the server to treat it as a reply.
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEAT_CHECK_IN);
		task.setParams(checkinParams);
		if (isSepcialPL) {
			factory.sendRequestOfSpecialPL(new SingleTaskHttp<String>(callback), null, task);
		} else {
			factory.sendRequest(new SingleTaskHttp<String>(callback), task);
		}
	}

	// 系统消息
	public void getMessageInfo(IDataCallback<BaseListInfo<MessageInfo>> callback, int start) {
		// A local variable shadows the field with the factory returned by getFactory().
		final HttpTaskFactory factory = HttpTaskFactory.getFactory();
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_GET_MESSAGE);
		task.setParams(start);
		factory.sendRequest(new SingleTaskHttp<BaseListInfo<MessageInfo>>(callback), task);
	}

	// 私信
	public void getPrivateLetter(IDataCallback<BaseListInfo<PrivateLetterInfo>> callback, GetPrivateLetterListParams params) {
		final HttpTaskFactory factory = HttpTaskFactory.getFactory();
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_GET_PRIVATE_LETTER);
		task.setParams(params);
		factory.sendRequest(new SingleTaskHttp<BaseListInfo<PrivateLetterInfo>>(callback), task);
	}

	// 获取非系统消息
	public void getNormalMsg(IDataCallback<BaseListInfo<SharedMsgInfo>> callback, int start) {
		final HttpTaskFactory factory = HttpTaskFactory.getFactory();
		// This builds the same request, REQUEST_GET_MESSAGE, as getMessageInfo. Only the callback's
		// declared element type differs.
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_GET_MESSAGE);
		task.setParams(start);
		factory.sendRequest(new SingleTaskHttp<BaseListInfo<SharedMsgInfo>>(callback), task);
	}

	// 获得分享信息
	public void getSharedMsg(IDataCallback<BaseListInfo<SharedMsgInfo>> callback, int start, String userId) {
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_GET_SHARED_MSG);
		// The parameters are the paging start as a string, then the user whose shared messages are
		// wanted.
		task.setParams(new String[] { start + "", userId });
		factory.sendRequest(new SingleTaskHttp<BaseListInfo<SharedMsgInfo>>(callback), task);
	}

	// 获取促销信息
	public void getPromMsg(IDataCallback<BaseListInfo<PromMessage>> callback, int start, String cityId) {
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_GET_PROM_MSG);
		task.setParams(new String[] { start + "", cityId });
		factory.sendRequest(new SingleTaskHttp<BaseListInfo<PromMessage>>(callback), task);
	}

	// 处理好友申请
	public void handleFriendRequest(IDataCallback<String> callback, String userId, boolean confirm) {
		// confirm selects REQUEST_AGREE when true and REQUEST_REFUSE when false. Both send only
		// userId.
		if (confirm) {
			IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_AGREE);
			task.setParams(userId);
			factory.sendRequest(new SingleTaskHttp<String>(callback), task);
		} else {
			IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_REFUSE);
			task.setParams(userId);
			factory.sendRequest(new SingleTaskHttp<String>(callback), task);
		}
	}

	// 上传修改头像
	public void uploadImage(IDataCallback<ChangeHeadInfo> callback, String BigImagePath) {
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_CHANGE_HEAD);
		// Instead of setParams, the image file path goes to sendRequest as an extra argument, next
		// to the task.
		factory.sendRequest(new SingleTaskHttp<ChangeHeadInfo>(callback), BigImagePath, task);
	}

	// 获取好友列表
	public void getMyFriendList(final IDataCallback<ArrayList<UserInfo>> dataCallback, int startValue) {
		// The request is always for the signed-in user. MPApplication.appContext.userId must
		// already be set when this is called.
		GetFriendsTask simpleTask = new GetFriendsTask();
		simpleTask.setParams(MPApplication.appContext.userId);
		simpleTask.setStart(startValue);
		// A plain IHttpCallback is used so the parsed handler objects can be unwrapped here rather
		// than through SingleTaskHttp.
		factory.sendRequest(new IHttpCallback() {
			@Override
			public void onGetData(Object[] taskHandlers) {
				// A null array, an empty array or a null first handler is reported through onError
				// with a fixed message, so the caller never receives a null list.
				if (taskHandlers == null || taskHandlers.length < 1 || taskHandlers[0] == null) {
					onError("没有获取到好友。");
					return;
				}
				// The first handler is assumed to be a GetFriendsHandler. Its list goes to the
				// caller unchanged.
				dataCallback.onGetData(((GetFriendsHandler) taskHandlers[0]).list);
			}

			@Override
			public void onError(String errString) {
				dataCallback.onError(errString);
			}
		}, simpleTask);
	}

	// 关注点
	public void getSubscribePois(int start, String userId, IDataCallback<BaseListInfo<PoiInfo>> dataCallback) {
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_GET_SUBSCRIBE_POIS);
		// Both the paging start and the user id travel in a GetSubsPoisParam object.
		GetSubsPoisParam mGetSubsPoisParam = new GetSubsPoisParam();
		mGetSubsPoisParam.start = start;
		mGetSubsPoisParam.uid = userId;
		task.setParams(mGetSubsPoisParam);
		factory.sendRequest(new SingleTaskHttp<BaseListInfo<PoiInfo>>(dataCallback), task);
	}

	/**
	 * 获取 我的主面板
	 */
	public void getMyPanel(IDataCallback<MyPanelInfo> idata) {
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_GET_MY_PANEL);
		factory.sendRequest(new SingleTaskHttp<MyPanelInfo>(idata), task);
	}

	public void delSharedMessage(String sharedId, IDataCallback<String> callback) {
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_DEL_SHARED_MSG);
		task.setParams(sharedId);
		factory.sendRequest(new SingleTaskHttp<String>(callback), task);
	}

	public void delSysMessage(String sharedId, IDataCallback<String> callback) {
		// System messages are deleted with the REQUEST_DEL_NORMAL_MSG constant, keyed by the id
		// passed in.
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_DEL_NORMAL_MSG);
		task.setParams(sharedId);
		factory.sendRequest(new SingleTaskHttp<String>(callback), task);
	}

	public void delPersonalMessage(String shareId, IDataCallback<String> callback) {
		// Private letters are deleted by id through REQUEST_DEL_PRIVATE_LETTER. As with the other
		// deletions, the callback receives the server's reply as a String.
		IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_DEL_PRIVATE_LETTER);
		task.setParams(shareId);
		factory.sendRequest(new SingleTaskHttp<String>(callback), task);
	}

}
