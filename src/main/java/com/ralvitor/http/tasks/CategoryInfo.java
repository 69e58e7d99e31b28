package com.ralvitor.http.tasks;

import java.io.Serializable;

/**
 * 商户分类: a poi category; {@code parent_id} "0" = first level.
 */
public class CategoryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String name = "";

	public String parent_id = "0";
}
