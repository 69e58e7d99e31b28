package com.ralvitor.http.tasks;

import com.ralvitor.http.info.BookingInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 预约呼叫: the places a user can book by phone (name, image_url, phone). Each &lt;booking&gt; of the answer becomes a BookingInfo whose fields are named like its
 * child elements.
 */
public class BookingTask extends SimpleTask<String> {

	public BookingTask() {
		super("get_bookings");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<BookingInfo>(BookingInfo.class, true, "booking");
	}
}
