package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 天气查询: today's weather of the user's city (HttpConfig.cityNum). The answer's child elements
 * fill one WeatherInfo; img is the id of the icon drawable wea_&lt;img&gt;
 * (WeatherManager.getWeatherDrawable).
 */
public class WeatherTask implements IHttpTask<String> {

	/**
	 * Today's weather of one city.
	 */
	public static class WeatherInfo {
		public String city;
		public String weather;
		public String temperature;
		public String wind;
		public String img;
	}

	@Override
	public String getLabel() {
		return "get_weather_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<WeatherInfo>(WeatherInfo.class, false, getLabel());
	}

	@Override
	public String getSubUrl() {
		String city = HttpConfig.cityNum;
		return "<i n='get_weather' v='3.0'>"
				+ "<city_num>" + (city == null ? "" : TextUtils.htmlEncode(city)) + "</city_num>"
				+ "</i>";
	}

	/**
	 * The city comes from HttpConfig, so any value passed is ignored.
	 */
	@Override
	public void setParams(String params) {
	}

}
