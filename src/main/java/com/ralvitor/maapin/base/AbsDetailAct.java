/*
 * Lets detail screens receive answers on any thread and act on them on the Handler's thread.
 * detailCallback and toastCallback only post messages. mHandler then hides the progress view, sets
 * loaded, calls onDetail, or shows a toast. loaded tells subclasses that the detail has arrived.
 */
package com.ralvitor.maapin.base;

import android.os.Handler;
import android.os.Message;

import com.ralvitor.logic.IDataCallback;

/**
 * 详情页面的公共部分：detailCallback 交给取详情的请求，结果回到主线程后隐藏进度，成功时 loaded
 * 置为 true 并调用 onDetail，失败时提示原因；toastCallback 把收藏、订阅等请求的结果提示给用户。
 */
public abstract class AbsDetailAct<T> extends BaseActivity {

	private static final int MSG_DETAIL_OK = 1;
	private static final int MSG_DETAIL_ERR = 2;
	private static final int MSG_TOAST = 3;

	/** 详情取到后才能操作 */
	protected boolean loaded;

	/**
	 * 详情到达（主线程），data 为 null 时沿用原来的数据
	 */
	protected abstract void onDetail(T data);

	/**
	 * Posting instead of calling onDetail directly is what lets request threads use this callback.
	 */
	protected IDataCallback<T> detailCallback = new IDataCallback<T>() {

		@Override
		public void onGetData(T data) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_DETAIL_OK, data));
		}

		@Override
		public void onError(String reason) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_DETAIL_ERR, reason));
		}
	};

	protected IDataCallback<String> toastCallback = new IDataCallback<String>() {

		@Override
		public void onGetData(String data) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_TOAST, data));
		}

		@Override
		public void onError(String reason) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_TOAST, reason));
		}
	};

	/**
	 * Created without a Looper, so messages are handled on the thread that built the activity.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DETAIL_OK:
				hidePs();
				loaded = true;
				// A null detail still sets loaded and reaches onDetail, which then keeps its old
				// data.
				onDetail((T) msg.obj);
				break;
			case MSG_DETAIL_ERR:
				hidePs();
				// Concatenating with "" turns a null reason into the text "null" instead of
				// throwing.
				showToast("" + msg.obj);
				break;
			case MSG_TOAST:
				showToast("" + msg.obj);
				break;
			default:
				break;
			}
		}
	};
}
