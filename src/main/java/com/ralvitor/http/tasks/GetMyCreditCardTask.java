/*
 * Fetches the logged-in user's credit card settings; the constructor names the request, and
 * GetMyCreditCardHandler reads the answer.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetMyCreditCardHandler;

/**
 * 打折站-获取信用卡列表（当前登录用户的信用卡设置）。结果为 GetMyCreditCardHandler.list。
 */
public class GetMyCreditCardTask extends SimpleTask<String> {

	public GetMyCreditCardTask() {
		super("get_my_credit_cards");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetMyCreditCardHandler();
	}
}
