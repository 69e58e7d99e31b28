package com.ralvitor.http.info;

/**
 * 群组成员: a user of a group; {@code isAdmin} marks the group's administrators.
 */
public class GpUserInfo extends UserInfo {

	private static final long serialVersionUID = 1L;

	public boolean isAdmin = false;
}
