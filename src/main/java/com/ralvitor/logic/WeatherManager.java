/*
 * Starts the weather request and maps weather image ids to drawables. getWeather builds a
 * REQUEST_GET_WEATHER task and sends it with cb wrapped in SingleTaskHttp. getWeatherDrawable
 * looks up the drawable named "wea_" plus imgId in the app package and returns null when there is
 * none.
 */
package com.ralvitor.logic;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;

public class WeatherManager {
	
	public static void getWeather(IDataCallback cb){
		//57: 天气查询任务
		IHttpTask task = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_GET_WEATHER);
		HttpTaskFactory.getFactory().sendRequest(new SingleTaskHttp(cb), task);
	}
	
	public static Drawable getWeatherDrawable(String imgId,Context ctx){
		int resId = ctx.getResources().getIdentifier("wea_"+imgId,"drawable",ctx.getPackageName());
		return resId==0? null : ctx.getResources().getDrawable(resId);
	}
	
	private WeatherManager(){
		
	}
}
