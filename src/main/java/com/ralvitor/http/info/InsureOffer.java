package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 保险报价: an insurance offer made to the user.
 */
public class InsureOffer implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String name = "";

	public String company = "";

	public String price = "";

	public String info = "";

	public String created_at = "";
}
