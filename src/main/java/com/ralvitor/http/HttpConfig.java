package com.ralvitor.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralvitor.application.MPApplication;
import com.ralvitor.db.Store;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.util.gps.GPSConstInfo;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * 网络请求的配置: where the app's server is, the head of every request URL and the login checks.
 * <p>
 * The server address is a setting, never written in code: the Java system property
 * {@code maapin.server} when it is set (tests and the start command point it at the replacement
 * server), otherwise the string resource {@code server_url} (res/values/config.xml).
 * <p>
 * Request URL (HttpTaskFactory appends the URL-encoded XML to the head):
 * <pre>
 * &lt;server&gt;/api?uid=&lt;user id, "0" when not logged in&gt;&amp;mt=&lt;session token from the last head's &lt;mt&gt;&gt;
 *     &amp;lat=&lt;latitude, degrees, 6 decimals&gt;&amp;lon=&lt;longitude&gt;&amp;city=&lt;city code&gt;
 *     &amp;v=&lt;app versionName&gt;&amp;sp=&lt;1 special-PL request, else 0&gt;&amp;pl=NULL
 *     &amp;req=&lt;URL-encoded &lt;il&gt;&lt;i n='..' v='3.0'&gt;..&lt;/i&gt;..&lt;/il&gt;&gt;
 * </pre>
 * Every value is URL-encoded (UTF-8). lat/lon are 0.000000 without a position. pl names the
 * product line: reqHeadUrl writes this build's "NULL", which HttpTaskFactory turns into
 * "pl=maapin"; reqHeadUrlSPMaapin writes "pl=maapin" itself. A file upload is a multipart POST to
 * the same URL.
 */
public class HttpConfig {

	private static final String TAG = "HttpConfig";

	/** System property that overrides the server address. */
	public static final String SERVER_PROPERTY = "maapin.server";

	/** 本程序的渠道 (product line) as written into the request head. */
	private static final String PL = "NULL";

	private static final String PL_MAAPIN = "maapin";

	/** 城市编码 of the current position ("" while unknown). */
	public static String cityNum = "";

	/** 会话标识 (mt), null until read from the store. */
	private static String mmt;

	private static String version;

	private HttpConfig() {
	}

	/**
	 * The server address without a trailing "/": the system property maapin.server, else the
	 * string resource server_url; "" when neither is there.
	 */
	public static String getServerUrl() {
		String s = System.getProperty(SERVER_PROPERTY);
		if (TextUtils.isEmpty(s)) {
			Context ctx = MPApplication.appContext;
			if (ctx != null) {
				int id = ctx.getResources().getIdentifier("server_url", "string", ctx.getPackageName());
				if (id != 0) {
					s = ctx.getString(id);
				}
			}
		}
		if (s == null) {
			return "";
		}
		s = s.trim();
		while (s.endsWith("/")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/**
	 * A URL the server gives (absolute, or relative to the server like "/img/a.png") as an
	 * absolute URL.
	 */
	public static String getFullUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		String u = url.trim();
		if (u.startsWith("http://") || u.startsWith("https://")) {
			return u;
		}
		try {
			return new URL(new URL(getServerUrl() + "/"), u).toString();
		} catch (MalformedURLException e) {
			Log.e(TAG, "bad url " + url + ": " + e);
			return u;
		}
	}

	/**
	 * 请求头: the request URL up to the XML, with "&pl=NULL" (HttpTaskFactory replaces it).
	 */
	public static String reqHeadUrl(boolean specialPL) {
		return head(PL, specialPL);
	}

	/**
	 * 请求头 of the maapin channel: as reqHeadUrl, with "&pl=maapin".
	 */
	public static String reqHeadUrlSPMaapin(boolean specialPL) {
		return head(PL_MAAPIN, specialPL);
	}

	private static String head(String pl, boolean specialPL) {
		MPApplication app = MPApplication.appContext;
		String uid = app == null || TextUtils.isEmpty(app.userId) ? "0" : app.userId;
		StringBuilder sb = new StringBuilder(getServerUrl());
		sb.append("/api?uid=").append(enc(uid));
		sb.append("&mt=").append(enc(getMmt()));
		sb.append("&lat=").append(String.format(Locale.US, "%.6f", GPSConstInfo.getLatitude()));
		sb.append("&lon=").append(String.format(Locale.US, "%.6f", GPSConstInfo.getLongitude()));
		sb.append("&city=").append(enc(cityNum));
		sb.append("&v=").append(enc(getVersion()));
		sb.append("&sp=").append(specialPL ? "1" : "0");
		sb.append("&pl=").append(pl);
		sb.append("&req=");
		return sb.toString();
	}

	/**
	 * 保存会话标识 from the response head; it goes with every later request and is kept in the
	 * store.
	 */
	public static void setMmt(String mt) {
		String m = mt == null ? "" : mt;
		if (!m.equals(mmt)) {
			mmt = m;
			Store.put(Store.KEY_MT, m);
		}
	}

	/** The session token ("" when there is none). */
	public static String getMmt() {
		if (mmt == null) {
			mmt = Store.get(Store.KEY_MT, "");
		}
		return mmt;
	}

	/**
	 * 是否已登录
	 */
	public static boolean checkLogin() {
		return MPApplication.isLogin();
	}

	/**
	 * 检查登录: true when nobody is logged in; then it says so and opens the login screen.
	 */
	public static boolean checkAndToLogin(Activity act) {
		if (checkLogin()) {
			return false;
		}
		Toast.makeText(act, "您还未登陆，请先登陆！", Toast.LENGTH_SHORT).show();
		act.startActivity(new Intent(act, LoginAct.class));
		return true;
	}

	private static String getVersion() {
		if (version == null) {
			String v = "";
			Context ctx = MPApplication.appContext;
			if (ctx != null) {
				try {
					v = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
				} catch (Exception e) {
					Log.e(TAG, "version: " + e);
				}
			}
			if (v == null) {
				v = "";
			}
			if (ctx == null) {
				return v;
			}
			version = v;
		}
		return version;
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
