package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 我的隐私设置: who may see the user's details and footprints (scope codes).
 */
public class MyPrivicyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 个人资料可见范围 */
	public String detail_scope = "";

	/** 足迹可见范围 */
	public String foot_print_scope = "";
}
