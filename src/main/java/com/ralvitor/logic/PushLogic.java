/*
 * Persists push settings in the private SharedPreferences file named by CFG_NAME: last push time,
 * a message, an app name, a saved version string, a receive flag and a list of push hours. Getters
 * return "" or true when a key is absent, and setters commit one key at a time. getNextPushTime
 * turns the hour list stored by setPushTime into the epoch-millisecond time of the next push.
 * versionChanged and saveCurrentVersion form a pair around the same literal.
 */
package com.ralvitor.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.ralvitor.application.MPApplication;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 消息推送
 */
public final class PushLogic {
	
	/**
	 * Every method here opens this same preferences file, so all keys share one store.
	 */
	private static final String CFG_NAME = "pushes";
	
	private static final String KEY_TIME = "time";
	
	private static final String KEY_MSG = "msg";
	
	private static final String KEY_VERION = "ver";
	
	private static final String KEY_APPNAME = "app_name";
	
	private static final String KEY_PUSHTIME = "pushtime";
	
	private static final String KEY_RECEIVE = "receive";
	
	private PushLogic(){};
	
	public static String getLastPushTime(){
		SharedPreferences prefs = MPApplication.appContext.getSharedPreferences(CFG_NAME, Context.MODE_PRIVATE);
		return prefs.getString(KEY_TIME, "");
	}
	
	public static void saveTime(String time){
		SharedPreferences prefs = MPApplication.appContext.getSharedPreferences(CFG_NAME, Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putString(KEY_TIME, time);
		e.commit();
	}
	
	/**
	 * Tells apart "never saved" from a saved empty string, which getLastPushTime both reports as
	 * "".
	 */
	public static boolean hasKey(){
		SharedPreferences prefs = MPApplication.appContext.getSharedPreferences(CFG_NAME, Context.MODE_PRIVATE);
		return prefs.contains(KEY_TIME);
	}

	public static String getMessage(){
		SharedPreferences prefs = MPApplication.appContext.getSharedPreferences(CFG_NAME, Context.MODE_PRIVATE);
		return prefs.getString(KEY_MSG, "");
	}
	
	public static void saveMessage(String msg){
		SharedPreferences prefs = MPApplication.appContext.getSharedPreferences(CFG_NAME, Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putString(KEY_MSG, msg);
		e.commit();
	}
	
	public static void saveAppName(String name){
		SharedPreferences prefs = MPApplication.appContext.getSharedPreferences(CFG_NAME, Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putString(KEY_APPNAME, name);
		e.commit();
	}
	
	public static String getVersion(){
		SharedPreferences prefs = MPApplication.appContext.getSharedPreferences(CFG_NAME, Context.MODE_PRIVATE);
		return prefs.getString(KEY_VERION, "");
	}
	
	public static String getAppName(){
		SharedPreferences prefs = MPApplication.appContext.getSharedPreferences(CFG_NAME, Context.MODE_PRIVATE);
		return prefs.getString(KEY_APPNAME, "");
	}
	
	/**
	 * True on first run, when the stored value is "", and whenever it differs from the literal;
	 * false once saveCurrentVersion has run.
	 */
	public static boolean versionChanged(){
		return !"2.6.4.0".equals(getVersion());
	}
	
	public static void saveCurrentVersion(){
		SharedPreferences prefs = MPApplication.appContext.getSharedPreferences(CFG_NAME, Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putString(KEY_VERION, "2.6.4.0");
		e.commit();
	}
	
	public static void setReceive(boolean receive){
		SharedPreferences prefs = MPApplication.appContext.getSharedPreferences(CFG_NAME, Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putBoolean(KEY_RECEIVE, receive);
		e.commit();
	}
	
	/**
	 * Defaults to true, so pushes count as wanted until setReceive(false) is stored.
	 */
	public static boolean isReceive(){
		SharedPreferences prefs = MPApplication.appContext.getSharedPreferences(CFG_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(KEY_RECEIVE, true);
	}
	
	/**
	 * Returns 0 when no hour list is stored; otherwise an absolute time in epoch milliseconds.
	 */
	public static long getNextPushTime(){
		long time = 0;
		
		SharedPreferences prefs = MPApplication.appContext.getSharedPreferences(CFG_NAME, Context.MODE_PRIVATE);
		// The hour list is read from the KEY_PUSHTIME entry. It must be comma-separated integer
		// hours in ascending order, e.g. "9,12,20". A non-integer entry throws
		// NumberFormatException out of this method.
		String timesText = prefs.getString(KEY_PUSHTIME, null);
		if(!TextUtils.isEmpty(timesText)){
			int[] times = null;
			String[] ts = timesText.split(",");
			if(ts!=null  && ts.length>0){
				 times = new int[ts.length];
				 int index = 0;
				 for(String st : ts){
					 times[index++] = Integer.parseInt(st);
				 }
				 
				 Calendar c = GregorianCalendar.getInstance();
				 c.setTimeInMillis(System.currentTimeMillis());
				 int hour = c.get(Calendar.HOUR_OF_DAY);
				 // The first and last entries are taken as the earliest and latest hours, which
				 // needs an ascending list. At 21:30 with 9,12,20, diff is 24+9-21 = 12, so the
				 // result is 09:30 the next day, keeping the current minute.
				 if(hour>=times[times.length-1]){
					 //如果当前时间大于最后一个时间, 则取得第一个时间, 算出时间差
					 int diff = 24+times[0]-hour;
					 time = System.currentTimeMillis();
					 time+=diff*3600*1000;
				 }
				 else if(hour>=times[0]){
					 //如果当前的时间在第一个和最后一个时间之间, 则取当前时间之后的第一个时间
					 int nextHour = index;
					 // With 9,12,20 at 15:xx, this picks 20, the first hour after the current one.
					 for(int h : times){
						 nextHour = h;
						 if(hour<h){
							 break;
						 }
					 }
					 // The hour is set one below the target so that adding the minutes left in the
					 // hour lands on the target: at 15:40 aiming at 20, the clock goes to 19:40,
					 // plus 20 minutes gives 20:00, and then up to one more random hour is added.
					 c.set(Calendar.HOUR_OF_DAY, nextHour - 1);
					 //补足到整点, 再加上一小时内的随机时间
					 int minute = 60 - c.get(Calendar.MINUTE);
					 minute = minute*60*1000+(int)(Math.random()*3600*1000);
					 time = c.getTimeInMillis();
					 time += minute;
				 }
				 else{
					 //如果当前的时间小于所有时间, 则找到第一个时间, 并比对时间
					 c.set(Calendar.HOUR_OF_DAY, times[0]);
					 // Before the first hour, e.g. 07:25 with 9,12,20, this gives 09:25 the same
					 // day, with the minute and second kept.
					 time = c.getTimeInMillis(); 
				 }
			}
		}
		
		return time;
	}
	
	/**
	 * getNextPushTime parses this value on every call, so a malformed list makes that method
	 * throw.
	 */
	public static void setPushTime(String time){
		SharedPreferences prefs = MPApplication.appContext.getSharedPreferences(CFG_NAME, Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putString(KEY_PUSHTIME, time);
		e.commit();
	}
}
