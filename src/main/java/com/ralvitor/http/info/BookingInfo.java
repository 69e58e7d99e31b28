package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 订阅/预订: one entry of the subscribe-and-call list (a shop with its icon and phone).
 */
public class BookingInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String name = "";

	public String image_url = "";

	public String phone = "";
}
