package com.ralvitor.http.info;

import com.ralvitor.maapin.base.theme.IThemeData;
import com.ralvitor.util.YeetouchUtil;

import java.io.Serializable;

/**
 * 公告/资讯. As a theme item it is TYPE_BULLETIN_DETAIL; {@code remark} is its latest remark
 * (id "" = none).
 */
public class BulletinInfo implements Serializable, IThemeData {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String name = "";

	public String info = "";

	public String image_url = "";

	/** 是否推荐 */
	public String is_recommended = "";

	/** 回复数 */
	public String reply_counts = "0";

	/** 发布时间 */
	public String created_at = "";

	public RemarkInfo remark = new RemarkInfo();

	@Override
	public ItemType getType() {
		return ItemType.TYPE_BULLETIN_DETAIL;
	}

	@Override
	public String getInfo() {
		return info;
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
