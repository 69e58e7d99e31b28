/*
 * Polls the server for push messages and shows them as notifications, rescheduling itself with
 * AlarmManager after each poll. A poll's result is only stored through PushLogic. The notification
 * appears on a later delivery with a non-boot intent, such as the alarm that poll scheduled. A
 * null intent or the boot broadcast skips the notification and, when no key is stored, sets the
 * last push time to 30 days ago.
 */
package com.ralvitor.maapin.base;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvitor.application.MPApplication;
import com.ralvitor.db.Store;
import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PushInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.PushLogic;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.message.PushMessageAct;
import com.ralvitor.util.TimeStringUtil;

import bradavio.com.etouch.maapin.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class STReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The literal comparison is always true, so the body always runs.
		if (!"NULL".equals("bradavio")) {
			PushLogic.saveCurrentVersion();
			
			// 非开机广播时把保存的消息发送到通知栏
			if(intent != null && !Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
				sendNotification(context);
			}else{
				// 初次启动
				if(!PushLogic.hasKey()){
					// 获得30天以前的一个时间 为了显示最近一个月的消息
					String datetime = TimeStringUtil.getDatetime(System.currentTimeMillis() - 30L*24*60*60*1000);
					PushLogic.saveTime(datetime);
				}
			}
			
			// Polling runs on every delivery, which also schedules the next alarm.
			pushMessage();
		}
	}
	
	/**
	 * 发送服务器通知信息到通知栏
	 * @param context
	 */
	private void sendNotification(Context context){
		// Shows only if a stored message exists. The stored message and app name are then cleared
		// even when isReceive is false, so each message is offered once.
		String message = PushLogic.getMessage();
		if(!TextUtils.isEmpty(message)){
	        NotificationManager mNotificationManager = (NotificationManager) MPApplication.appContext .getSystemService(Context.NOTIFICATION_SERVICE);
	        int icon = R.drawable.star_full;
	        String tickerText = PushLogic.getAppName();
	        long when = System.currentTimeMillis();
	        Notification notification = new Notification(icon, tickerText, when);
	        notification.flags = Notification.FLAG_AUTO_CANCEL;
	        String contentTitle = tickerText;
	        String contentText = message;
	        Intent notificationIntent = new Intent(context,PushMessageAct.class);
	        notificationIntent.putExtra(IntentExtras.EXTRA_SHOWHOME, true);
	        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
	        
	        notification.setLatestEventInfo(MPApplication.appContext, contentTitle, contentText, contentIntent);
	        if(PushLogic.isReceive()){
	        	// The fixed id makes a newer notification replace the earlier one.
	        	mNotificationManager.notify(233, notification);
	        }
	        PushLogic.saveMessage("");
	        PushLogic.saveAppName("");
		}
	}

	private void pushMessage(){
		// 用户ID为0时重新登录一次
		if("0".equals(MPApplication.appContext.userId)){
			try {
				Store.login(MPApplication.appContext);
			} catch (Exception e) {
			}
		}
		HttpTaskFactory httpFactory = HttpTaskFactory.getFactory();
		IHttpTask httpTask = httpFactory.createTask(HttpTaskFactory.REQUEST_GET_PUSHES);
		// The second parameter is the last saved push time, which onGetData moves forward to the
		// received message's created_at.
		httpTask.setParams(new String[]{"1449",PushLogic.getLastPushTime()});
		httpFactory.sendRequest(new SingleTaskHttp(new IDataCallback<PushInfo>() {
			// On failure the same schedule is used, so polling continues after errors.
			@Override
			public void onError(String reason) {
				//推送发生异常，隔段时间再次推送
				long time = getTime();
				AlarmManager am = (AlarmManager) MPApplication.appContext.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent();
				intent.setPackage(MPApplication.appContext.getPackageName());
				intent.setClass(MPApplication.appContext, STReceiver.class);
				am.set(AlarmManager.RTC, time, PendingIntent.getBroadcast(MPApplication.appContext, 0, intent, 0));
			}

			@Override
			public void onGetData(PushInfo t) {
				long time = getTime();
				AlarmManager am = (AlarmManager) MPApplication.appContext.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent();
				intent.setPackage(MPApplication.appContext.getPackageName());
				intent.setClass(MPApplication.appContext, STReceiver.class);
				// Stored rather than shown; the next alarm delivery calls sendNotification, which
				// displays it.
				PushLogic.saveTime(t.created_at);
				PushLogic.saveMessage(t.name);
				PushLogic.saveAppName(t.app_name);
				am.set(AlarmManager.RTC, time, PendingIntent.getBroadcast(MPApplication.appContext, 0, intent, 0));
			}
			
			//获得下次推送时间
			private long getTime(){
				// A stored next push time is used as is. A value of 0 means none is stored, and a
				// time is worked out from the current hour.
				long time = PushLogic.getNextPushTime();
				if(time == 0){
					Calendar calendar = GregorianCalendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					// The time left to the next full hour plus up to one random hour. At 14:20
					// this is 40 minutes plus 0–60 minutes.
					int randMin = (int)(Math.random() * 3600000) + (60 - calendar.get(Calendar.MINUTE)) * 60000;
					// Before 9 the hour is set to 9 and the current minutes are kept, so 7:35
					// becomes 9:35 today.
					if(hour < 9){ //9点以前推送时间设置为当天9点
						calendar.set(Calendar.HOUR_OF_DAY, 9);
						time = calendar.getTimeInMillis();
					}else if(hour > 20){ //20点以后推送时间设置为约第二天9点
						// After 20 the delay is 24−hour+9 hours. At 21:10 that is 12 hours, giving
						// 9:10 the next day. Hour 20 itself takes the random branch.
						time = System.currentTimeMillis() + (60*60*1000*(24-hour+9));
					}else{
						// From 9 to 20 the alarm lands about one to two hours ahead; at 14:20 it
						// is between about 15:00 and 16:00.
						time = calendar.getTimeInMillis() + randMin;
					}
                }
				return time;
			}
		}), httpTask);
	}
}
