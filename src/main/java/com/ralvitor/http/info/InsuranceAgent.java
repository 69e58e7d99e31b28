package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 保险代理: an insurance agent (policy or claim queries go to it).
 */
public class InsuranceAgent implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String name = "";

	public String phone = "";

	public String url = "";

	public String image_url = "";
}
