package com.ralvitor.http.parsers;

import com.ralvitor.http.info.CreditCardInfo;

/**
 * 我的信用卡 (打折站): one CreditCardInfo per {@code <credit_card>} element. Children are copied into the
 * same-named public fields (SimpleXMLHandler).
 */
public class GetMyCreditCardHandler extends SimpleTaskHandler<CreditCardInfo> {

	public GetMyCreditCardHandler() {
		super(CreditCardInfo.class, true, "credit_card");
	}
}
