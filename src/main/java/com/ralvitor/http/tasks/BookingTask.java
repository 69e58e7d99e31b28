package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BookingInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 预约呼叫: the places a user can book by phone (name, image_url, phone). Each &lt;booking&gt; of the answer becomes a BookingInfo whose fields are named like its
 * child elements.
 */
public class BookingTask implements IHttpTask<String> {

	@Override
	public String getLabel() {
		return "get_bookings_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<BookingInfo>(BookingInfo.class, true, "booking");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_bookings' v='3.0'></i>";
	}

	/**
	 * The request takes no parameters, so any value passed is ignored.
	 */
	@Override
	public void setParams(String params) {
	}

}
