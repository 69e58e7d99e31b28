package com.ralvitor.http.params;

/**
 * 修改个人信息参数: the personal details to change; a null field is left as it is.
 */
public class ChangePersonalInfoParams extends AbsParams {

	private static final long serialVersionUID = 1L;

	public String real_name;

	/** "1" = 男, "2" = 女 */
	public String gender;

	public String constellation;

	/** yyyy-MM-dd */
	public String birth;

	public String city_id;

	public String phone;

	public String email;
}
