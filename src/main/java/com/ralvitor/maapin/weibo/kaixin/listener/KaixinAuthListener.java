package com.ralvitor.maapin.weibo.kaixin.listener;

import android.os.Bundle;

import com.ralvitor.maapin.weibo.kaixin.exception.KaixinAuthError;

/**
 * 某些功能需要用户授权后才能使用，当对应的授权操作完成后，给注册的listener返回相应操作的结果。
 * 
 */
public interface KaixinAuthListener {
	/**
	 * login success!!
	 * 
	 * values must contains uid and access_token
	 * 
	 * @param values
	 *            登录信息
	 */
	public void onAuthComplete(Bundle values);

	/**
	 * authorize failed.
	 * 
	 */
	public void onAuthError(KaixinAuthError error);

	/**
	 * authorize cancel
	 * 
	 */
	public void onAuthCancel(Bundle values);

	/**
	 * 取消授权或登录
	 * 
	 */
	public void onAuthCancelLogin();

}
