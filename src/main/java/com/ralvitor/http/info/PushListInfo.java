package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * A past push message of the push history (one {@code <push>}, filled by reflection).
 */
public class PushListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String name = "";

	public String info = "";

	public String created_at = "";
}
