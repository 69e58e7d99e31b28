// Stand-in for the Sina Weibo SDK (a sign-in and posting service): a plain replacement holding only
// what the app calls. It answers as the SDK would, from memory, with no network.
package com.ralvitor.maapin.weibo.sina.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's entry point: one instance holding the signed-in user's token.
 */
public class Weibo {
	public static String SERVER = "https://api.weibo.com/2/";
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
}
