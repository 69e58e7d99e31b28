package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.SynInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.ResultHandler;

/**
 * 同步sns绑定: tells the server that the logged-in user bound (state other than "0") or unbound
 * one SNS platform, with the tokens of the binding. The result is a ResultHandler (desc is shown).
 */
public class SynWithSnsTask implements IHttpTask<SynInfo> {

	private SynInfo syn;

	@Override
	public String getLabel() {
		return "syn_with_sns_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new ResultHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='syn_with_sns' v='3.0'>"
				+ "<sns_name>" + enc(syn.sns) + "</sns_name>"
				+ "<state>" + enc(syn.state) + "</state>"
				+ "<access_token>" + enc(syn.accessToken) + "</access_token>"
				+ "<access_secret>" + enc(syn.accessSecret) + "</access_secret>"
				+ "<refresh_token>" + enc(syn.refreshToken) + "</refresh_token>"
				+ "<expires_in>" + enc(syn.expiresIn) + "</expires_in>"
				+ "</i>";
	}

	@Override
	public void setParams(SynInfo syn) {
		this.syn = syn;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
