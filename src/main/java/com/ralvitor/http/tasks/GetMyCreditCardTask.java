package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetMyCreditCardHandler;

/**
 * 打折站-获取信用卡列表（当前登录用户的信用卡设置）。结果为 GetMyCreditCardHandler.list。
 */
public class GetMyCreditCardTask implements IHttpTask<String> {

	@Override
	public String getLabel() {
		return "get_my_credit_cards_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetMyCreditCardHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_my_credit_cards' v='3.0'></i>";
	}

	/**
	 * This request takes no parameters, so any value passed is ignored.
	 */
	@Override
	public void setParams(String params) {
	}

}
