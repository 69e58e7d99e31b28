// Stand-in for the Renren SDK (a sign-in and posting service): a plain replacement holding only
// what the app calls. It answers as the SDK would, from memory, with no network.
package com.ralvitor.maapin.weibo.renren;

import android.content.Context;
import android.text.TextUtils;

import com.ralvitor.maapin.weibo.renren.exception.RenrenError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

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

	/**
	 * Signs the user in with account and password (password flow) and keeps the access token
	 * issued, which is returned. The stand-in accepts any non-empty account and password.
	 */
	public String authorize(String username, String password, Context context) {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			throw new RenrenError(RenrenError.ERROR_CODE_PARAMETER_ERROR, "username or password is empty");
		}
		updateAccessToken(UUID.randomUUID().toString().replace("-", ""), context);
		return accessToken;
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
