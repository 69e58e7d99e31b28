package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 推送: the latest push message: its text ({@code name}), when it was sent ({@code created_at},
 * the start of the next poll) and {@code app_name}, which carries the push hours as a comma
 * separated list (e.g. "9,12,20").
 */
public class PushInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String name = "";

	public String created_at = "";

	public String app_name = "";
}
