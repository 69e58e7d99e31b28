/*
 * Builds the famous building children search request from [start, poi id, keywords] and parses the
 * reply with MyHandler into one FamousBuildingChildrenPromInfo. promotion elements become PromInfo
 * entries in buildPromInfo, and poi elements become ChildrenPromInfo entries in childrenPromInfo.
 * A poi's latest_promotion id and name are stored on that poi. All text goes through one
 * StringBuilder that is emptied after every end tag.
 */
package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.ChildrenPromInfo;
import com.ralvitor.http.info.FamousBuildingChildrenPromInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.parsers.AbsHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 获取名人馆子馆列表
 */
public class FamousBuildingSearchChildrenTask implements IHttpTask<String[]> {

	private String[] strs;
	
	 /**
	  * getParseredData returns the same info object that parsing fills, so it is complete only
	  * after the document ends.
	  */
	 public static class MyHandler extends AbsHandler<FamousBuildingChildrenPromInfo>{
		 
		private FamousBuildingChildrenPromInfo info = new FamousBuildingChildrenPromInfo();
		
		/**
		 * Flags set by start tags and cleared by end tags; endElement reads them to decide which
		 * object a field belongs to.
		 */
		private boolean in_promotion = false;
		private boolean in_poi = false;
		private boolean in_latest_promotion = false;
		
		private StringBuilder sb = new StringBuilder();
		private PromInfo promInfo; // 名人馆介绍
		private ChildrenPromInfo childPromInfo;// 子馆差异化列表数据
		
		
		/**
		 * Created by promotions and pois start tags. promotion and poi elements are expected
		 * inside them, since their end tags add to these lists.
		 */
		private BaseListInfo<PromInfo> buildPromInfoList;
		private BaseListInfo<ChildrenPromInfo> childrenPromInfoList;

		 
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// The lists reach info only when promotions or pois close. If a reply lacks a
			// container, the matching info field keeps its default.
			if (localName.equals("promotions")) {
				buildPromInfoList = new BaseListInfo<PromInfo>(); // 名人馆

			} else if (localName.equals("promotion")) {
				in_promotion = true;
				promInfo = new PromInfo();
			} else if (localName.equals("pois")) {
				childrenPromInfoList = new BaseListInfo<ChildrenPromInfo>();
			} else if (localName.equals("poi")) {
				in_poi = true;
				childPromInfo = new ChildrenPromInfo();
			} else if (localName.equals("latest_promotion")) {
				in_latest_promotion = true;
			}
			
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

			// Container and flag handling comes first, so a closing promotion or poi clears its
			// flag before the field block below. That closing tag is therefore not read as a
			// field.
			if (localName.equals("promotion")) {
				in_promotion = false;
				buildPromInfoList.add(promInfo);
			} else if (localName.equals("poi")) {
				in_poi = false;
				childrenPromInfoList.add(childPromInfo);
			} else if (localName.equals("latest_promotion")) {
				in_latest_promotion = false;
			} else if (localName.equals("promotions")) {
				info.buildPromInfo = buildPromInfoList;
			}else if (localName.equals("pois")) {
				info.childrenPromInfo= childrenPromInfoList;
			}
			
			// in_promotion is checked before in_poi, so if both were set the promotion would get
			// the field.
			if (in_promotion) {
				if (localName.equals("id")) {
					promInfo.id = sb.toString().trim();
				} else if (localName.equals("name")) {
					promInfo.name = sb.toString().trim();
				} else if (localName.equals("info")) {
					promInfo.info = sb.toString().trim();
				} else if (localName.equals("start_date")) {
					promInfo.startTime = sb.toString().trim();
				} else if (localName.equals("thru_date")) {
					promInfo.thru_date = sb.toString().trim();
				} else if (localName.equals("image_url")) {
					promInfo.img = sb.toString().trim();
				}

			} else if (in_poi) {
				// latest_promotion is checked first because it has its own id and name. For
				// <poi><name>A</name><latest_promotion><id>7</id><name>B</name></latest_promotion></poi>,
				// name becomes "A", promotion_id "7" and promotion_name "B".
				if (in_latest_promotion) {
					if (localName.equals("id")) {
						childPromInfo.promotion_id = sb.toString().trim();
					} else if (localName.equals("name")) {
						childPromInfo.promotion_name = sb.toString().trim();
					}
				} else {
					if (localName.equals("poi_id")) {
						childPromInfo.poi_id = sb.toString().trim();
					} else if (localName.equals("name")) {
						childPromInfo.name = sb.toString().trim();
					} else if (localName.equals("promotion_num")) {
						childPromInfo.promotion_num = sb.toString().trim();
					} else if (localName.equals("image_url")) {
						childPromInfo.image_url = sb.toString().trim();
					}
				} 
			}

			// characters() appends all text, including whitespace between tags. Clearing here plus
			// trim() leaves each field with just its own element's text.
			sb.setLength(0);
		}

		 

		@Override
		public FamousBuildingChildrenPromInfo getParseredData() {
			return info;
		}
		
	 }
		@Override
		public String getLabel() {
			return "famous_building_search_children_promotions_v_3_0";
		}
		
		@Override
		public AbsHandler<?> getParser() {
			return new MyHandler();
		}
		
		
		/**
		 * <i n='famous_building_search_children_promotions' v='3.0' start='1'
		 * num='10'><poi_id></poi_id><key_words></key_words></i>
		 */
		@Override
		public String getSubUrl() {
			// strs[0] is start and strs[1] the poi id, both inserted raw. Only strs[2] is escaped,
			// and a null keyword becomes "null". num is fixed at 10.
			return "<i n='famous_building_search_children_promotions' v='3.0' start='" + strs[0]
					+ "' num='10'><poi_id>" +strs[1] + "</poi_id><key_words>" + TextUtils.htmlEncode(String.valueOf(strs[2]))
					+ "</key_words></i>";
		}
		
		@Override
		public void setParams(String[] t) {
			strs = t;
		}

}
