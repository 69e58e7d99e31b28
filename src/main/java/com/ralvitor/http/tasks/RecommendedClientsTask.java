/*
 * Sends a parameterless recommended_clients request and parses the reply into one MapinGroundInfo.
 * poi, last_promotion and last_goods blocks each build a fresh object. Their fields are set by
 * reflection from the names of their child elements, and each object is added to its list at the
 * block's end tag. The two url elements are stored directly, and the download url is also copied
 * into the static MPApplication.apkDldUrl.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.MapinGroundInfo;
import com.ralvitor.http.parsers.AbsHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 地面推荐任务
 * 
 */
public class RecommendedClientsTask implements IHttpTask {

	@Override
	public String getLabel() {
		return "recommended_clients_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		// A new parser per call keeps flags and lists from carrying over between parses.
		return new MyParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='recommended_clients' v='3.0'></i>";
	}

	/**
	 * The request takes no parameters, so anything passed here is ignored.
	 */
	@Override
	public void setParams(Object params) {
	}

	private class MyParser extends AbsHandler<MapinGroundInfo> {
		private MapinGroundInfo info = new MapinGroundInfo();
		private boolean in_poi;
		private boolean in_prom;
		private boolean in_goods;
		private StringBuilder sb = new StringBuilder();
		private MapinGroundInfo.Poi poi;
		private MapinGroundInfo.LastPromotion prom;
		private MapinGroundInfo.LastGoods goods;
		private boolean in_mapin_startup_image_url;
		private boolean in_mapin_download_url = false;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// A block's start tag replaces the previous object, which was already added to its
			// list at its own end tag.
			if ("poi".equals(localName)) {
				in_poi = true;
				poi = new MapinGroundInfo.Poi();
			} else if ("last_promotion".equals(localName)) {
				in_prom = true;
				prom = new MapinGroundInfo.LastPromotion();
			} else if ("last_goods".equals(localName)) {
				in_goods = true;
				goods = new MapinGroundInfo.LastGoods();
			} else if ("mapin_startup_image_url".equals(localName)) {
				in_mapin_startup_image_url = true;
			} else if ("mapin_download_url".equals(localName)) {
				in_mapin_download_url = true;
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			// Text outside the tracked elements is not buffered.
			if (in_poi || in_prom || in_goods || in_mapin_startup_image_url || in_mapin_download_url) {
				sb.append(ch, start, length);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			// Blocks are checked in the order poi, promotion, goods, so a child end tag goes to
			// whichever block is open. For <name>X</name> inside poi, poi.name becomes "X"; names
			// with no matching public String field are skipped by the empty catch.
			if (in_poi) {
				if ("poi".equals(localName)) {
					in_poi = false;
					info.pois.add(poi);
				} else {
					try {
						poi.getClass().getField(localName).set(poi, sb.toString().trim());
					} catch (Exception e) {
					}
				}
			} else if (in_prom) {
				if ("last_promotion".equals(localName)) {
					in_prom = false;
					info.proms.add(prom);
				} else {
					try {
						prom.getClass().getField(localName).set(prom, sb.toString().trim());
					} catch (Exception e) {
					}
				}
			} else if (in_goods) {
				if ("last_goods".equals(localName)) {
					in_goods = false;
					info.goodses.add(goods);
				} else {
					try {
						goods.getClass().getField(localName).set(goods, sb.toString().trim());
					} catch (Exception e) {
					}
				}
			} else if ("mapin_startup_image_url".equals(localName)) {
				info.mapin_startup_image_url = sb.toString().trim();
			} else if ("mapin_download_url".equals(localName)) {
				info.mapin_download_url = sb.toString().trim();
				// Also copied into a static field so the value is reachable outside this parser's
				// result.
				MPApplication.apkDldUrl=info.mapin_download_url;
			}
			// Cleared after every end tag, whether or not its text was used.
			sb.setLength(0);
		}

		@Override
		public MapinGroundInfo getParseredData() {
			return info;
		}

	}
}
