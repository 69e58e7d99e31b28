// Stand-in for the Tencent Weibo SDK (a sign-in and posting service): a plain replacement holding
// only what the app calls. It answers as the SDK would, from memory, with no network.
package com.ralvitor.maapin.weibo.tencent.util;

/**
 * Text helpers of the SDK.
 */
public class TextUtil {
	/** true for null or "" */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
