/*
 * Forwards goods search results and errors to DiTieActivity's handler as MSG_SET_GOODS and
 * MSG_ONERROR messages, so the activity updates its list on the handler's thread.
 */
package com.ralvitor.maapin.personal;

import android.os.Message;

import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.SearchGoodsesInfo;
import com.ralvitor.logic.IDataCallback;

class GoodsDataCallback implements IDataCallback<BaseListInfo<SearchGoodsesInfo>> {

	final DiTieActivity activity;

	GoodsDataCallback(DiTieActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetData(BaseListInfo<SearchGoodsesInfo> data) {
		Message msg = new Message();

		msg.what = DiTieActivity.MSG_SET_GOODS;
		msg.obj = data;
		// The message carries the whole result list; the handler copies it into a new goodsList.
		activity.handler.sendMessage(msg);
	}

	@Override
	public void onError(String reason) {
		Message msg = new Message();
		msg.what = DiTieActivity.MSG_ONERROR;
		msg.obj = reason;
		activity.handler.sendMessage(msg);
	}

}
