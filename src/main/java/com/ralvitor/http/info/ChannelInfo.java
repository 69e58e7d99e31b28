package com.ralvitor.http.info;

import com.ralvitor.maapin.base.theme.IThemeData;
import com.ralvitor.util.YeetouchUtil;

import java.io.Serializable;

/**
 * 频道: travels as EXTRA_CHANNEL; {@code channel_type} picks the screen that shows it. Fields are
 * public Strings named like the XML elements (filled by reflection). Theme item TYPE_CHANNEL.
 */
public class ChannelInfo implements Serializable, IThemeData {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String name = "";

	public String style = "";

	public String image_url = "";

	public String channel_type = "";

	@Override
	public ItemType getType() {
		return ItemType.TYPE_CHANNEL;
	}

	@Override
	public String getInfo() {
		return "";
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getPrice() {
		return "";
	}

	@Override
	public String getImageUrl(String type) {
		return YeetouchUtil.getSizedImg(image_url, type);
	}
}
