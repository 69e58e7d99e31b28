package com.ralvitor.maapin.traffic;

import java.io.Serializable;

/**
 * One route found by TrafficMainAct, as the route list (TrafficDetailAct) shows it: the start and
 * end labels, the route's overview and the text of each step (step 0 is the departure and is not
 * listed).
 */
public class TrafficDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String start;
	public String end;
	/** 路线概述 */
	public String describe;
	/** 每一步的说明 */
	public String[] steps;
}
