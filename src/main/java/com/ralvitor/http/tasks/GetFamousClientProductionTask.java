/*
 * Requests one page of clients linked to a given production and parses the XML reply into a list
 * of PoiInfo. setParams takes a two-element array, the start offset and then the production id,
 * and getSubUrl puts both into the request with a fixed page size of 10. MyHandler creates a
 * PoiInfo at each <poi> start tag, fills it as its leaf tags close and adds it to the inherited
 * list when </poi> closes.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsListHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetFamousClientProductionTask implements IHttpTask<String[]>
{
	private String[] parms;

	@Override
	public void setParams(String[] params)
	{
		parms = params;
	}

	@Override
	public String getLabel()
	{
		return "clients_with_production_v_3_0";
	}

	@Override
	public String getSubUrl()
	{
		// parms[0] is the start offset and parms[1] the production id; setParams has to run first,
		// and an array with fewer than two entries throws ArrayIndexOutOfBoundsException.
		return String.format("<i n='clients_with_production' v='3.0' start='%s' num='10'><production_id>%s</production_id></i>", parms[0], parms[1]);
	}

	@Override
	public AbsHandler<?> getParser()
	{
		return new MyHandler();
	}

	public static class MyHandler extends AbsListHandler<PoiInfo>
	{
		private StringBuilder sb = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			super.startElement(uri, localName, qName, attributes);
			if ("poi".equals(localName))
			{
				// Each <poi> gets its own object, so entries already added to the list are not
				// overwritten.
				info = new PoiInfo();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException
		{
			super.characters(ch, start, length);
			sb.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			super.endElement(uri, localName, qName);

			// The buffer is emptied after every end tag, so each leaf's trimmed text is only its
			// own content; tags not listed here are ignored.
			if ("poi_id".equals(localName))
			{
				info.id = sb.toString().trim();
			} else if ("name".equals(localName))
			{
				info.name = sb.toString().trim();
			} else if ("addr".equals(localName))
			{
				info.addr = sb.toString().trim();
			} else if ("kpi_level".equals(localName))
			{
				info.kpi_level = sb.toString().trim();
			} else if ("promotion_num".equals(localName))
			{
				info.promotion_num = sb.toString().trim();
			} else if ("goods_num".equals(localName))
			{
				info.goods_num = sb.toString().trim();
			} else if ("is_authen".equals(localName))
			{
				info.is_authen = sb.toString().trim();
			} else if ("image_url".equals(localName))
			{
				info.image_url = sb.toString().trim();
			} else if ("distance".equals(localName))
			{
				info.distance = sb.toString().trim();
			} else if ("biz_type".equals(localName))
			{
				info.biz_type = sb.toString().trim();
			} else if ("poi".equals(localName))
			{
				list.add(info);
			}
			sb.setLength(0);
		}
	}
}
