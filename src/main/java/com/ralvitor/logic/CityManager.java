/*
 * Static helpers for the current city. One group keeps a city list in the local cities table,
 * filling it from the city list request when the table is empty and reading names and ids from it.
 * Another turns a position into a city number: initCityNum sends the coordinates to a map search
 * service, stores the returned number in HttpConfig.cityNum and in SharedPreferences, and tells
 * every registered ICityNumListener. getCities asks the server for the cities under a pid, and
 * setCity looks up a city's coordinates on a pool thread.
 */
package com.ralvitor.logic;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.amap.mapapi.core.GeoPoint;
import com.ralvitor.application.MPApplication;
import com.ralvitor.db.CommonDBAdapter;
import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.CityListInfo;
import com.ralvitor.logic.map.MapLogic;
import com.ralvitor.util.gps.GPSConstInfo;
import com.ralvitor.util.threads.ThreadPool;

import bradavio.com.etouch.maapin.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CityManager {

    public static interface ICityNumListener {
        public void onChange(String cityNum);
    }

    /**
     * Coordinates of the last position whose city number was found; both start at 0 and change
     * only after a successful lookup.
     */
    private static double latitude;
    private static double longitude;

    public static final String[] PROVINCE = {"北京", "上海", "天津", "重庆",
            "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江",
            "江苏", "浙江", "安徽", "福建", "江西", "山东",
            "河南", "湖北", "湖南", "广东", "广西", "海南",
            "四川", "贵州", "云南", "西藏", "陕西", "甘肃",
            "青海", "宁夏", "新疆", "香港", "澳门", "台湾"};

    /**
     * A set, so adding the same listener twice keeps one entry, and notifications follow no fixed
     * order.
     */
    private static HashSet<ICityNumListener> calls = new HashSet<ICityNumListener>();


    /**
     * 初始化城市列表，数据库中没有城市时从网络获取，并通过IDataCallback#onGetData返回新的城市列表信息。
     */
    @Deprecated
    public static void initCities(final IDataCallback<BaseListInfo<CityListInfo>> callback) {
        // The cursor is used only for the row count and is closed at once.
        Cursor c = getCityCursor();
        int count = c.getCount();
        c.close();
        // When rows are already stored, nothing is sent and callback is never called.
        if (count <= 0) {
            HttpTaskFactory factory = HttpTaskFactory.getFactory();
            IHttpCallback httpCallback = new IHttpCallback() {
                @Override
                public void onGetData(Object[] data) {
                    // The reply must hold exactly one non-null element, the parsed list.
                    if (data == null || data.length != 1 || data[0] == null) {
                        onError("获取城市列表失败!");
                    } else {
                        @SuppressWarnings("unchecked")
                        BaseListInfo<CityListInfo> list = (BaseListInfo<CityListInfo>) data[0];
                        // The table is rewritten before the callback, so reads made from the
                        // callback see the new list.
                        saveToDB(list.list);
                        if (callback != null) {
                            callback.onGetData(list);
                        }
                    }
                }

                @Override
                public void onError(String reason) {
                    if (callback != null) {
                        callback.onError(reason);
                    }
                }

            };
            factory.sendRequest(httpCallback, factory.createTask(HttpTaskFactory.REQUEST_GET_CITY_LIST));
        }
    }

    @Deprecated
    public static void getCityListInfo(final IDataCallback<BaseListInfo<CityListInfo>> callback) {
        // Null also comes back when reading failed; initCities then sees a non-empty table and the
        // callback is not called.
        BaseListInfo<CityListInfo> list = getCityListFromDB();
        if (list == null || list.size() == 0) {
            initCities(callback);
        } else {
            callback.onGetData(list);
        }
    }


    /**
     * 读取数据库中存储的城市信息
     */
    @Deprecated
    public static Cursor getCityCursor() {
        CommonDBAdapter db = CommonDBAdapter.getInstance(MPApplication.appContext);
        db.open();
        // The caller owns the returned cursor and must close it.
        return db.query("cities", new String[]{"id", "name", "_id"}, null, null, null, null, "id asc");
    }

    @Deprecated
    private static BaseListInfo<CityListInfo> getCityListFromDB() {
        Cursor cur = null;
        try {
            CommonDBAdapter db = CommonDBAdapter.getInstance(MPApplication.appContext);
            db.open();
            cur = db.query("cities", new String[]{"id", "name"}, null, null, null, null, "id asc");
            if (cur != null && cur.getCount() > 0) {
                BaseListInfo<CityListInfo> list = new BaseListInfo<CityListInfo>();
                list.list = new ArrayList<CityListInfo>();
                while (cur.moveToNext()) {
                    CityListInfo info = new CityListInfo();
                    info.id = cur.getString(0);
                    info.name = cur.getString(1);
                    list.list.add(info);
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return null;
    }

    @Deprecated
    private static void saveToDB(List<CityListInfo> list) {
        CommonDBAdapter db = CommonDBAdapter.getInstance(MPApplication.appContext);
        try {
            db.open();
            // 清除原有的缓存
            db.delete("cities", null, null);
            ArrayList<ContentValues> cvs = new ArrayList<ContentValues>();
            for (int i = 0; i < list.size(); i++) {
                ContentValues cv = new ContentValues();
                CityListInfo info = list.get(i);
                cv.put("id", info.id);
                cv.put("name", info.name);
                cvs.add(cv);
            }
            db.bulkInsert("cities", cvs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CityManager() {
    }

    public static void addCityNumListener(ICityNumListener i) {
        if (i != null) {
            calls.add(i);
        }
    }

    public static void removeCityNumListener(ICityNumListener i) {
        calls.remove(i);
    }

    /**
     * 获得城市编码
     */

    public static void initCityNum(final double  lat, final double lon, final SharedPreferences sp) {
        // A zero latitude or longitude counts as no position.
        if (lat != 0 && lon != 0) {
            final double tar = 0.1;
            // Small moves are skipped: with a last position of 39.90, 116.40 and a new one of
            // 39.95, 116.38, the larger difference is 0.05, below 0.1, so no request is made. The
            // stored values start at 0, so the first real position passes.
            if (Math.max(Math.abs(latitude - lat), Math.abs(longitude - lon)) < tar) {
                return;
            }
        } else {
            return;
        }
        String xml = "<?xml version=\"1.0\" encoding=\"GB2312\"?>"
                + "<spatial_request method=\"searchPoints\">" + "<xs>" + lon + "</xs>" + "<ys>" + lat
                + "</ys>" + "</spatial_request>";

        // maapin key
        String url = "http://search1.mapabc.com/sisserver?config=SPAS&resType=xml&enc=UTF8&a_k="
                + MPApplication.appContext.getString(R.string.map_key) + "&spatialXml=" + URLEncoder.encode(xml);
        HttpTaskFactory factory = HttpTaskFactory.getFactory();

        IHttpCallback callback = new IHttpCallback() {
            @Override
            public void onGetData(Object[] data) {
                if (data != null && data[0] != null) {

                    // The reply is decoded as UTF-8, and the city number is the text between the
                    // first <telnum> and the first </telnum>.
                    byte[] buf = (byte[]) data[0];
                    // Any exception while decoding or cutting the text, such as a missing
                    // </telnum>, is dropped and nothing changes.
                    try {
                        String str = new String(buf, "UTF8");
                        if (str != null) {
                            int start = str.indexOf("<telnum>");
                            if (start != -1) {
                                start += "<telnum>".length();
                                int end = str.indexOf("</telnum>");
                                str = str.substring(start, end);
                                if (!TextUtils.isEmpty(str)) {
                                    // The stored position changes only here, so a failed or empty
                                    // reply lets the next call try again.
                                    HttpConfig.cityNum = str;
                                    latitude = lat;
                                    longitude = lon;
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("city", str);
                                    editor.commit();
                                    for (ICityNumListener c : calls) {
                                        c.onChange(str);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    onError("no server or network");
                }
            }

            @Override
            public void onError(String reason) {
                Log.e("CityManager", "" + reason);
            }

        };

        factory.sendRequest(callback, url);
    }

    @Deprecated
    public static String getCityIdByName(String name) {
        // Returns the empty string for an empty name, no matching row or any exception; with
        // several matches it returns the first id in ascending order.
        String str = "";
        if (!TextUtils.isEmpty(name)) {
            Cursor cur = null;
            CommonDBAdapter db = CommonDBAdapter.getInstance(MPApplication.appContext);
            try {
                db.open();
                cur = db.query("cities", new String[]{"id"}, "name=?", new String[]{name}, null, null, "id asc");
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        str = cur.getString(0);
                    }
                }

            } catch (Exception e) {
                return str;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        return str;
    }

    public static void getCities(String pid, final IDataCallback<BaseListInfo<CityListInfo>> callback) {
        // Uses REQUEST_GET_CITY_LIST, like initCities, but passes pid and does not touch the database.
        IHttpTask t = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_GET_CITY_LIST);
        t.setParams(pid);
        HttpTaskFactory.getFactory().sendRequest(new SingleTaskHttp<BaseListInfo<CityListInfo>>(callback), t);
    }

    // 用户切换城市后，获取切换城市的经纬度
    public static void setCity(final String cityName){
	Runnable r = new Runnable() {
			
			@Override
			public void run() {
				// This runs as a pool task, so setCity returns before the point is known.
				GeoPoint gp=MapLogic.getGeoPoint(cityName, MPApplication.appContext);
				// The looked-up point is used only while no latitude is set, so an existing
				// location is kept. E6 values are millionths of a degree: 39900000 becomes 39.9.
				if(GPSConstInfo.getLatitudeE6()==0){
                    GPSConstInfo.setLoction(gp.getLatitudeE6()/1e6, gp.getLongitudeE6()/1e6);
                }
			}
	     };
	  ThreadPool.getInstance().addTask(r);
    }
}
