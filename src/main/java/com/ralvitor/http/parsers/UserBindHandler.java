package com.ralvitor.http.parsers;

/**
 * 手机绑定结果 (send code / bind): {@code <flg>0</flg>} means done, {@code <desc>} is shown.
 */
public class UserBindHandler extends ResultHandler {

	/** "0" = the code was sent / the phone is bound. */
	public String flg = "";

	@Override
	protected void onElement(String name, String text) {
		if ("flg".equals(name))
			flg = text;
	}
}
