/*
 * Builds the search_client_promotions request for one store page and parses each promotion element
 * into a PromInfo added to the handler's list. setParams must supply three strings before
 * getSubUrl runs. The parser fills the current item from child tags as they close and appends it
 * when promotion closes.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsListHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetPromListByPoiByArrayTask implements IHttpTask<String[]> {

	@Override
	public String getLabel() {
		return "search_client_promotions_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new MyParser();
	}

	@Override
	public String getSubUrl() {
		// args[0] is the start offset, args[1] the page size and args[2] the poi id; for example
		// {"0","10","8"} gives start='0' num='10' and <poi_id>8</poi_id>.
		return "<i n='search_client_promotions' v='3.0' start='" + args[0] + "' num='" + args[1]
				+ "'><poi_id>" + args[2] + "</poi_id></i>";
	}

	private String[] args;

	@Override
	public void setParams(String[] params) {
		this.args = params;
	}

	/**
	 * info, list and sb are inherited from AbsListHandler; of the three overridden methods, only
	 * characters calls its superclass method.
	 */
	private class MyParser extends AbsListHandler<PromInfo> {

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if ("promotion".equals(localName)) {
				info = new PromInfo();
			}
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if ("promotion".equals(localName)) {
				list.add(info);
			} else if ("id".equals(localName)) {
				info.id = sb.toString().trim();
			} else if ("name".equals(localName)) {
				info.name = sb.toString().trim();
			} else if ("info".equals(localName)) {
				info.info = sb.toString().trim();
			} else if ("start_date".equals(localName)) {
				info.startTime = sb.toString().trim();
			} else if ("thru_date".equals(localName)) {
				info.thru_date = sb.toString().trim();
			} else if ("image_url".equals(localName)) {
				info.img = sb.toString().trim();
			}
			sb.setLength(0);
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			sb.append(ch, start, length);
		}
	}

}
