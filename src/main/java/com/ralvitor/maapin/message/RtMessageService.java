/*
 * Background service that turns real-time message broadcasts into a notification and polls a panel
 * count once a minute. onCreate registers RtMsgReceiver for RT_MSG_ACTION and starts the poll.
 * Each broadcast calls getRtMsg, and its result reaches mHandler, which appends the message to the
 * application-wide msgList and refreshes a notification showing the list size. MSG_GET_MY_PANEL
 * requests panel data and reschedules itself. onDestroy unregisters the receiver and drops the
 * pending poll.
 */
package com.ralvitor.maapin.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.MyPanelInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.maapin.my.MyMapingAct;

import bradavio.com.etouch.maapin.R;

public class RtMessageService extends Service {
	/**
	 * what codes handled by mHandler: fetch success, fetch error, and the periodic panel poll.
	 */
	private static final int MSG_GET_RT_MSG_OK = 1;
	private static final int MSG_GET_RT_MSG_ERR = 2;
	private static final int MSG_GET_MY_PANEL = 3;

	private NotificationManager notificationManager;
	private HttpTaskFactory factory = HttpTaskFactory.getFactory();
	private RtMsgReceiver msgReceiver = new RtMsgReceiver();

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service only runs when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MPApplication.RT_MSG_ACTION);
		registerReceiver(msgReceiver, intentFilter);
		// Runs the first poll immediately; the handler schedules each later poll itself.
		mHandler.sendEmptyMessage(MSG_GET_MY_PANEL);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(msgReceiver);
		// Without this, the self-rescheduling poll would keep firing after the service is
		// destroyed.
		mHandler.removeMessages(MSG_GET_MY_PANEL);
		super.onDestroy();
	}

	/**
	 * Serves both as the broadcast receiver and as the callback for the fetch that a broadcast
	 * starts, so both paths end in mHandler.
	 */
	private class RtMsgReceiver extends BroadcastReceiver implements IDataCallback<RtMsg> {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MPApplication.RT_MSG_ACTION)) {
				getRtMsg(this);
			}
		}

		@Override
		public void onError(String reason) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_RT_MSG_ERR, reason));
		}

		@Override
		public void onGetData(RtMsg data) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_RT_MSG_OK, data));
		}
	}

	/**
	 * The Handler is created while the service is constructed and runs on that thread's looper, so
	 * toasts and notifications are shown there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_RT_MSG_OK:
				RtMsg rtMsg = (RtMsg) msg.obj;
				// msgList only grows here, so the notification shows the total received. For
				// example, three broadcasts give "3条新消息".
				MPApplication.appContext.msgList.add(rtMsg);
				RtMessageService.this.showNotification(getApplicationContext());
				break;
			case MSG_GET_RT_MSG_ERR:
				Toast.makeText(getApplicationContext(), (CharSequence) msg.obj, Toast.LENGTH_LONG).show();
				break;
			// The next poll is scheduled right after the request is sent, whatever its outcome, so
			// failed or ignored responses never stop the polling.
			case MSG_GET_MY_PANEL:
				IHttpTask t = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_GET_MY_PANEL);
				HttpTaskFactory.getFactory().sendRequest(new SingleTaskHttp(new IDataCallback<MyPanelInfo>() {

					@Override
					public void onError(String reason) {

					}

					@Override
					public void onGetData(MyPanelInfo data) {
						showMsgCount(data);
					}
				}), t);
				// poll again in one minute
				mHandler.sendEmptyMessageDelayed(MSG_GET_MY_PANEL, 60 * 1000);
				break;
			default:
				break;
			}
		}

	};

	private void getRtMsg(final IDataCallback<RtMsg> dataCallback) {
		// The cast relies on createTask(HttpTaskFactory.REQUEST_GET_RT_MSG) returning an RtMsgTask. Any other type throws
		// ClassCastException here.
		RtMsgTask simpleTask = (RtMsgTask) factory.createTask(HttpTaskFactory.REQUEST_GET_RT_MSG);
		factory.sendRequest(new IHttpCallback() {

			@Override
			public void onGetData(Object[] taskHandlers) {
				// A null or empty handler array, or a null first handler, is turned into an error
				// with a fixed network-failure message.
				if (taskHandlers != null && taskHandlers.length > 0 && taskHandlers[0] != null) {
					dataCallback.onGetData(((RtMsgTask.RtMsgHandler) taskHandlers[0]).msg);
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

	protected void showNotification(Context context) {
		// cancelAll also removes the panel-count notification with id 1 before the message
		// notification is reposted.
		notificationManager.cancelAll();
		String title = getString(R.string.title_rt_msg);
		Notification notif = new Notification(R.drawable.ic_msg_small, title, System.currentTimeMillis());
		notif.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(this, RTMsgListAct.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notif.setLatestEventInfo(context, title, MPApplication.appContext.msgList.size() + "条新消息", pendingIntent);
		// Uses the title string's resource id as the notification id, which keeps it separate from
		// id 1 used by showMsgCount.
		notificationManager.notify(R.string.title_rt_msg, notif);
	}

	private void showMsgCount(MyPanelInfo info) {
		// Cancels only the panel notification, leaving the message notification from
		// showNotification in place.
		notificationManager.cancel(1);
		String title = getString(R.string.title_rt_msg);
		Notification notif = new Notification(R.drawable.star_full, title, System.currentTimeMillis());
		notif.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(this, MyMapingAct.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		// Shows the server-side msg_counts from the panel data, not the size of msgList.
		notif.setLatestEventInfo(this, title, info.msg_counts + "条新消息", pendingIntent);
		notificationManager.notify(1, notif);
	}
}
