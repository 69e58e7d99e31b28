/*
 * Searches one store's goods, sending poi_id, key_words and sort_by after the start offset through
 * StartIdTask, and reads the answer with its own SAX handler. That handler opens a GoodInfo at
 * each goods element, fills it from child elements by local name, and appends it to the list when
 * the goods element closes.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsListHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 名店商品搜索: searches the goods of a famous store. Parameter order: [0] start, [1] poi_id,
 * [2] key_words, [3] sort_by (distance / hot_rate / price); pages of 10. Each &lt;goods&gt;
 * holds goods_id, name, image_url, price and unit.
 */
public class SearchFamousStoreGoodsesTask extends StartIdTask {

	public SearchFamousStoreGoodsesTask() {
		super("search_famous_store_goodses", "poi_id", "key_words", "sort_by");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new MyParser();
	}

	private static class MyParser extends AbsListHandler<GoodInfo> {

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if ("goods".equals(localName))
				info = new GoodInfo();
			// Clearing at every start means a child's text holds only its own characters.
			sb.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			sb.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			// Trimming drops the whitespace and line breaks around each value.
			String text = sb.toString().trim();
			if ("goods".equals(localName)) {
				// A closing goods with no open item adds nothing; info is reset so later children
				// are ignored.
				if (info != null)
					list.add(info);
				info = null;
			} else if (info != null) {
				// goods_id goes into id and image_url into img; children with other names are
				// skipped.
				if ("goods_id".equals(localName))
					info.id = text;
				else if ("name".equals(localName))
					info.name = text;
				else if ("image_url".equals(localName))
					info.img = text;
				else if ("price".equals(localName))
					info.price = text;
				else if ("unit".equals(localName))
					info.unit = text;
			}
			// Clearing after every end keeps text between elements from joining the next value.
			sb.setLength(0);
		}
	}
}
