/*
 * A serializable user record that the response parsers fill field by field. It can also be loaded
 * from another instance with copyInfo, and it is read through getName for a display name and
 * getUserImage for a sized icon URL. Each field starts as an empty string or a fixed default, so
 * readers rarely meet null unless a parser assigns one.
 */
package com.ralvitor.http.info;

import android.text.TextUtils;

import com.ralvitor.application.MPApplication;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;

import java.io.Serializable;

public class UserInfo implements Serializable {
	
	private static final long serialVersionUID = -4173277739558608334L;

	public String status = "";

	public String desc = "";

	/**
	 * Read from MPApplication.appContext each time an instance is constructed, so that context
	 * must already be set when a UserInfo is created.
	 */
	public String userid = MPApplication.appContext.userId;

	public String username = "";

	public String image = "";

	public String detailScope = "";

	public String footPrintScope = "";

	public String conf = "";

	public String relationId = "0";

	public boolean isFriend = false;

	public boolean isChexked = false;

	public String realName = "";

	public String gender = "男";

	public String genderId = "1";

	public String constellationId = "10";

	public String birth = "";

	public String cityId = "";

	public String cityName = "";

	public String phone = "";

	public String eamil = "";

	/**
	 * Overwrites this object with the given one's values. detailScope, footPrintScope, conf,
	 * relationId and genderId are not copied and keep their current values.
	 */
	public void copyInfo(UserInfo info) {
		status = info.status;
		desc = info.desc;
		userid = info.userid;
		username = info.username;
		image = info.image;
		isFriend = info.isFriend;
		isChexked = info.isChexked;
		realName = info.realName;
		gender = info.gender;
		constellationId = info.constellationId;
		birth = info.birth;
		cityId = info.cityId;
		cityName = info.cityName;
		phone = info.phone;
		eamil = info.eamil;

	}

	public String getName() {
		// Prefers realName and falls back to username when realName is null or empty; the result
		// can still be empty if both are.
		return TextUtils.isEmpty(realName) ? username : realName;
	}
	
	public String getUserImage(){
		// An empty or null image is returned unchanged; only a non-empty URL goes through
		// getSizedImg with the user icon size.
		return TextUtils.isEmpty(image)?image:YeetouchUtil.getSizedImg(image, ImageManager.UserIconSize.getSize());
	}

}
