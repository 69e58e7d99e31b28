/*
 * Requests a page of bulletins for a poi, with setParams taking [start, num, poi id]. MyHandler
 * creates a BulletinInfo at each bulletin start tag, fills it from child elements and adds it to
 * the inherited list when the bulletin closes.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BulletinInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsListHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetBulletinsListTask implements IHttpTask<String[]>{

	private String[] parms;
	
	@Override
	public String getLabel() {
		return "bulletins_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new MyHandler();
	}

	@Override
	public String getSubUrl() {
		// %s writes a null entry as "null", and nothing is escaped. For example, ["0","10","42"]
		// gives <i n='bulletins' v='3.0' start='0' num='10'><poi_id>42</poi_id></i>.
		return String.format(
				"<i n='bulletins' v='3.0' start='%s' num='%s'>" +
				"<poi_id>%s</poi_id></i>"
				, parms[0], parms[1], parms[2]);
	}

	@Override
	public void setParams(
			String[] t) {
		parms = t;
	}
	
	public static class MyHandler extends AbsListHandler<BulletinInfo>{

		/**
		 * Declares its own builder, so text goes here rather than into any sb inherited from
		 * AbsListHandler.
		 */
		private StringBuilder sb = new StringBuilder();
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if("bulletin".equals(localName))
				info = new BulletinInfo();
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			sb.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			
			// Fields match by element name at any depth, so an id or name anywhere in the reply
			// writes to the current info.
			if("bulletin".equals(localName))
				list.add(info);
			else if("id".equals(localName))
				info.id = sb.toString().trim();
			else if("name".equals(localName))
				info.name = sb.toString().trim();
			else if("info".equals(localName))
				info.info = sb.toString().trim();
			else if("image_url".equals(localName))
				info.image_url = sb.toString().trim();
			else if("is_recommended".equals(localName))
				info.is_recommended = sb.toString().trim();
			else if("reply_counts".equals(localName))
				info.reply_counts = sb.toString().trim();
			else if("created_at".equals(localName))
				info.created_at = sb.toString().trim();
			
			// Cleared after every end tag, so the trimmed text belongs only to the element just
			// closed.
			sb.setLength(0);
		}
		
	}
	
}
