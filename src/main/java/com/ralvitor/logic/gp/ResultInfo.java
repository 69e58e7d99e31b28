package com.ralvitor.logic.gp;

/**
 * 发表结果: id of what was created (e.g. the new group message) and the message for the user.
 */
public class ResultInfo {

	public String id = "";

	public String desc = "";
}
