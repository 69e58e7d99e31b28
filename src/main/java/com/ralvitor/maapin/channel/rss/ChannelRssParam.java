/*
 * Paging parameters for a channel request: a Page size and offset, plus the channel id.
 */
package com.ralvitor.maapin.channel.rss;

import com.ralvitor.logic.fam.Page;

public class ChannelRssParam extends Page {
	public ChannelRssParam(int pageSize, int start, String channelId) {
		super(pageSize, start);
		this.channelId = channelId;
	}

	public String channelId = "";
}
