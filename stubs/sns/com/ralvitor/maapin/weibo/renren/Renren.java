// Stand-in for the Renren SDK (a sign-in and posting service): a plain replacement holding only
// what the app calls. It answers as the SDK would, from memory, with no network.
package com.ralvitor.maapin.weibo.renren;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's entry point for one application (key, secret, app id) and the signed-in user's
 * access token.
 */
public class Renren {
	/** Feed entries the stand-in service accepted, oldest first: {name, description, image}. */
	public static final List<String[]> POSTED = Collections.synchronizedList(new ArrayList<String[]>());

	private final String apiKey, secret, appId;
	private String accessToken;

	public Renren(String apiKey, String secret, String appId, Context context) {
		this.apiKey = apiKey;
		this.secret = secret;
		this.appId = appId;
	}

	public void updateAccessToken(String accessToken, Context context) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getAppId() {
		return appId;
	}

	public boolean isAccessTokenValid() {
		return accessToken != null && accessToken.length() > 0;
	}
}
