/*
 * A SAX handler that turns a goods list reply into GoodInfo objects in list. Text of each child
 * element is read from the buffer inherited from AbsTaskHandler. Elements inside a goods element
 * fill that good's own fields. poi_id, poi_lon, poi_lat, poi_name, poi_addr and distance outside
 * goods fill good.poi of whichever good is current.
 */
package com.ralvitor.http.parsers;

import com.ralvitor.http.info.GoodInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetGoodsListByPoiidHandler extends AbsTaskHandler {

	/**
	 * Refers to the most recent goods element. After a goods element closes it is already in list,
	 * so poi fields arriving later change that listed good; poi fields before the first goods go
	 * to an object that is never listed.
	 */
	private GoodInfo good = new GoodInfo();

	public ArrayList<GoodInfo> list = new ArrayList<GoodInfo>();

	
	@Override
	public void startElement( String uri, String localName,
			String qName, Attributes attributes)
			throws SAXException {
		if ("goods".equals(localName)) {
			good = new GoodInfo();
			in_goods = true;
		} 
	}

	 
	/**
	 * True from a goods start tag to its end tag; it decides whether a closing tag sets a goods
	 * field or a poi field.
	 */
	private boolean in_goods = false;

	@Override
	public void endElement( String uri, String localName,
			String qName) throws SAXException {

		// Handled before the in_goods check and clears the flag, so the closing goods tag itself
		// is never treated as a field.
		if ("goods".equals(localName)) {
			list.add(good);
			in_goods = false;
			
		} 
		
		
		if (in_goods) {
			if ("id".equals(localName)) {
				good.id = buffer.toString().trim();
			} else if ("name".equals(localName)) {
				good.name = buffer.toString().trim();
			} else if ("info".equals(localName)) {
				good.info = getBuffer();
			} else if ("price".equals(localName)) {
				good.price = buffer.toString().trim();
			} else if ("lasted_edit_time".equals(localName)) {
				good.lastEditTime = buffer.toString().trim();
			} else if ("image_url".equals(localName)) {
				good.img = buffer.toString().trim();
			} else if ("info".equals(localName)) {
				good.info = buffer.toString().trim();
			} else if ("unit".equals(localName)) {
				good.unit = buffer.toString().trim();
			}
		} else if ("poi_id".equals(localName)) {
			good.poi.id = buffer.toString().trim();
		} else if ("poi_lon".equals(localName)) {
			good.poi.poi_lon = buffer.toString().trim();
		} else if ("poi_lat".equals(localName)) {
			good.poi.poi_lat = buffer.toString().trim();
		} else if ("poi_name".equals(localName)) {
			good.poi.name = buffer.toString().trim();
		} else if ("poi_addr".equals(localName)) {
			good.poi.addr = buffer.toString().trim();
		} else if ("distance".equals(localName)) {
			good.poi.distance = buffer.toString().trim();
		}

		// Called after the fields are read, so any buffer handling in AbsTaskHandler happens only
		// once this element's text has been used.
		super.endElement(uri, localName, qName);
	}
}
