package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 上传头像的结果: the outcome and the address of the new head picture.
 */
public class ChangeHeadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String status = "";

	public String desc = "";

	/** 新头像地址 */
	public String image = "";
}
