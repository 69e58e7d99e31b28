package com.ralvitor.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.SynInfo;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.util.YeetouchUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序的持久化存储: a key/value store in the app's SharedPreferences ("maapin_store"). It keeps
 * the login (user id, the user's details, the SNS accounts) and the session token, so they
 * survive a restart of the process. Beans are kept as JSON of their public fields.
 */
public final class Store {

	private static final String TAG = "Store";

	private static final String CFG_NAME = "maapin_store";

	private static final String KEY_USER_ID = "user_id";

	private static final String KEY_USER = "user";

	private static final String KEY_SYN_LIST = "syn_list";

	/** 会话标识 (the mt of the response head). */
	public static final String KEY_MT = "mt";

	private Store() {
	}

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(CFG_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取保存的登录状态 into the application: userId ("" when nobody was logged in), the user and
	 * the SNS accounts; the saved session token goes back to HttpConfig.
	 */
	public static void login(MPApplication app) {
		if (app == null) {
			return;
		}
		SharedPreferences sp = prefs(app);
		String uid = sp.getString(KEY_USER_ID, "");
		UserInfo u = null;
		ArrayList<SynInfo> list = new ArrayList<SynInfo>();
		if (!TextUtils.isEmpty(uid) && !"0".equals(uid)) {
			u = new UserInfo();
			String json = sp.getString(KEY_USER, null);
			if (json != null) {
				try {
					fill(u, new JSONObject(json));
				} catch (JSONException e) {
					Log.e(TAG, "saved user: " + e);
				}
			}
			u.userid = uid;
			String syn = sp.getString(KEY_SYN_LIST, null);
			if (syn != null) {
				try {
					JSONArray arr = new JSONArray(syn);
					for (int i = 0; i < arr.length(); i++) {
						SynInfo si = new SynInfo();
						fill(si, arr.getJSONObject(i));
						YeetouchUtil.setSynIcons(si);
						list.add(si);
					}
				} catch (JSONException e) {
					Log.e(TAG, "saved syn list: " + e);
				}
			}
		} else {
			uid = "";
		}
		app.userId = uid;
		MPApplication.user = u;
		app.setSynList(list);
		HttpConfig.setMmt(sp.getString(KEY_MT, ""));
	}

	/**
	 * 保存登录状态: the user id, the current user (when it is this user) and the SNS accounts. An
	 * empty or "0" user id saves the logged-out state.
	 */
	public static void login(MPApplication app, String userId, List<SynInfo> synList) throws IOException {
		if (app == null) {
			throw new IOException("no application");
		}
		boolean in = !TextUtils.isEmpty(userId) && !"0".equals(userId);
		SharedPreferences.Editor e = prefs(app).edit();
		if (in) {
			e.putString(KEY_USER_ID, userId);
			UserInfo u = MPApplication.user;
			if (u != null && userId.equals(u.userid)) {
				e.putString(KEY_USER, toJson(u).toString());
			}
			JSONArray arr = new JSONArray();
			if (synList != null) {
				for (SynInfo si : synList) {
					arr.put(toJson(si));
				}
			}
			e.putString(KEY_SYN_LIST, arr.toString());
		} else {
			e.remove(KEY_USER_ID);
			e.remove(KEY_USER);
			e.remove(KEY_SYN_LIST);
			e.remove(KEY_MT);
		}
		if (!e.commit()) {
			throw new IOException("保存登录信息失败");
		}
	}

	/**
	 * Saves the details of the logged-in user again (after they were refreshed).
	 */
	public static void saveUser(MPApplication app) {
		UserInfo u = MPApplication.user;
		if (app == null || u == null || TextUtils.isEmpty(app.userId) || !app.userId.equals(u.userid)) {
			return;
		}
		prefs(app).edit().putString(KEY_USER, toJson(u).toString()).commit();
	}

	/**
	 * A saved value, or def when there is none (or no application yet).
	 */
	public static String get(String key, String def) {
		if (MPApplication.appContext == null) {
			return def;
		}
		return prefs(MPApplication.appContext).getString(key, def);
	}

	/**
	 * Saves a value; null removes it.
	 */
	public static void put(String key, String value) {
		if (MPApplication.appContext == null) {
			return;
		}
		SharedPreferences.Editor e = prefs(MPApplication.appContext).edit();
		if (value == null) {
			e.remove(key);
		} else {
			e.putString(key, value);
		}
		e.commit();
	}

	/**
	 * The public fields of a bean (String, numbers, booleans) as JSON.
	 */
	public static JSONObject toJson(Object bean) {
		JSONObject o = new JSONObject();
		for (Field f : bean.getClass().getFields()) {
			int m = f.getModifiers();
			if (Modifier.isStatic(m) || Modifier.isFinal(m) || !isSimple(f.getType())) {
				continue;
			}
			try {
				Object v = f.get(bean);
				if (v != null) {
					o.put(f.getName(), v);
				}
			} catch (Exception e) {
				Log.e(TAG, f.getName() + ": " + e);
			}
		}
		return o;
	}

	/**
	 * Sets the public fields of a bean from the JSON members of the same names, converting text to
	 * the field's type. Members without a field, and values that do not convert, are skipped.
	 */
	public static void fill(Object bean, JSONObject o) {
		for (Field f : bean.getClass().getFields()) {
			int m = f.getModifiers();
			if (Modifier.isStatic(m) || Modifier.isFinal(m) || !o.has(f.getName()) || o.isNull(f.getName())) {
				continue;
			}
			try {
				setField(bean, f, o.getString(f.getName()));
			} catch (Exception e) {
				Log.e(TAG, f.getName() + ": " + e);
			}
		}
	}

	private static boolean isSimple(Class<?> c) {
		return c == String.class || c == int.class || c == long.class || c == boolean.class
				|| c == double.class || c == float.class || c == Integer.class || c == Long.class
				|| c == Boolean.class || c == Double.class || c == Float.class;
	}

	private static void setField(Object bean, Field f, String s) throws IllegalAccessException {
		Class<?> c = f.getType();
		if (c == String.class) {
			f.set(bean, s);
		} else if (c == int.class || c == Integer.class) {
			f.set(bean, Integer.valueOf(s.trim()));
		} else if (c == long.class || c == Long.class) {
			f.set(bean, Long.valueOf(s.trim()));
		} else if (c == boolean.class || c == Boolean.class) {
			f.set(bean, Boolean.valueOf(s.trim()));
		} else if (c == double.class || c == Double.class) {
			f.set(bean, Double.valueOf(s.trim()));
		} else if (c == float.class || c == Float.class) {
			f.set(bean, Float.valueOf(s.trim()));
		}
	}
}
