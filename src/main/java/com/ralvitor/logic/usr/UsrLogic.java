/*
 * Sends user-related requests (login, registration, search, friends, invites, messages and more)
 * through HttpTaskFactory and turns responses into typed results for an IDataCallback. Most
 * methods create a task for a request constant, set its parameters and attach an anonymous
 * IHttpCallback. That callback accepts a response only when the array is non-null, non-empty and
 * its first element is non-null, then casts that element to a handler type and forwards it or one
 * of its fields. Any other response becomes a fixed failure message routed through the same
 * onError that relays errors to the caller. login, register and invite use sendRequestOfSpecialPL;
 * the rest use sendRequest.
 */
package com.ralvitor.logic.usr;

import android.text.TextUtils;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.MyPrivicyInfo;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.http.params.AbsParams;
import com.ralvitor.http.params.PrivateLetterParams;
import com.ralvitor.http.params.UserInviteParams;
import com.ralvitor.http.parsers.AbsTaskHandler;
import com.ralvitor.http.parsers.FindUsersHandler;
import com.ralvitor.http.parsers.GetFriendsHandler;
import com.ralvitor.http.parsers.GetMyPrivicyHandler;
import com.ralvitor.http.parsers.ResultHandler;
import com.ralvitor.http.tasks.AddFriendTask;
import com.ralvitor.http.tasks.DelFriendTask;
import com.ralvitor.http.tasks.FindUsersTask;
import com.ralvitor.http.tasks.GetFriendsTask;
import com.ralvitor.http.tasks.GetMyPrivicyTask;
import com.ralvitor.http.tasks.GetPersonalInfoTask;
import com.ralvitor.http.tasks.SendMessageTask;
import com.ralvitor.http.tasks.UserInviteTask;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;

import java.util.ArrayList;

public class UsrLogic {
	/**
	 * Used by every method except login and register, which fetch their own factory reference into
	 * a local variable.
	 */
	private HttpTaskFactory factory;
	
	public UsrLogic(){
		factory=HttpTaskFactory.getFactory();
	}
	
	/**
	 * The caller chooses the task id. If obj or obj[0] is missing, onError is called with a fixed
	 * message.
	 */
	public void login(AbsParams params,final IDataCallback<AbsTaskHandler> dataCallback,int taskId){
		// This local variable shadows the field; both are obtained from
		// HttpTaskFactory.getFactory().
		HttpTaskFactory factory=HttpTaskFactory.getFactory();
		IHttpTask task = factory.createTask(taskId);
		task.setParams(params);
		IHttpCallback httpCallback = new IHttpCallback() {
			@Override
			public void onGetData(Object[] obj) {
				// The first response element is passed on as a plain AbsTaskHandler, leaving the
				// caller to cast it to whatever handler type its chosen task id produces.
				if(obj!=null&&obj.length>0&&obj[0]!=null)
					dataCallback.onGetData((AbsTaskHandler)obj[0]);
				else
					onError("获取数据失败，请检查网络状态。");
			}
			@Override
			public void onError(String s) {
				dataCallback.onError(s);
			}
		};
		// Sent via sendRequestOfSpecialPL with null as the middle argument, unlike the plain
		// sendRequest used by most other methods here.
		factory.sendRequestOfSpecialPL(httpCallback, null, task);
	}
	
	/**
	 * Same flow as login, including the fixed failure message; only the caller-chosen task id and
	 * params tell the two apart.
	 */
	public void register(AbsParams params,final IDataCallback<AbsTaskHandler> dataCallback,int taskId){
		HttpTaskFactory factory=HttpTaskFactory.getFactory();
		IHttpTask task = factory.createTask(taskId);
		task.setParams(params);
		IHttpCallback httpCallback = new IHttpCallback() {
			@Override
			public void onGetData(Object[] obj) {
				if(obj!=null&&obj.length>0&&obj[0]!=null)
					dataCallback.onGetData((AbsTaskHandler)obj[0]);
				else
					onError("获取数据失败，请检查网络状态。");
			}
			@Override
			public void onError(String s) {
				dataCallback.onError(s);
			}
		};
		factory.sendRequestOfSpecialPL(httpCallback, null, task);
	}
	
	public void findUserList(int page,String userName,final IDataCallback<FindUsersHandler> dataCallback) {
		// The cast throws ClassCastException unless REQUEST_FIND_USERS yields a FindUsersTask. The
		// same holds for each id-to-class cast below.
		FindUsersTask task= (FindUsersTask) factory.createTask(HttpTaskFactory.REQUEST_FIND_USERS);
		// The search name and the page are set through separate calls, the page through the
		// FindUsersTask-specific setPage.
		task.setParams(userName);
		task.setPage(page);
		IHttpCallback httpCallback = new IHttpCallback() {
			@Override
			public void onGetData(Object[] obj) {
				if(obj!=null&&obj.length>0&&obj[0]!=null)
					dataCallback.onGetData((FindUsersHandler) obj[0]);
				else
					onError("获取数据失败，请检查网络状态。");
			}
			@Override
			public void onError(String s) {
				dataCallback.onError(s);
			}
		};
		factory.sendRequest(httpCallback, task);
	}
	
	public void getFriendList(String userid,final IDataCallback<ArrayList<UserInfo>> dataCallback,int page){
		GetFriendsTask task= (GetFriendsTask) factory.createTask(HttpTaskFactory.REQUEST_GET_FRIENDS);
		task.setParams(userid);
		// The page argument is handed to setStart rather than to a page setter.
		task.setStart(page);
		IHttpCallback httpCallback = new IHttpCallback() {
			@Override
			public void onGetData(Object[] obj) {
				if(obj!=null&&obj.length>0&&obj[0]!=null)
					dataCallback.onGetData(((GetFriendsHandler) obj[0]).list);
				else
					onError("获取数据失败，请检查网络状态。");
			}
			@Override
			public void onError(String s) {
				dataCallback.onError(s);
			}
		};
		factory.sendRequest(httpCallback, task);
	}
	
	/**
	 * 根据用户ID获取个人信息
	 * @param uid
	 * @param callback
	 */
	public void getInfoByUserId(String uid,final IDataCallback<UserInfo> callback){
		GetPersonalInfoTask task=(GetPersonalInfoTask)factory.createTask(HttpTaskFactory.REQUEST_GET_PERSIONAL_INFO);
		task.setParams(uid);
		IHttpCallback httpCallback = new IHttpCallback() {
			@Override
			public void onGetData(Object[] obj) {
				// Requires exactly one element, stricter than the other callbacks here: a response
				// with two or more elements is reported as the failure error.
				if(obj!=null&&obj.length==1&&obj[0]!=null)
					callback.onGetData((UserInfo)obj[0]);
				else
					onError("获取数据失败，请检查网络状态。");
			}
			@Override
			public void onError(String s) {
				callback.onError(s);
			}
		};
		factory.sendRequest(httpCallback, task);
	}
	
	public void invite(UserInviteParams params,final IDataCallback<String> dataCallback){
		UserInviteTask task= (UserInviteTask) factory.createTask(HttpTaskFactory.REQUEST_INVITE);
		task.setParams(params);
		IHttpCallback httpCallback = new IHttpCallback() {
			@Override
			public void onGetData(Object[] obj) {
				if(obj!=null&&obj.length>0&&obj[0]!=null)
					dataCallback.onGetData(((ResultHandler) obj[0]).desc);
				else
					onError("获取数据失败，请检查网络状态。");
			}
			@Override
			public void onError(String s) {
				dataCallback.onError(s);
			}
		};
		factory.sendRequestOfSpecialPL(httpCallback, null, task);
	}
	
	public void getPrivicy(final IDataCallback<MyPrivicyInfo> dataCallback){
		// No parameters are set on this task before it is sent.
		GetMyPrivicyTask task= (GetMyPrivicyTask) factory.createTask(HttpTaskFactory.REQUEST_GET_MY_PRIVICY);
		IHttpCallback httpCallback = new IHttpCallback() {
			@Override
			public void onGetData(Object[] obj) {
				if(obj!=null&&obj.length>0&&obj[0]!=null)
					dataCallback.onGetData(((GetMyPrivicyHandler) obj[0]).privicyInfo);
				else
					onError("获取数据失败，请检查网络状态。");
			}
			@Override
			public void onError(String s) {
				dataCallback.onError(s);
			}
		};
		factory.sendRequest(httpCallback, task);
	}

	public void addFriend(String userId,String message,final IDataCallback<String> dataCallback){
		AddFriendTask task= (AddFriendTask) factory.createTask(HttpTaskFactory.REQUEST_ADD_FRIEND);
		// TextUtils.isEmpty is true for both null and "", so a missing message is always sent as
		// an empty string after the user id.
		task.setParams(new String[]{userId,TextUtils.isEmpty(message)?"":message});
		IHttpCallback httpCallback = new IHttpCallback() {
			@Override
			public void onGetData(Object[] obj) {
				if(obj!=null&&obj.length>0&&obj[0]!=null)
					dataCallback.onGetData(((ResultHandler) obj[0]).desc);
				else
					onError("获取数据失败，请检查网络状态。");
			}
			@Override
			public void onError(String s) {
				dataCallback.onError(s);
			}
		};
		factory.sendRequest(httpCallback, task);
	}
	
	public void delFriend(String userId,final IDataCallback<String> dataCallback){
		DelFriendTask task= (DelFriendTask) factory.createTask(HttpTaskFactory.REQUEST_DEL_FRIEND);
		task.setParams(userId);
		IHttpCallback httpCallback = new IHttpCallback() {
			@Override
			public void onGetData(Object[] obj) {
				if(obj!=null&&obj.length>0&&obj[0]!=null)
					dataCallback.onGetData(((ResultHandler) obj[0]).desc);
				else
					onError("获取数据失败，请检查网络状态。");
			}
			@Override
			public void onError(String s) {
				dataCallback.onError(s);
			}
		};
		factory.sendRequest(httpCallback, task);
	}
	
	public void sendMsg(PrivateLetterParams params,final IDataCallback<String> dataCallback){
		// The message content travels inside PrivateLetterParams, which this method passes to the
		// task unchanged.
		SendMessageTask task= (SendMessageTask) factory.createTask(HttpTaskFactory.REQUEST_SEND_MSG);
		task.setParams(params);
		IHttpCallback httpCallback = new IHttpCallback() {
			@Override
			public void onGetData(Object[] obj) {
				if(obj!=null&&obj.length>0&&obj[0]!=null)
					dataCallback.onGetData(((ResultHandler) obj[0]).desc);
				else
					onError("获取数据失败，请检查网络状态。");
			}
			@Override
			public void onError(String s) {
				dataCallback.onError(s);
			}
		};
		factory.sendRequest(httpCallback, task);
	}
	
	public void getAroundUsers(IDataCallback<BaseListInfo<UserInfo>> callback, int page){
		// Like the FreshNewsLogic methods, this relies on SingleTaskHttp to adapt the callback
		// instead of an inline IHttpCallback, so it has no fixed failure message of its own.
		IHttpTask task=factory.createTask(HttpTaskFactory.REQUEST_GET_USER_AROUND);
		task.setParams(page);
		factory.sendRequest(new SingleTaskHttp<BaseListInfo<UserInfo>>(callback), task);
	}
}
