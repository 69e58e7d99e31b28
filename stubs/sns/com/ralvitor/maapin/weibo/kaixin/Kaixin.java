// Stand-in for the Kaixin SDK (a sign-in and posting service): a plain replacement holding only
// what the app calls. It answers as the SDK would, from memory, with no network.
package com.ralvitor.maapin.weibo.kaixin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvitor.maapin.weibo.kaixin.exception.KaixinAuthError;
import com.ralvitor.maapin.weibo.kaixin.listener.KaixinAuthListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's single instance, holding the signed-in user's tokens and sending REST requests.
 * The stand-in serves "/records/add.json" (post a record, with an optional photo stream): it
 * checks the token and its expiry and the content, reads the photo, and answers with JSON as
 * the service does: {"rid":...} on success, {"error_code":...,"error":...} otherwise.
 */
public class Kaixin {
	/** Records the stand-in service accepted, oldest first: {content, photo size in bytes or ""}. */
	public static final List<String[]> POSTED = Collections.synchronizedList(new ArrayList<String[]>());

	private static Kaixin instance;
	private static long nextId = 100000L;
	private String accessToken;
	private String refreshToken;
	/** When the access token expires, in ms since the epoch; 0 = never set. */
	private long accessExpires;

	public static synchronized Kaixin getInstance() {
		if (instance == null) {
			instance = new Kaixin();
		}
		return instance;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setRefreshToken(String token) {
		refreshToken = token;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	/** Seconds from now until the access token expires; "0" or empty means no expiry. */
	public void setAccessExpiresIn(String expiresIn) {
		long s = 0;
		if (!TextUtils.isEmpty(expiresIn)) {
			try {
				s = Long.parseLong(expiresIn.trim());
			} catch (NumberFormatException e) {
				s = 0;
			}
		}
		setAccessExpiresIn(s);
	}

	public void setAccessExpiresIn(long expiresIn) {
		accessExpires = expiresIn == 0 ? 0 : System.currentTimeMillis() + expiresIn * 1000L;
	}

	/**
	 * Signs the user in with account and password and reports to the listener: onAuthComplete
	 * with uid, access_token, refresh_token and expires_in (seconds), which are also kept here;
	 * onAuthError when the account or password is empty. The stand-in accepts any non-empty
	 * account and password.
	 */
	public void authorize(Context context, String username, String password, KaixinAuthListener listener) {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			listener.onAuthError(new KaixinAuthError("invalid_grant", "username or password is empty"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("uid", String.valueOf(Math.abs(username.hashCode())));
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("refresh_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "2592000");
		setAccessToken(values.getString("access_token"));
		setRefreshToken(values.getString("refresh_token"));
		setAccessExpiresIn(values.getString("expires_in"));
		listener.onAuthComplete(values);
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(accessToken) && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String uploadContent(Context context, String restInterface, Bundle params, Map<String, Object> photos)
			throws FileNotFoundException, MalformedURLException, IOException {
		if (restInterface == null || !restInterface.startsWith("/")) {
			throw new MalformedURLException("bad interface: " + restInterface);
		}
		if (!"/records/add.json".equals(restInterface)) {
			return error(404, "interface not found");
		}
		if (!isSessionValid()) {
			return error(401, "invalid or expired access token");
		}
		String content = params == null ? null : params.getString("content");
		if (TextUtils.isEmpty(content)) {
			return error(400, "content is empty");
		}
		String size = "";
		if (photos != null) {
			for (Object v : photos.values()) {
				if (v instanceof InputStream) {
					InputStream in = (InputStream) v;
					long n = 0;
					try {
						byte[] buf = new byte[4096];
						int r;
						while ((r = in.read(buf)) != -1) {
							n += r;
						}
					} finally {
						in.close();
					}
					size = String.valueOf(n);
				}
			}
		}
		long id;
		synchronized (Kaixin.class) {
			id = nextId++;
		}
		POSTED.add(new String[] { content, size });
		return "{\"rid\":\"" + id + "\"}";
	}

	private static String error(int code, String msg) {
		return "{\"error_code\":" + code + ",\"error\":\"" + msg + "\"}";
	}
}
