// Stand-in for the Sina Weibo SDK (a sign-in and posting service): a plain replacement holding only
// what the app calls. It answers as the SDK would, from memory, with no network.
package com.ralvitor.maapin.weibo.sina.net;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The SDK's entry point: one instance holding the signed-in user's token.
 */
public class Weibo {
	public static String SERVER = "https://sina-weibo.example/2/";
	public static String APP_KEY = "YOUR_SINA_APP_KEY";

	/** Statuses the stand-in service accepted, oldest first: {text, picture path or ""}. */
	public static final List<String[]> POSTED = Collections.synchronizedList(new ArrayList<String[]>());

	private static Weibo instance;
	private AccessToken accessToken;

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void setAccessToken(AccessToken token) {
		accessToken = token;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	/**
	 * Signs the user in with account and password (xAuth) and keeps the token issued. The
	 * stand-in accepts any non-empty account and password and issues a new token each time.
	 */
	public AccessToken getXauthAccessToken(Context context, String appKey, String appSecret, String username,
			String password) throws WeiboException {
		if (TextUtils.isEmpty(appKey)) {
			throw new WeiboException("source paramter(appkey) is missing", 10006);
		}
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			throw new WeiboException("username or password error", 21302);
		}
		AccessToken t = new AccessToken(UUID.randomUUID().toString().replace("-", ""),
				UUID.randomUUID().toString().replace("-", ""));
		setAccessToken(t);
		return t;
	}
}
