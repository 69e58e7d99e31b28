/*
 * Builds the get_personal_detail request for one escaped poi id and turns the XML reply into a
 * ClientDetailInfo through a SAX handler. setParams stores the id that getSubUrl later wraps, and
 * getParser hands out a fresh MyHandler on each call, so no parse state carries over. The handler
 * gathers element text in one buffer. At each end tag outside infos it does one of three things:
 * it parses skin text as JSON into info.skinNew, it builds a ChannelInfo list inside channels, or
 * it copies the text by reflection into the public field of info named like the element. Text
 * inside infos is dropped.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.ChannelInfo;
import com.ralvitor.http.info.ClientDetailInfo;
import com.ralvitor.http.info.SkinNew;
import com.ralvitor.http.parsers.AbsHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 个人机构详情任务
 * 
 */
public class PersonalDetailTask implements IHttpTask<String> {
	/**
	 * Request key set by setParams; a null value is sent as the text "null" because escapeXml goes
	 * through String.valueOf.
	 */
	public String poiId;

	@Override
	public String getLabel() {
		return "get_personal_detail_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		// A new handler per call means its flags start false and its buffer starts empty for every
		// parse.
		return new MyHandler();
	}

	@Override
	public String getSubUrl() {
		// For poiId "12&3" the body is <i n='get_personal_detail'
		// v='3.0'><poi_id>12&amp;3</poi_id></i>.
		return "<i n='get_personal_detail' v='3.0'><poi_id>" + escapeXml(poiId) + "</poi_id></i>";
	}

	@Override
	public void setParams(String params) {
		this.poiId = params;
	}

	/**
	 * Escapes the five XML special characters, e.g. a&b<c becomes a&amp;b&lt;c. A null value
	 * becomes "null".
	 */
	private static String escapeXml(Object value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * SAX callbacks for the reply; the three flags choose how each end tag is handled, and
	 * getParseredData returns the single info object afterwards.
	 */
	public static class MyHandler extends AbsHandler<ClientDetailInfo> {
		private ClientDetailInfo info = new ClientDetailInfo();
		/**
		 * Holds the text seen since the last handled end tag, including whitespace between tags,
		 * which is why every read trims it.
		 */
		private StringBuilder sb = new StringBuilder();
		/**
		 * The channel being filled; it is created at each channel start tag while in channels mode
		 * and appended to info.channels at its end tag.
		 */
		private ChannelInfo channel;
		private boolean in_infos;
		private boolean in_skin;
		private boolean in_channel;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			// The skin test runs first, so once in_skin is set, channels and channel tags met
			// before the closing skin tag start no channel mode and create no ChannelInfo.
			if ("skin".equals(localName)) {
				in_skin = true;
			} else if (!in_skin) {
				if ("channels".equals(localName)) {
					in_channel = true;
					// Each channels start tag replaces the list, so a second channels block would
					// discard the channels gathered by the first.
					info.channels = new ArrayList<ChannelInfo>();
				}
				if (in_channel && "channel".equals(localName)) {
					channel = new ChannelInfo();
				}
			}
			if ("infos".equals(localName)) {
				in_infos = true;
			}

		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			// Text inside infos never reaches the buffer; text from every other element is
			// appended.
			if (!in_infos) {
				sb.append(ch, start, length);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			// While inside infos, end tags neither fill fields nor clear the buffer; only the
			// closing infos tag ends this mode.
			if (in_infos) {
				if ("infos".equals(localName)) {
					in_infos = false;
				}
			} else {
				// Every end tag inside skin reparses the buffer as JSON. Any exception, from bad
				// JSON or a wrong element type, is swallowed, which leaves info.skinNew filled
				// only as far as parsing got.
				if (in_skin) {// 换肤数据
					try {
						handlerSkinJson();
					} catch (Exception e) {

					}
				} else {
					handlerData(localName);
				}
				// Cleared only after the parse above, so the closing skin tag itself still parses
				// the full skin text.
				if ("skin".equals(localName)) {
					in_skin = false;
				}
				// Reset after each handled end tag so the next element's text starts empty.
				sb.setLength(0);
			}
		}

		@Override
		public ClientDetailInfo getParseredData() {
			return info;
		}

		private void handlerData(String localName) {
			if (in_channel) {
				// Channel mode ends at the channels tag that opened it.
				if ("channels".equals(localName)) {
					in_channel = false;
				} else if ("channel".equals(localName)) {
					info.channels.add(channel);
				} else if ("id".equals(localName)) {
					channel.id = sb.toString().trim();
				} else if ("name".equals(localName)) {
					channel.name = sb.toString().trim();
				} else if ("style".equals(localName)) {
					channel.style = sb.toString().trim();
				} else if ("image_url".equals(localName)) {
					channel.image_url = sb.toString().trim();
				} else if ("channel_type".equals(localName)) {
					channel.channel_type = sb.toString().trim();
				}
			} else {
				try {
					// getField finds public fields only, inherited ones included; for
					// <name>Shop</name> it sets info.name to "Shop". A missing field, or one that
					// cannot take a String, throws, and the empty catch makes such elements be
					// ignored.
					Field f = info.getClass().getField(localName);
					f.set(info, sb.toString().trim());
				} catch (Exception e) {
				}
			}
		}

		/**
		 * 解析 换肤json数据
		 * 
		 * @throws JSONException
		 */
		private void handlerSkinJson() throws JSONException {
			// Throws JSONException when the trimmed text is not a JSON object; the caller in
			// endElement catches it.
			JSONObject obj = new JSONObject(sb.toString().trim());
			String color = obj.optString("bg_color");
			// Exactly one bg_colors entry is built. The bg_color value from the JSON, or an empty
			// string from optString when it is absent, goes into its name, and the fixed text
			// "top_bar" goes into its color.
			info.skinNew.bg_colors = new com.ralvitor.http.info.SkinNew.bg_colors[1];
			info.skinNew.bg_colors[0] = new SkinNew.bg_colors();
			info.skinNew.bg_colors[0].name = color;
			info.skinNew.bg_colors[0].color = "top_bar";
			// tags is always created, so it exists with default fields even when the JSON has no
			// tag object.
			info.skinNew.tags = new com.ralvitor.http.info.SkinNew.tags();

			JSONObject tagJ = obj.optJSONObject("tag");
			if (tagJ != null) {
				info.skinNew.tags.bulletin = tagJ.optString("bulletin");
				info.skinNew.tags.column = tagJ.optString("column");
				info.skinNew.tags.goods = tagJ.optString("goods");
				info.skinNew.tags.insure = tagJ.optString("insure");
				info.skinNew.tags.more = tagJ.optString("more");
				info.skinNew.tags.promotion = tagJ.optString("promotion");
				info.skinNew.tags.group = tagJ.optString("group");
				info.skinNew.tags.channel = tagJ.optString("channel");
			}

			// menu_bar 解析
			info.skinNew.menu_bar = new com.ralvitor.http.info.SkinNew.menu_bar();
			// menu_bar is created before menus are read, so it is non-null even when the menus
			// array is missing.
			JSONObject menubarJ = obj.optJSONObject("menu_bar");
			JSONArray meunsArr = menubarJ.optJSONArray("menus");
			if (meunsArr != null) {
				info.skinNew.menu_bar.menus = new com.ralvitor.http.info.SkinNew.menus[meunsArr.length()];
				for (int i = 0; i < meunsArr.length(); i++) {
					// Each element is cast to JSONObject. A non-object element throws
					// ClassCastException, which endElement swallows, so sns, functions and pages
					// are then left unparsed.
					JSONObject menusJ = (JSONObject) meunsArr.get(i);
					info.skinNew.menu_bar.menus[i] = new com.ralvitor.http.info.SkinNew.menus();
					info.skinNew.menu_bar.menus[i].menu = new com.ralvitor.http.info.SkinNew.menu();
					info.skinNew.menu_bar.menus[i].menu.name = menusJ.optString("name");
					info.skinNew.menu_bar.menus[i].menu.image_url = menusJ.optString("image_url");
				}
			}

			// Unlike tags, sns stays unset unless the JSON has an sns object.
			JSONObject snsObj = obj.optJSONObject("sns");
			if (snsObj != null) {
				info.skinNew.sns = new com.ralvitor.http.info.SkinNew.sns();
				info.skinNew.sns.position = snsObj.optString("position");
			}

			JSONArray functionsArrJ = obj.optJSONArray("functions");
			if (functionsArrJ != null) {
				// Sized to the JSON array with one entry per element in the same order; order
				// itself is kept as text.
				info.skinNew.functions = new com.ralvitor.http.info.SkinNew.functions[functionsArrJ.length()];
				for (int i = 0; i < functionsArrJ.length(); i++) {
					info.skinNew.functions[i] = new com.ralvitor.http.info.SkinNew.functions();
					info.skinNew.functions[i].function = new com.ralvitor.http.info.SkinNew.function();
					JSONObject functionsJ = (JSONObject) functionsArrJ.get(i);
					info.skinNew.functions[i].function.style = functionsJ.optString("style");
					info.skinNew.functions[i].function.name = functionsJ.optString("name");
					info.skinNew.functions[i].function.order = functionsJ.optString("order");
				}
			}

			// pages : array
			JSONArray pagesArr = obj.optJSONArray("pages");
			if (pagesArr != null) {
				info.skinNew.pages = new com.ralvitor.http.info.SkinNew.pages[pagesArr.length()];
				for (int i = 0; i < pagesArr.length(); i++) {
					info.skinNew.pages[i] = new com.ralvitor.http.info.SkinNew.pages();
					info.skinNew.pages[i].page = new com.ralvitor.http.info.SkinNew.page();
					// Each pages element wraps its data in a page object, e.g.
					// {"page":{"style":"a","name":"b"}}; without that wrapper the page entry keeps
					// its default fields.
					JSONObject pageJ = ((JSONObject) pagesArr.get(i)).optJSONObject("page");
					if (pageJ != null) {
						info.skinNew.pages[i].page.style = pageJ.optString("style");
						info.skinNew.pages[i].page.name = pageJ.optString("name");
					}
				}
			}

		}
	}
}
