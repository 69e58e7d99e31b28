package com.ralvitor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.ralvitor.application.MPApplication;
import com.ralvitor.db.Store;
import com.ralvitor.http.info.SynInfo;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.maapin.channel.AppChannelAct;
import com.ralvitor.maapin.channel.ChannelCustemActTemp;
import com.ralvitor.maapin.channel.CustomChannelAct;
import com.ralvitor.maapin.channel.LinkChannelAct;
import com.ralvitor.maapin.channel.PositionChannelAct;
import com.ralvitor.maapin.channel.rss.ChannelRssAct;
import com.ralvitor.maapin.message.RtMessageService;
import com.ralvitor.service.MPLocationService;

import bradavio.com.etouch.maapin.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工具类: image sizes, the channel screens, input checks, the SNS account list, leaving the app.
 */
public final class YeetouchUtil {

	private static final String TAG = "YeetouchUtil";

	/** The broadcast every open screen finishes on (BaseActivity, BaseExListActivity, BaseMapAct). */
	public static final String KILL_ACTION = "com.eoutch.maapin.kill_progressgoldwing22";

	/** 支持的微博 (SynInfo.sns) and their names, in display order. */
	public static final String[] SNS_NAMES = { "sina", "renren", "kaixin", "qq" };

	public static final String[] SNS_TITLES = { "新浪微博", "人人网", "开心网", "腾讯微博" };

	private static final Pattern USER_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]{0,19}");

	private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

	private static final Pattern PHONE = Pattern.compile("1[3-9][0-9]{9}");

	private YeetouchUtil() {
	}

	/**
	 * 图片尺寸: the URL of an image in the size "width_height" (pixels) — the URL with the query
	 * parameter size=width_height added. An empty url or size gives the url unchanged.
	 */
	public static String getSizedImg(String url, String size) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(size)) {
			return url;
		}
		return url + (url.indexOf('?') == -1 ? "?" : "&") + "size=" + size;
	}

	/**
	 * 退出程序: every open screen finishes (the kill broadcast, which also saves the login), the
	 * services stop, and an activity passed in finishes itself.
	 */
	public static void exit(Context context) {
		Intent it = new Intent(KILL_ACTION);
		it.setPackage(context.getPackageName());
		context.sendBroadcast(it);
		try {
			context.stopService(new Intent(context, RtMessageService.class));
			context.stopService(new Intent(context, MPLocationService.class));
		} catch (Exception e) {
			Log.e(TAG, "stop services: " + e);
		}
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * 栏目类型 → 栏目页面: "1"/"APP" app channel, "2"/"LINK" link channel, "3"/"POSITION" position
	 * channel, "4"/"CUSTOM" custom channel, "5"/"RSS" RSS channel, "6"/"CUSTOM_TEMP" custom channel
	 * whose gallery pages fold their text under the title (names in any case). null for any other
	 * type.
	 */
	public static Class<?> getClazz(String channelType) {
		if (channelType == null) {
			return null;
		}
		String t = channelType.trim().toUpperCase();
		if ("1".equals(t) || "APP".equals(t)) {
			return AppChannelAct.class;
		} else if ("2".equals(t) || "LINK".equals(t)) {
			return LinkChannelAct.class;
		} else if ("3".equals(t) || "POSITION".equals(t)) {
			return PositionChannelAct.class;
		} else if ("4".equals(t) || "CUSTOM".equals(t)) {
			return CustomChannelAct.class;
		} else if ("5".equals(t) || "RSS".equals(t)) {
			return ChannelRssAct.class;
		} else if ("6".equals(t) || "CUSTOM_TEMP".equals(t)) {
			return ChannelCustemActTemp.class;
		}
		return null;
	}

	/**
	 * 用户名: a letter, then letters, digits or "_", 20 characters at most.
	 */
	public static boolean checkUserName(String name) {
		return name != null && USER_NAME.matcher(name).matches();
	}

	public static boolean isEmail(String mail) {
		return mail != null && EMAIL.matcher(mail.trim()).matches();
	}

	/** 手机号: 11 digits starting with 13..19. */
	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/**
	 * 同步设置 → the SNS accounts: one SynInfo for each supported SNS. conf is the user's SNS
	 * configuration, a JSON array of objects named like SynInfo's fields, e.g.
	 * [{"sns":"sina","accessToken":"..","accessSecret":".."},{"sns":"qq",...}]. An SNS with an
	 * access token counts as bound (state "1"), the others as not (state "0"). An empty or unreadable
	 * conf gives every SNS unbound.
	 */
	public static ArrayList<SynInfo> getSyInfoListByConf(String conf, Context context) {
		JSONArray arr = null;
		if (!TextUtils.isEmpty(conf)) {
			try {
				arr = new JSONArray(conf.trim());
			} catch (Exception e) {
				Log.e(TAG, "conf: " + e);
			}
		}
		ArrayList<SynInfo> list = new ArrayList<SynInfo>();
		for (int i = 0; i < SNS_NAMES.length; i++) {
			SynInfo si = new SynInfo();
			si.id = String.valueOf(i + 1);
			si.sns = SNS_NAMES[i];
			si.title = SNS_TITLES[i];
			si.state = "0";
			JSONObject o = find(arr, SNS_NAMES[i]);
			if (o != null) {
				Store.fill(si, o);
				si.sns = SNS_NAMES[i];
				if (!o.has("state")) {
					si.state = TextUtils.isEmpty(si.accessToken) ? "0" : "1";
				}
			}
			setSynIcons(si);
			list.add(si);
		}
		return list;
	}

	private static JSONObject find(JSONArray arr, String sns) {
		if (arr == null) {
			return null;
		}
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.optJSONObject(i);
			if (o != null && sns.equals(o.optString("sns"))) {
				return o;
			}
		}
		return null;
	}

	/**
	 * Sets the on/off icons of an SNS account from its sns name.
	 */
	public static void setSynIcons(SynInfo si) {
		if (si == null || si.sns == null) {
			return;
		}
		if ("sina".equals(si.sns)) {
			si.intResOn = R.drawable.sina_on;
			si.intResOff = R.drawable.sina_off;
		} else if ("renren".equals(si.sns)) {
			si.intResOn = R.drawable.renren_on;
			si.intResOff = R.drawable.renren_off;
		} else if ("kaixin".equals(si.sns)) {
			si.intResOn = R.drawable.kaixin_on;
			si.intResOff = R.drawable.kaixin_off;
		} else if ("qq".equals(si.sns)) {
			si.intResOn = R.drawable.qq_on;
			si.intResOff = R.drawable.qq_off;
		}
	}

	/**
	 * A drawable drawn anti-aliased and dithered (for list dividers); null when the resource is
	 * missing.
	 */
	public static Drawable getAntiAliasDrawable(int resId) {
		try {
			Drawable d = MPApplication.appContext.getResources().getDrawable(resId);
			if (d instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) d;
				bd.setAntiAlias(true);
				bd.setDither(true);
				bd.setFilterBitmap(true);
			}
			return d;
		} catch (Resources.NotFoundException e) {
			Log.e(TAG, "drawable " + resId + ": " + e);
			return null;
		}
	}

	/**
	 * 称呼: "我" for the logged-in user, else the user's name ("Ta" when the name is not known).
	 */
	public static String getUserTag(UserInfo u) {
		if (u == null) {
			return "";
		}
		MPApplication app = MPApplication.appContext;
		if (MPApplication.isLogin() && app != null && app.userId.equals(u.userid)) {
			return "我";
		}
		// a user known by id only is "Ta"
		return TextUtils.isEmpty(u.getName()) ? "Ta" : u.getName();
	}

	/**
	 * 数组转map: for beans like SkinNew.pages[] whose member key holds an inner bean (page{name,
	 * style}), the map name → {field → value} of the inner beans' public String fields. An element
	 * without that member is read itself. Elements without a name are left out.
	 */
	public static HashMap<String, HashMap<String, String>> arrayToMap(Object[] o, String key) {
		HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();
		if (o == null) {
			return map;
		}
		for (Object e : o) {
			if (e == null) {
				continue;
			}
			Object inner = e;
			if (!TextUtils.isEmpty(key)) {
				try {
					Object v = e.getClass().getField(key).get(e);
					if (v != null) {
						inner = v;
					}
				} catch (Exception ex) {
					// the element itself carries the fields
				}
			}
			HashMap<String, String> m = new HashMap<String, String>();
			for (Field f : inner.getClass().getFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.getType() != String.class) {
					continue;
				}
				try {
					m.put(f.getName(), (String) f.get(inner));
				} catch (Exception ex) {
					Log.e(TAG, f.getName() + ": " + ex);
				}
			}
			String name = m.get("name");
			if (name != null) {
				map.put(name, m);
			}
		}
		return map;
	}
}
