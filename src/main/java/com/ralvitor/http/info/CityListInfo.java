package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 城市: id and name of a city (or province) of the city list.
 */
public class CityListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String name = "";
}
