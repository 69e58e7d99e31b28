/*
 * Holds one feed entry as strings that default to empty. It is Serializable so RssAct can pass it
 * to RssViewAct inside an Intent.
 */
package com.ralvitor.maapin.channel.rss;

import java.io.Serializable;

public class RssItemInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 新闻标题 */
	public String title = "";

	public String link = "";

	/** 描述 */
	public String description = "";

	public String pubDate = "";

	public String source = "";

	/** 新闻作者 */
	public String author = "";

}
