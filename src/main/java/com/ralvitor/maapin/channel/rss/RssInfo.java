/*
 * Holds a parsed feed: channel-level strings plus its item list. RssHandler fills only items.
 */
package com.ralvitor.maapin.channel.rss;

import java.util.ArrayList;

public class RssInfo {

	/** 标题 */
	public String title = "";

	public String link = "";

	/** 地址 */
	public String url = "";

	public String language = "";

	public String docs = "";

	/** 生产 */
	public String generator = "";

	/** 项 */
	public ArrayList<RssItemInfo> items = new ArrayList<RssItemInfo>();
}
