/*
 * Sends paged fresh-news list requests and a few single actions through one HttpTaskFactory. Each
 * public method picks a request constant and has the factory create the matching IHttpTask. It
 * stores the method's arguments on the task with setParams, then hands the task to sendRequest
 * along with a SingleTaskHttp that wraps the caller's IDataCallback. Results and errors therefore
 * reach the caller only through that callback, and the class keeps no state besides the factory
 * reference.
 */
package com.ralvitor.logic.speak;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.FreshNewsInfo;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;

public class FreshNewsLogic {
	/**
	 * Taken from HttpTaskFactory.getFactory() once in the constructor and used both to create and
	 * to send every task in this class.
	 */
	HttpTaskFactory factory;
	
	public FreshNewsLogic(){
		factory=HttpTaskFactory.getFactory();
	}
	
	/**
	 * 获取热门说说
	 * @param callback
	 * @param page
	 */
	public void getHotSpeaks(IDataCallback<BaseListInfo<FreshNewsInfo>> callback,int page){
		// The page number goes to the task as its only argument; the other page-based list methods
		// repeat this exact pattern with a different request constant.
		IHttpTask task=factory.createTask(HttpTaskFactory.REQUEST_GET_HOT_FRESH_NEWS);
		task.setParams(page);
		factory.sendRequest(new SingleTaskHttp<BaseListInfo<FreshNewsInfo>>(callback), task);
	}
	
	
	/**
	 * 获取创意说说
	 * @param callback
	 * @param page
	 */
	public void getCreativeSpeaks(IDataCallback<BaseListInfo<FreshNewsInfo>> callback,int page){
		IHttpTask task=factory.createTask(HttpTaskFactory.REQUEST_GET_CREATIVE_FRESH_NEWS);
		task.setParams(page);
		factory.sendRequest(new SingleTaskHttp<BaseListInfo<FreshNewsInfo>>(callback), task);
	}
	
	
	/**
	 * 获取最新说说
	 * @param callback
	 * @param page
	 */
	public void getLastedSpeaks(IDataCallback<BaseListInfo<FreshNewsInfo>> callback,int page){
		IHttpTask task=factory.createTask(HttpTaskFactory.REQUEST_GET_LASTED_FRESH_NEWS);
		task.setParams(page);
		factory.sendRequest(new SingleTaskHttp<BaseListInfo<FreshNewsInfo>>(callback), task);
	}
	
	/**
	 * 获取排名靠前的用户
	 * @param callback
	 * @param page
	 */
	public void getRankingUsers(IDataCallback<BaseListInfo<FreshNewsInfo>> callback,int page){
		IHttpTask task=factory.createTask(HttpTaskFactory.REQUEST_GET_RANKING_FRESH_NEWS);
		task.setParams(page);
		factory.sendRequest(new SingleTaskHttp<BaseListInfo<FreshNewsInfo>>(callback), task);
	}
	
	/**
	 * 获取关注好友的说说
	 * @param callback
	 * @param page
	 */
	public void getFriendsSpeaks(IDataCallback<BaseListInfo<FreshNewsInfo>> callback,int page){
		IHttpTask task=factory.createTask(HttpTaskFactory.REQUEST_GET_FRIEND_FRESH_NEWS);
		task.setParams(page);
		factory.sendRequest(new SingleTaskHttp<BaseListInfo<FreshNewsInfo>>(callback), task);
	}
	
	/**
	 * 获取用户的说说列表
	 * @param callback
	 * @param page
	 * @param uid
	 */
	public void getUserSpeaks(IDataCallback<BaseListInfo<FreshNewsInfo>> callback,int page,String uid){
		// The page and user id are passed as a two-element string array, page first; for page 3
		// and uid "u1" the task receives {"3", "u1"}.
		IHttpTask task=factory.createTask(HttpTaskFactory.REQUEST_GET_USER_FREASHNEWS);
		String[] params=new String[2];
		params[0]=page+"";
		params[1]=uid;
		task.setParams(params);
		factory.sendRequest(new SingleTaskHttp<BaseListInfo<FreshNewsInfo>>(callback), task);
	}
	
	/**
	 * 获取用户的收藏列表
	 * @param callback
	 * @param page
	 * @param uid
	 */
	public void getUserFavoriteSpeaks(IDataCallback<BaseListInfo<FreshNewsInfo>> callback,int page,String uid){
		// Same argument layout as getUserSpeaks, page string first and uid second; only the
		// request constant differs.
		IHttpTask task=factory.createTask(HttpTaskFactory.REQUEST_GET_USER_FAV_FREASHNEWS);
		String[] params=new String[2];
		params[0]=page+"";
		params[1]=uid;
		task.setParams(params);
		factory.sendRequest(new SingleTaskHttp<BaseListInfo<FreshNewsInfo>>(callback), task);
	}
	
	
	/**
	 * 删除收藏
	 * @param callback
	 * @param id
	 */
	public void delFavoriteSpeaks(IDataCallback<String> callback,String id){
		IHttpTask task=factory.createTask(HttpTaskFactory.REQUEST_DEL_FAVORITE);
		task.setParams(id);
		factory.sendRequest(new SingleTaskHttp<String>(callback), task);
	}
	
	/**
	 * 说说分享
	 * @param uids
	 * @param id
	 * @param sns
	 * @param callback
	 */
	public void shareFreshNews(String[] uids,String id,String sns,IDataCallback<String> callback){
		IHttpTask task=factory.createTask(HttpTaskFactory.REQUEST_SHARE);
		ShareParam params=new ShareParam();
		// The table name is fixed and paired with tab_id, so every share made here targets the
		// fresh-news record identified by id.
		params.tab_name="user_fresh_newses";
		params.tab_id=id;
		// Recipient ids are joined with commas, e.g. {"a", "b"} becomes "a,b"; when uids is null
		// or empty this method leaves to_user_ids unset.
		if(uids!=null&&uids.length>0){
			StringBuilder sb=new StringBuilder();
			for(String uid:uids)
				sb.append(uid).append(",");
			// drop the trailing comma
			sb.delete(sb.length()-1, sb.length());
			params.to_user_ids=sb.toString();
		}
		params.sns_names=sns;
		task.setParams(params);
		factory.sendRequest(new SingleTaskHttp<String>(callback), task);
	}
	
	/**
	 * Unlike the page-based methods, the first argument is named start and is sent as a decimal
	 * string ahead of the fresh-news id, e.g. start 20 and id "9" give {"20", "9"}.
	 */
	public void getFreshNewsReplies(int start,String id,IDataCallback<BaseListInfo<FreshNewsInfo>> callback){
		IHttpTask task=factory.createTask(HttpTaskFactory.REQUEST_GET_FRESHNEWS_REPLIES);
		String[] params=new String[2];
		params[0]=start+"";
		params[1]=id;
		task.setParams(params);
		factory.sendRequest(new SingleTaskHttp<BaseListInfo<FreshNewsInfo>>(callback), task);
	}
	
}
