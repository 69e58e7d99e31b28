package com.ralvitor.http.info;

import com.ralvitor.maapin.base.theme.IThemeData;
import com.ralvitor.util.YeetouchUtil;

import java.io.Serializable;

/**
 * 焦点图: a picture on a client's home page. A tap opens the web page {@code action_name} when
 * {@code action_type} is "link", else the detail named by {@code action_name} (e.g.
 * "get_promotion_detail") of the item {@code tab_id}. Theme item TYPE_FOCUS_DETAIL; it has no text
 * of its own.
 */
public class FocusInfo implements Serializable, IThemeData {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String tab_id = "";

	public String tab_name = "";

	public String action_type = "";

	public String action_name = "";

	public String image_url = "";

	@Override
	public ItemType getType() {
		return ItemType.TYPE_FOCUS_DETAIL;
	}

	@Override
	public String getInfo() {
		return "";
	}

	@Override
	public String getName() {
		return "";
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
