package com.ralvitor.http.params;

/**
 * 手机绑定参数: the phone number and the code sent to it ("" when asking for the code).
 */
public class UserBindParams extends AbsParams {

	private static final long serialVersionUID = 1L;

	public String phone;

	public String code;

	public UserBindParams(String phone, String code) {
		this.phone = phone;
		this.code = code;
	}
}
