// Stand-in for the Sina Weibo SDK (a sign-in and posting service): a plain replacement holding only
// what the app calls. It answers as the SDK would, from memory, with no network.
package com.ralvitor.maapin.weibo.sina.net;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Sends one API request and reports the answer to a listener. The stand-in serves
 * statuses/update.json and statuses/upload.json: it checks the token, the text (at most 140
 * characters) and, for upload, the picture file, then answers with the new status as JSON. It
 * answers on the calling thread (the app calls it from a worker thread).
 */
public class AsyncWeiboRunner {
	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onError(WeiboException e);
	}

	private static long nextId = 3400000000L;
	private final Weibo weibo;

	public AsyncWeiboRunner(Weibo weibo) {
		this.weibo = weibo;
	}

	public void request(Context context, String url, WeiboParameters params, String httpMethod, RequestListener listener) {
		try {
			String resp = answer(url, params, httpMethod);
			if (listener != null) {
				listener.onComplete(resp);
			}
		} catch (WeiboException e) {
			if (listener != null) {
				listener.onError(e);
			}
		} catch (IOException e) {
			if (listener != null) {
				listener.onIOException(e);
			}
		}
	}

	private String answer(String url, WeiboParameters params, String method) throws WeiboException, IOException {
		AccessToken t = weibo.getAccessToken();
		if (t == null || TextUtils.isEmpty(t.getToken())) {
			throw new WeiboException("invalid_access_token", 21332);
		}
		boolean upload = url != null && url.endsWith("statuses/upload.json");
		boolean update = url != null && url.endsWith("statuses/update.json");
		if (!upload && !update) {
			throw new WeiboException("request api not found", 10020);
		}
		if (!"POST".equalsIgnoreCase(method)) {
			throw new WeiboException("HTTP method is not suported for this request", 10021);
		}
		String status = params.getValue("status");
		if (TextUtils.isEmpty(status)) {
			throw new WeiboException("content is null", 20008);
		}
		if (status.length() > 140) {
			throw new WeiboException("text too long, please input text less than 140 characters", 20012);
		}
		String pic = "";
		if (upload) {
			pic = params.getValue("pic");
			if (TextUtils.isEmpty(pic)) {
				throw new WeiboException("pic is null", 20006);
			}
			if (!new File(pic).isFile()) {
				throw new FileNotFoundException(pic);
			}
		}
		long id;
		synchronized (AsyncWeiboRunner.class) {
			id = nextId++;
		}
		Weibo.POSTED.add(new String[] { status, pic });
		return "{\"id\":" + id + ",\"text\":\"" + json(status) + "\"" + (upload ? ",\"original_pic\":\"" + json(new File(pic).getName()) + "\"" : "") + "}";
	}

	private static String json(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
