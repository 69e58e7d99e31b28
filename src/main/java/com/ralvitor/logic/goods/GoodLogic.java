/*
 * Sends goods-related HTTP requests and hands their results to the caller: goods detail, a
 * merchant's goods list, posting a remark, paging remarks and their replies, and sharing. Each
 * method asks the shared factory for a task by a request constant, casts it, sets its parameters
 * and sends it. An anonymous IHttpCallback routes a null or empty result to onError with one fixed
 * message, and otherwise unwraps the first element into the caller's IDataCallback. Most
 * operations come in pairs: one sends through sendRequest, and the PL twin sends through
 * sendRequestOfSpecialPL with an extra second argument.
 */
package com.ralvitor.logic.goods;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.RemarkInfo;
import com.ralvitor.http.params.GoodsRemarkParams;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.http.parsers.GetGoodsDetailHandler;
import com.ralvitor.http.parsers.GetGoodsListByPoiidHandler;
import com.ralvitor.http.parsers.GetGoodsRemarkRepliesHandler;
import com.ralvitor.http.parsers.GoodsCommentsHandler;
import com.ralvitor.http.parsers.ResultHandler;
import com.ralvitor.http.tasks.GetGoodDetailTask;
import com.ralvitor.http.tasks.GetGoodsCommentsTask;
import com.ralvitor.http.tasks.GetGoodsListByPoiTask;
import com.ralvitor.http.tasks.GetGoodsRemarkRepliesTask;
import com.ralvitor.http.tasks.RemarkGoodsTask;
import com.ralvitor.http.tasks.ShareTask;
import com.ralvitor.logic.IDataCallback;

import java.util.ArrayList;

public class GoodLogic {
	/**
	 * Fetched once per GoodLogic. Every method uses this same instance both to create its task and
	 * to send it.
	 */
	private HttpTaskFactory factory = HttpTaskFactory.getFactory();

	/**
	 * 
	 * 方法作用/功能/目的:  获取商品详细信息
	 * 参数含义: tid-商品id;dataCallback-获取数据后的回调
	 * 返回值含义:  无
	 */
	public void getGoodDetailPL(String tid, final IDataCallback<GoodInfo> dataCallback){
		GetGoodDetailTask task = (GetGoodDetailTask) factory.createTask(HttpTaskFactory.REQUEST_GET_GOOD_DETAIL);
		// The goods id is the only parameter of the detail request.
		task.setParams(tid);
		// The second argument is null here, so no file goes with this request.
		this.factory.sendRequestOfSpecialPL(new IHttpCallback() {

			@Override
			public void onGetData(Object[] datas) {
				// A null array, an empty array or a null first element all count as failure.
				// Calling this callback's own onError means the caller gets the same single error
				// path as a transport error.
				if(datas == null || datas.length == 0 || datas[0] == null){
					onError("获取数据失败，请检查网络状态。");
				}else{
					
					// Only the handler's info field reaches the caller. If the factory delivered
					// some other type in datas[0], this cast would throw inside the callback.
					dataCallback.onGetData(((GetGoodsDetailHandler)datas[0]).info);
					
				}
				
			}

			@Override
			public void onError(String desc) {
				dataCallback.onError(desc);
			}
		}, null, task);
	}
	
	/**
	 * 
	 * 方法作用/功能/目的: 获取商品详细信息 
	 * 参数含义: tid-商品id;dataCallback-获取数据后的回调
	 * 返回值含义: 无
	 */
	public void getGoodDetail(String tid, final IDataCallback<GoodInfo> dataCallback){
		GetGoodDetailTask task = (GetGoodDetailTask) factory.createTask(HttpTaskFactory.REQUEST_GET_GOOD_DETAIL);
		task.setParams(tid);
		// This is the same request as getGoodDetailPL, but it uses the two-argument sendRequest,
		// which takes no extra argument.
		this.factory.sendRequest(new IHttpCallback() {

			@Override
			public void onGetData(Object[] datas) {
				if(datas == null || datas.length == 0 || datas[0] == null){
					onError("获取数据失败，请检查网络状态。");
				}else{
					
					dataCallback.onGetData(((GetGoodsDetailHandler)datas[0]).info);
					
				}
				
			}

			@Override
			public void onError(String desc) {
				dataCallback.onError(desc);
			}
		}, task);
	}
	
	/**
	 * 
	 * 方法作用/功能/目的:  获取商家的商品列表信息
	 * 参数含义: tid-商家id;dataCallback-获取数据后的回调;start-从第几个开始取
	 * 返回值含义:  无
	 */
	public void getGoodsListByPoi(String tid, final IDataCallback<ArrayList<GoodInfo>> dataCallback, int start){
		// The task type must create a GetGoodsListByPoiTask, or this cast throws. The same rule
		// holds for each cast below.
		GetGoodsListByPoiTask task = (GetGoodsListByPoiTask) factory.createTask(HttpTaskFactory.REQUEST_GET_GOODS_LIST_BY_POI);
		// Here tid is the merchant id, not a goods id.
		task.setParams(tid);
		// The start value is passed through unchanged as the paging offset. For example, start 20
		// asks for items from the 20th onward, as the javadoc describes.
		task.setStart(start);
		this.factory.sendRequest(new IHttpCallback() {

			@Override
			public void onGetData(Object[] datas) {
				if(datas == null || datas.length == 0 || datas[0] == null){
					onError("获取数据失败，请检查网络状态。");
				}else{
					
					// The caller receives the handler's list field as it is. If the field is empty
					// or null, that still goes to onGetData, because only the handler object is
					// checked.
					dataCallback.onGetData(((GetGoodsListByPoiidHandler)datas[0]).list);
					
				}
				
			}

			@Override
			public void onError(String desc) {
				dataCallback.onError(desc);
			}
		}, task);
	}
	/**
	 * 
	 * 方法作用/功能/目的: 用户对商品的点评
	 * 参数含义: params-点评参数，dataCallback-点评后回调，filePath-点评所附带的图片(没有时为null)
	 * 返回值含义:  无
	 */
	public void remarkGoods(GoodsRemarkParams params, final IDataCallback<String> dataCallback, String filePath){
		RemarkGoodsTask task = (RemarkGoodsTask) factory.createTask(HttpTaskFactory.REQUEST_REMARK_GOODS);
		// The whole GoodsRemarkParams object becomes the task's parameter, with no checks made
		// here.
		task.setParams(params);
		this.factory.sendRequest(new IHttpCallback() {

			@Override
			public void onGetData(Object[] datas) {
				if(datas == null || datas.length == 0 || datas[0] == null){
					onError("获取数据失败，请检查网络状态。");
				}else{
					
					// On success the caller gets the ResultHandler's desc text rather than a data
					// object.
					dataCallback.onGetData(((ResultHandler)datas[0]).desc);
					
				}
				
			}

			@Override
			public void onError(String desc) {
				dataCallback.onError(desc);
			}
		}, filePath, task);
	}
	
	/**
	 * 
	 * 方法作用/功能/目的: 用户对商品的点评
	 * 参数含义: params-点评参数，dataCallback-点评后回调，filePath-点评所附带的图片(没有时为null)
	 * 返回值含义:  无
	 */
	public void remarkGoodsPL(GoodsRemarkParams params, final IDataCallback<String> dataCallback, String filePath){
		RemarkGoodsTask task = (RemarkGoodsTask) factory.createTask(HttpTaskFactory.REQUEST_REMARK_GOODS);
		task.setParams(params);
		// This is the same remark upload as remarkGoods, sent through sendRequestOfSpecialPL with
		// the same filePath argument.
		this.factory.sendRequestOfSpecialPL(new IHttpCallback() {

			@Override
			public void onGetData(Object[] datas) {
				if(datas == null || datas.length == 0 || datas[0] == null){
					onError("获取数据失败，请检查网络状态。");
				}else{
					
					dataCallback.onGetData(((ResultHandler)datas[0]).desc);
					
				}
				
			}

			@Override
			public void onError(String desc) {
				dataCallback.onError(desc);
			}
		}, filePath, task);
	}
	
	/**
	 * 
	 * 方法作用/功能/目的: 获取商品的点评
	 * 参数含义: goodsId-商品的id，dataCallback-获取后回调，start-从第几个开始取
	 * 返回值含义:  无
	 */
	public void getGoodsRemarksPL(final String goodsId, final IDataCallback<ArrayList<RemarkInfo>> dataCallback, int start){
		GetGoodsCommentsTask task = (GetGoodsCommentsTask) factory.createTask(HttpTaskFactory.REQUEST_GET_GOODS_COMMENTS);
		// The goods id selects whose remarks are fetched, and start sets the page offset.
		task.setParams(goodsId);
		task.setStart(start);
		this.factory.sendRequestOfSpecialPL(new IHttpCallback() {

			@Override
			public void onGetData(Object[] datas) {
				if(datas == null || datas.length == 0 || datas[0] == null){
					onError("获取数据失败，请检查网络状态。");
				}else{
					
					// Only the handler's list of RemarkInfo is passed on.
					dataCallback.onGetData(((GoodsCommentsHandler)datas[0]).list);
					
				}
				
			}

			@Override
			public void onError(String desc) {
				dataCallback.onError(desc);
			}
		}, null, task);
	}
	
	/**
	 * 
	 * 方法作用/功能/目的: 获取商品的点评
	 * 参数含义: goodsId-商品的id，dataCallback-获取后回调，start-从第几个开始取
	 * 返回值含义:  无
	 */
	public void getGoodsRemarks(final String goodsId, final IDataCallback<ArrayList<RemarkInfo>> dataCallback, int start){
		GetGoodsCommentsTask task = (GetGoodsCommentsTask) factory.createTask(HttpTaskFactory.REQUEST_GET_GOODS_COMMENTS);
		task.setParams(goodsId);
		task.setStart(start);
		// This uses plain sendRequest with no extra argument, unlike getGoodsRemarksPL.
		this.factory.sendRequest(new IHttpCallback() {

			@Override
			public void onGetData(Object[] datas) {
				if(datas == null || datas.length == 0 || datas[0] == null){
					onError("获取数据失败，请检查网络状态。");
				}else{
					
					dataCallback.onGetData(((GoodsCommentsHandler)datas[0]).list);
					
				}
				
			}

			@Override
			public void onError(String desc) {
				dataCallback.onError(desc);
			}
		}, task);
	}
	
	/**
	 * 
	 * 方法作用/功能/目的: 获取商品点评的回复
	 * 参数含义: remarkId-商品点评的id，dataCallback-获取后回调，start-从第几个开始取
	 * 返回值含义:  无
	 */
	public void getGoodsRemarkRepliesPL(final String remarkId, final IDataCallback<GetGoodsRemarkRepliesHandler> dataCallback, int start){
		GetGoodsRemarkRepliesTask task = (GetGoodsRemarkRepliesTask) factory.createTask(HttpTaskFactory.REQUEST_GET_GOODS_REMARK_REPLIES);
		// Here the id is a remark id, so this pages the replies to one remark.
		task.setParams(remarkId);
		task.setStart(start);
		this.factory.sendRequestOfSpecialPL(new IHttpCallback() {

			@Override
			public void onGetData(Object[] datas) {
				if(datas == null || datas.length == 0 || datas[0] == null){
					onError("获取数据失败，请检查网络状态。");
				}else{
					
					// The whole handler is handed over, not one of its fields, so the caller reads
					// whatever the handler holds.
					dataCallback.onGetData(((GetGoodsRemarkRepliesHandler)datas[0]));
					
				}
				
			}

			@Override
			public void onError(String desc) {
				dataCallback.onError(desc);
			}
		}, null, task);
	}
	
	/**
	 * 
	 * 方法作用/功能/目的: 获取商品点评的回复
	 * 参数含义: remarkId-商品点评的id，dataCallback-获取后回调，start-从第几个开始取
	 * 返回值含义:  无
	 */
	public void getGoodsRemarkReplies(final String remarkId, final IDataCallback<GetGoodsRemarkRepliesHandler> dataCallback, int start){
		GetGoodsRemarkRepliesTask task = (GetGoodsRemarkRepliesTask) factory.createTask(HttpTaskFactory.REQUEST_GET_GOODS_REMARK_REPLIES);
		task.setParams(remarkId);
		task.setStart(start);
		this.factory.sendRequest(new IHttpCallback() {

			@Override
			public void onGetData(Object[] datas) {
				if(datas == null || datas.length == 0 || datas[0] == null){
					onError("获取数据失败，请检查网络状态。");
				}else{
					
					// As in the PL variant, the caller receives the full
					// GetGoodsRemarkRepliesHandler.
					dataCallback.onGetData(((GetGoodsRemarkRepliesHandler)datas[0]));
					
				}
				
			}

			@Override
			public void onError(String desc) {
				dataCallback.onError(desc);
			}
		}, task);
	}
	
	/**
	 * 
	 * 方法作用/功能/目的:  分享商品信息到微博
	 * 参数含义: sns-哪个网(消息格式:拼成的参数);goodId-分享哪个商品
	 * 			callback-分享设置的回调
	 * 返回值含义:  无
	 */
	public void shareGoodsWithWeiBo(String sns, String goodId, 
			final IDataCallback<String> callback){
		ShareTask task = (ShareTask) factory.createTask(HttpTaskFactory.REQUEST_SHARE);
		// A new ShareParam is built on each call, so no share state is kept between calls.
		ShareParam param = new ShareParam();
		// This fixed table name is the same for every goods share and pairs with tab_id, which
		// holds the goods id.
		param.tab_name = "biz_base_goodses";
		param.tab_id = goodId;
		// The sns string is passed through unchanged. Per the javadoc it is already built into the
		// expected parameter format by the caller.
		param.sns_names = sns;
		
		task.setParams(param);
		factory.sendRequest(new IHttpCallback() {

			@Override
			public void onGetData(Object[] datas) {
				if(datas == null || datas.length == 0 || datas[0] == null){
					onError("获取数据失败，请检查网络状态。");
				}else{
					
					// Unlike the other methods, this casts datas[0] straight to String, so the
					// share task must deliver a String result, or the cast throws.
					callback.onGetData((String)datas[0]);
					
				}
			}

			@Override
			public void onError(String desc) {
				callback.onError(desc);
			}
			
		}, task);
	}
	
	/**
	 * 
	 * 方法作用/功能/目的:  分享商品信息到微博
	 * 参数含义: sns-哪个网(消息格式:拼成的参数);goodId-分享哪个商品
	 * 			callback-分享设置的回调
	 * 返回值含义:  无
	 */
	public void shareGoodsWithWeiBoPL(String sns, String goodId, 
			final IDataCallback<String> callback){
		// This builds the same ShareParam as shareGoodsWithWeiBo. Only the send call differs.
		ShareTask task = (ShareTask) factory.createTask(HttpTaskFactory.REQUEST_SHARE);
		ShareParam param = new ShareParam();
		param.tab_name = "biz_base_goodses";
		param.tab_id = goodId;
		param.sns_names = sns;
		
		task.setParams(param);
		// The second argument is null because no file goes with a share.
		factory.sendRequestOfSpecialPL(new IHttpCallback() {

			@Override
			public void onGetData(Object[] datas) {
				if(datas == null || datas.length == 0 || datas[0] == null){
					onError("获取数据失败，请检查网络状态。");
				}else{
					
					// The String result is passed on as it is, just as in shareGoodsWithWeiBo.
					callback.onGetData((String)datas[0]);
					
				}
			}

			@Override
			public void onError(String desc) {
				callback.onError(desc);
			}
			
		}, null, task);
	}
}
