/*
 * SAX handler that collects each item element of an RSS document into info.items. Fields are read
 * only between an item's start and end tags, so channel-level title and link never reach an item,
 * and info's own channel fields stay at their defaults. pubDate is reformatted by getNormalData,
 * and the raw text is kept when that returns empty.
 */
package com.ralvitor.maapin.channel.rss;

import com.ralvitor.http.parsers.AbsTaskHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RssHandler extends AbsTaskHandler {
	public RssInfo info = new RssInfo();
	private RssItemInfo item = new RssItemInfo();

	// XML节点标识符
	private boolean item_s = false;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("item".equals(localName)) {
			item = new RssItemInfo();
			// Set at each item start and cleared at its end. It keeps elements outside items, such
			// as the channel title, from writing into the current item.
			item_s = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (item_s) {
			if (localName.equals("title")) {
				item.title = getBuffer();
			} else if (localName.equals("link")) {
				item.link = getBuffer();
			} else if (localName.equals("description")) {
				item.description = getBuffer();
			} else if (localName.equals("pubDate")) {
				// getNormalData returns "" when it cannot read the date, and in that case the
				// feed's original text is stored.
				if (!("".equals(getNormalData(getBuffer())))) {// RFC 822
					item.pubDate = getNormalData(getBuffer());
				} else {
					item.pubDate = getBuffer();
				}
			} else if (localName.equals("source")) {
				item.source = getBuffer();
			} else if (localName.equals("author")) {
				item.author = getBuffer();
			} else if ("item".equals(localName)) {
				info.items.add(item);
				item_s = false;

			}
		}
		super.endElement(uri, localName, qName);
	}

	/**
	 * 处理工具,统一格式
	 */
	public static String getNormalData(String dateText) {
		String result = "";
		String month;
		try {
			// Splitting the text after the comma on single spaces leaves an empty token 0, because
			// a space follows the comma. Token 1 is then the day, 2 the three-letter month, 3 the
			// year and 4 the time. The result reads year年 month月 day日 time.
			if (dateText.substring(dateText.indexOf(",") + 1).split(" ")[2] != null) {
				String monthT = dateText.substring(dateText.indexOf(",") + 1).split(" ")[2];
				if (monthT.equals("Jan")) {
					month = "1";
				} else if (monthT.equals("Feb")) {
					month = "2";
				} else if (monthT.equals("Mar")) {
					month = "3";
				} else if (monthT.equals("Apr")) {
					month = "4";
				} else if (monthT.equals("May")) {
					month = "5";
				} else if (monthT.equals("Jun")) {
					month = "6";
				} else if (monthT.equals("Jul")) {
					month = "7";
				} else if (monthT.equals("Aug")) {
					month = "8";
				} else if (monthT.equals("Sep")) {
					month = "9";
				} else if (monthT.equals("Oct")) {
					month = "10";
				} else if (monthT.equals("Nov")) {
					month = "11";
				} else if (monthT.equals("Dec")) {
					month = "12";
				} else {
					// An unrecognised month returns "" at once, skipping the fallback below, so
					// the caller keeps the raw text.
					return "";
				}
				// Too few tokens throws ArrayIndexOutOfBoundsException here or at index 2, and the
				// text then goes to the fallback below.
				if (dateText.substring(dateText.indexOf(",") + 1).split(" ")[3] != null
						&& dateText.substring(dateText.indexOf(",") + 1).split(" ")[4] != null
						&& dateText.substring(dateText.indexOf(",") + 1).split(" ")[4] != null) {
					result = dateText.substring(dateText.indexOf(",") + 1).split(" ")[3]
							+ "年 "
							+ month
							+ "月 "
							+ dateText.substring(dateText.indexOf(",") + 1).split(" ")[1]
							+ "日 "
							+ dateText.substring(dateText.indexOf(",") + 1).split(" ")[4];
				} else
					result = "";
			} else
				result = "";
		} catch (Exception e) {
			try {
				// The fallback handles ISO-style text: it cuts at the first '.' and turns 'T' into
				// a space, so YYYY-MM-DDTHH:MM:SS.sss becomes YYYY-MM-DD HH:MM:SS. Without a '.',
				// indexOf is -1, substring throws, and the result stays "".
				result = dateText.substring(0, dateText.indexOf(".")).replace("T",
						" ");
			} catch (Exception ignored) {
			}
		}
		return result;
	}
}
