package com.ralvitor.http.params;

/**
 * 注册参数: user name, password, email and a short self introduction.
 */
public class RegParams extends AbsParams {

	private static final long serialVersionUID = 1L;

	public String user_name;

	public String password;

	public String email;

	/** 个人简介 */
	public String intro;

	public RegParams(String userName, String password, String email, String intro) {
		this.user_name = userName;
		this.password = password;
		this.email = email;
		this.intro = intro;
	}
}
