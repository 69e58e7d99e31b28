package com.ralvitor.http.params;

/**
 * 邀请好友参数: the channel of the invitation, the email (the friend's address for a plain mail
 * invitation, else the user's mailbox whose contacts are invited) and the mailbox password.
 */
public class UserInviteParams extends AbsParams {

	private static final long serialVersionUID = 1L;

	/**
	 * {label, channel} of each way to invite, in the order of the invite list. The first one sends
	 * one mail and needs no password.
	 */
	public static final String[][] CHANNELS = {
			{ "邮件邀请", "email" },
			{ "邀请新浪邮箱好友", "sina" },
			{ "邀请网易163邮箱好友", "163" },
			{ "邀请QQ邮箱好友", "qq" },
			{ "邀请搜狐邮箱好友", "sohu" },
			{ "邀请Gmail好友", "gmail" },
			{ "邀请Hotmail好友", "hotmail" } };

	public String channel;

	public String email;

	public String password;
}
