package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 频道内容: one entry of a channel (a link, an app, a place, an rss feed ...). Travels as
 * EXTRA_CHANNEL_ITEM. Public String fields named like the XML children of {@code <info>}, filled by
 * reflection; coordinates are decimal degrees in text.
 */
public class ChannelContent implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String channel_id = "";

	public String name = "";

	/** 描述; for rss channels the feed url */
	public String desc = "";

	public String image_url = "";

	public String pub_date = "";

	public String url = "";

	public String phone = "";

	public String addr = "";

	public String lat = "";

	public String lon = "";

	public String poi_id = "";

	public String poi_addr = "";

	public String poi_lat = "";

	public String poi_lon = "";

	public String biz_type = "";

	public String distance = "";
}
