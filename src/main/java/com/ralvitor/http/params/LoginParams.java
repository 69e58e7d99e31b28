/*
 * Holds the user name and password for a login request; the constructor sets both public fields.
 */
package com.ralvitor.http.params;

/**
 * 登录参数: user name and password.
 */
public class LoginParams extends AbsParams {

	private static final long serialVersionUID = 1L;

	public String user_name;

	public String password;

	public LoginParams(String userName, String password) {
		// The field keeps the snake_case name of the request element it fills.
		this.user_name = userName;
		this.password = password;
	}
}
