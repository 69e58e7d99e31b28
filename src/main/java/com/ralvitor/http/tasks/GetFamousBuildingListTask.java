/*
 * Requests the list of famous buildings, which takes no parameters, and parses each <building>
 * element of the reply into a BuildingSimple through the shared SimpleXMLHandler.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BuildingSimple;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

public class GetFamousBuildingListTask implements IHttpTask
{
	private String type;
	
	/**
	 * No parameters are kept, because the request body is fixed.
	 */
	@Override
	public void setParams(Object params)
	{
	}

	@Override
	public String getLabel()
	{
		return "get_famous_buildings_v_3_0";
	}

	@Override
	public String getSubUrl()
	{
		return String.format("<i n='get_famous_buildings' v='3.0'></i>");
	}

	@Override
	public AbsHandler<?> getParser()
	{
		return new SimpleXMLHandler<BuildingSimple>(BuildingSimple.class, true, "building");
	}

}
