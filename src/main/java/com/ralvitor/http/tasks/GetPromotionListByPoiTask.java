/*
 * Fetches one shop's promotions through a hand-written SAX handler. Each promotion start tag opens
 * a new PromInfo, the trimmed text of its child elements fills the matching fields, and the
 * closing promotion tag appends the PromInfo to the inherited list.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsListHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 商家的促销列表: the promotions of one shop. Parameter order: [0] start, [1] poi_id; pages of 10.
 * Each &lt;promotion&gt; holds id, name, info, start_date, thru_date and image_url.
 */
public class GetPromotionListByPoiTask extends StartIdTask {

	public GetPromotionListByPoiTask() {
		super("get_promotion_list_by_poi", "poi_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new MyParser();
	}

	private static class MyParser extends AbsListHandler<PromInfo> {

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if ("promotion".equals(localName))
				info = new PromInfo();
			// The buffer is cleared at every start tag, so a field gets only the text that follows
			// its own opening tag.
			sb.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			sb.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			String text = sb.toString().trim();
			if ("promotion".equals(localName)) {
				// Only a promotion that was actually opened is added. Resetting info afterwards
				// makes any child elements outside a promotion get ignored.
				if (info != null)
					list.add(info);
				info = null;
			} else if (info != null) {
				// start_date and image_url are stored in startTime and img. Tags not matched here
				// are dropped.
				if ("id".equals(localName))
					info.id = text;
				else if ("name".equals(localName))
					info.name = text;
				else if ("info".equals(localName))
					info.info = text;
				else if ("start_date".equals(localName))
					info.startTime = text;
				else if ("thru_date".equals(localName))
					info.thru_date = text;
				else if ("image_url".equals(localName))
					info.img = text;
			}
			sb.setLength(0);
		}
	}
}
