package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 信用卡 (打折站): a credit card the discounts may require; {@code is_mine} marks the cards the user
 * holds ("1").
 */
public class CreditCardInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String name = "";

	public String bank_name = "";

	public String image_url = "";

	public String is_mine = "0";
}
