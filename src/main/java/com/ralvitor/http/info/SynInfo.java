package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 同步(sns)信息: one micro-blog platform the user may share to: its name ({@code sns}), label,
 * icons, binding state ({@code state}, "0" = not bound) and the tokens of the binding.
 */
public class SynInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String title = "";

	/** off / on icon urls */
	public String syn0mg = "";

	public String syn1mg = "";

	/** "0" = not bound, other = bound */
	public String state = "0";

	/** platform name: "sina", "renren", "kaixin", "qq" ... */
	public String sns = "";

	public String icon = "";

	/** local off / on icons */
	public int intResOn;

	public int intResOff;

	public String accessToken = "";

	public String accessSecret = "";

	public String refreshToken = "";

	public String expiresIn = "";

	/**
	 * True when the user has bound this platform: a state other than "0" or an access token.
	 */
	public boolean isSynced() {
		return (state != null && state.length() > 0 && !"0".equals(state))
				|| (accessToken != null && accessToken.length() > 0);
	}
}
