// Stand-in for the Tencent Weibo SDK (a sign-in and posting service): a plain replacement holding
// only what the app calls. It answers as the SDK would, from memory, with no network.
package com.ralvitor.maapin.weibo.tencent.service;

import com.ralvitor.maapin.weibo.tencent.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Signs the user in by OAuth (request token, the authorize page, access token) and posts to the
 * user's Tencent Weibo timeline with the user's OAuth token and secret. Answers
 * are in the service's format ("json" or "xml"): ret 0 and the new id on success; ret 1
 * (bad parameter), 3 (bad token) or 4 (server: picture missing) otherwise.
 */
public class QQWeibo {
	/** Posts the stand-in service accepted, oldest first: {content, picture path or ""}. */
	public static final List<String[]> POSTED = Collections.synchronizedList(new ArrayList<String[]>());

	private static long nextId = 50000000L;

	/** The request tokens handed out and not yet exchanged: token → secret. */
	private static final Map<String, String> REQUEST_TOKENS = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * Step 1 of the OAuth sign-in: a request token {token, secret} for the application (key,
	 * secret); null when the application key is empty. callbackUrl "null" means the page shows
	 * the verifier (授权码) instead of calling back.
	 */
	public String[] getRequestToken(String appKey, String appSecret, String callbackUrl) {
		if (TextUtil.isEmpty(appKey) || TextUtil.isEmpty(appSecret)) {
			return null;
		}
		String[] t = { UUID.randomUUID().toString().replace("-", ""), UUID.randomUUID().toString().replace("-", "") };
		REQUEST_TOKENS.put(t[0], t[1]);
		return t;
	}

	/** Step 2: the page where the user signs in and allows the application. */
	public String getAuthorizeUrl(String requestToken) {
		return "https://qq-weibo.example/authorize?oauth_token=" + requestToken;
	}

	/**
	 * Step 3: the access token {token, secret} for a request token the user allowed, with the
	 * verifier (授权码, six digits) the page showed; null for an unknown or used request token or a
	 * bad verifier. A request token is good for one exchange.
	 */
	public String[] getAccessToken(String requestToken, String requestSecret, String verifier) {
		if (TextUtil.isEmpty(requestToken) || verifier == null || !verifier.matches("[0-9]{6}")) {
			return null;
		}
		String secret = REQUEST_TOKENS.get(requestToken);
		if (secret == null || !secret.equals(requestSecret)) {
			return null;
		}
		REQUEST_TOKENS.remove(requestToken);
		return new String[] { UUID.randomUUID().toString().replace("-", ""), UUID.randomUUID().toString().replace("-", "") };
	}

	/** Posts a text. */
	public String add(String token, String secret, String format, String content, String clientIp) {
		return post(token, secret, format, content, clientIp, null);
	}

	/** Posts a text with a picture (the first of picPaths, a local file). */
	public String addWithPic(String token, String secret, String format, String content, String clientIp,
			String[] picPaths) {
		if (picPaths == null || picPaths.length == 0 || TextUtil.isEmpty(picPaths[0])) {
			return answer(format, 1, 1, "pic is empty", null);
		}
		if (!new File(picPaths[0]).isFile()) {
			return answer(format, 4, 70, "pic not found", null);
		}
		return post(token, secret, format, content, clientIp, picPaths[0]);
	}

	private String post(String token, String secret, String format, String content, String clientIp, String pic) {
		if (TextUtil.isEmpty(token) || TextUtil.isEmpty(secret)) {
			return answer(format, 3, 1, "check sign error", null);
		}
		if (TextUtil.isEmpty(content) || content.length() > 140) {
			return answer(format, 1, 4, "content is empty or longer than 140", null);
		}
		if (TextUtil.isEmpty(clientIp)) {
			return answer(format, 1, 1, "clientip is empty", null);
		}
		long id;
		synchronized (QQWeibo.class) {
			id = nextId++;
		}
		POSTED.add(new String[] { content, pic == null ? "" : pic });
		return answer(format, 0, 0, "ok", String.valueOf(id));
	}

	private static String answer(String format, int ret, int errcode, String msg, String id) {
		long time = System.currentTimeMillis() / 1000;
		if ("xml".equalsIgnoreCase(format)) {
			return "<root><ret>" + ret + "</ret><msg>" + msg + "</msg><errcode>" + errcode + "</errcode>"
					+ (id == null ? "<data/>" : "<data><id>" + id + "</id><time>" + time + "</time></data>") + "</root>";
		}
		return "{\"ret\":" + ret + ",\"msg\":\"" + msg + "\",\"errcode\":" + errcode + ",\"data\":"
				+ (id == null ? "null" : "{\"id\":\"" + id + "\",\"time\":" + time + "}") + "}";
	}
}
