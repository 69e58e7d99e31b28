package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 区域: one area of a famous building; {@code k} is its short name, {@code v} its description.
 */
public class ZoneInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String k = "";

	public String v = "";
}
