/*
 * Requests the detail page of one store by poi id and parses the mixed XML and JSON reply into a
 * single ClientDetailInfo. The SAX handler keeps one flag per container section. startElement
 * raises a flag and allocates that section's list when the container opens, and it creates a fresh
 * item object when an item tag opens inside that container. Text is buffered in sb and consumed at
 * each end tag: while inside skin, handlerSkinJson parses the buffer as JSON; otherwise
 * handlerData copies it to the item or field chosen by the first raised flag. getParseredData
 * returns the filled object once parsing ends.
 */
package com.ralvitor.http.tasks;

import android.util.Log;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BulletinInfo;
import com.ralvitor.http.info.ChannelInfo;
import com.ralvitor.http.info.ClientDetailInfo;
import com.ralvitor.http.info.FocusInfo;
import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.info.SkinNew;
import com.ralvitor.http.parsers.AbsHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetFamousStoreDetailSkinTask implements IHttpTask<String> {

	@Override
	public String getLabel() {
		return "get_famous_store_detail_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new MyHandler();
	}

	@Override
	public String getSubUrl() {
		// The stored poi id is the only variable part; start and num are fixed.
		return String
				.format("<i n='get_famous_store_detail' v='3.0' start='0' num='10'><poi_id>%s</poi_id></i>",
						parms);
	}

	private String parms;

	@Override
	public void setParams(String params) {
		this.parms = params;
	}

	public static class MyHandler extends AbsHandler<ClientDetailInfo> {

		/**
		 * One result object per handler instance; every section writes into it, and
		 * getParseredData hands back this same reference.
		 */
		private ClientDetailInfo info = new ClientDetailInfo();
		/**
		 * Kept apart so that promotions and recommended_promotions, which both use promotion item
		 * tags, each fill their own current item.
		 */
		private PromInfo promotion ,recommended_p;
		private GoodInfo good;
		private FocusInfo foc;
		private BulletinInfo bullet;
		private ChannelInfo channel;
		private ClientDetailInfo.GoodsCate cate;
		private PoiInfo poi;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// While inside skin no section logic runs, so tags in the skin region cannot raise
			// section flags or create items.
			if ("skin".equals(localName)) {
				in_skin = true;
			} else if (!in_skin) {
				// Container tags raise their flag here. goods_cates is the only section whose list
				// this handler does not allocate, so info.cates must already be non-null when the
				// first cate closes.
				if("goods_cates".equals(localName)){
					in_cates = true;
				} else if (in_cates && "cate".equals(localName)) {
					cate = new ClientDetailInfo.GoodsCate();
				} else if ("view_more".equals(localName)) { // 如果检测到view_more标签，就设置in_more为true
					in_more = true;
					info.view_more = new ClientDetailInfo.ViewMore();
				} else if ("promotions".equals(localName)) {
					in_prom = true;
					info.promotions = new ArrayList<PromInfo>();
				} else if ("recommended_productions".equals(localName)) {
					in_good = true;
					info.recommended_goodses = new ArrayList<GoodInfo>();
				} else if("recommended_promotions".equals(localName)) {
					in_recommended_prom = true;
					info.recommended_promotions = new ArrayList<PromInfo>();
				} else if ("focuses".equals(localName)) {
					in_focus = true;
					info.focuses = new ArrayList<FocusInfo>();
				} else if("recommended_bulletins".equals(localName)){
					in_bulletin = true;
					info.recommended_bulletions = new ArrayList<BulletinInfo>();
				} else if("recommended_channels".equals(localName)){
					in_channel = true;
					info.channels = new ArrayList<ChannelInfo>();
				} else if ("recommended_children".equals(localName)) {
					in_children = true;
					info.recommended_children = new ArrayList<PoiInfo>();
				}

				// These checks run for every start tag, and each creates an item only when its
				// section flag is already raised.
				if (in_children && "poi".equals(localName)) {
					poi = new PoiInfo();
				}

				if (in_good) {
					if ("production".equals(localName)) {
						good = new GoodInfo();
					}
				}

				if (in_prom) {
					if ("promotion".equals(localName)) {
						promotion = new PromInfo();
					}
				}

				// promotion items are routed by flag: when only one of in_prom and
				// in_recommended_prom is raised, only that section's current item is replaced.
				if (in_recommended_prom) {
					if ("promotion".equals(localName)) {
						recommended_p = new PromInfo();
					}
				}

				if (in_focus) {
					if ("focus".equals(localName)) {
						foc = new FocusInfo();
					}
				}

				if (in_bulletin) {
					if ("bulletin".equals(localName)) {
						bullet = new BulletinInfo();
					}
				}

				if (in_channel) {
					if ("channel".equals(localName)) {
						channel = new ChannelInfo();
					}
				}
			}
		}

		/**
		 * characters may deliver one element's text in several chunks, so the chunks are appended
		 * here and read only at the end tag.
		 */
		private StringBuilder sb = new StringBuilder();

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			sb.append(ch, start, length);
		}

		/**
		 * Section flags: startElement raises each one when its container opens, and handlerData
		 * lowers it when that container closes (endElement lowers in_skin).
		 */
		private boolean in_skin, in_more, in_prom, in_good,in_recommended_prom, in_focus,
				in_bulletin, in_channel,in_cates, in_children, in_bg_color,
				in_function;
		private ClientDetailInfo.BgColor color;
		private ClientDetailInfo.Function function;
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// While in_skin is set, every end tag tries to parse the buffer as JSON, including the
			// closing skin tag itself, which is why in_skin is lowered only after this call. Any
			// parse or cast failure is swallowed, leaving the skin data filled only as far as
			// parsing got.
			if (in_skin) {
				try {
					handlerSkinJson();
				} catch (Exception e) {
				}
			} else {
				handlerData(localName);
			}

			if ("skin".equals(localName)) {
				in_skin = false;
			}
			// Clearing after each end tag means the buffer holds only text since the previous end
			// tag, so a container's closing tag sees just its trailing text.
			sb.setLength(0);
		}

		// 解析皮肤json
		private void handlerSkinJson() throws JSONException {
			// The whole buffer must be one JSON object; JSONObject throws on anything else, and
			// endElement discards the exception.
			JSONObject obj = new JSONObject(sb.toString().trim());

			// "bg_colors"
			 JSONArray bg_colors_array=obj.optJSONArray("bg_colors");
			// Each array is sized from its JSON array, so an empty array gives a zero-length
			// array, while a missing key leaves the field untouched.
			if(bg_colors_array!=null){
				info.skinNew.bg_colors=new SkinNew.bg_colors[bg_colors_array.length()];
				for(int i=0;i<bg_colors_array.length();i++){
					// Elements are cast to JSONObject, so every entry must be an object; optString
					// returns an empty string for a missing key.
					JSONObject objTemp=(JSONObject) bg_colors_array.get(i);
					info.skinNew.bg_colors[i]=new SkinNew.bg_colors();
					info.skinNew.bg_colors[i].color=objTemp.optString("name");
					info.skinNew.bg_colors[i].name=objTemp.optString("color");
					info.skinNew.bg_colors[i].push_down_color=objTemp.optString("push_down_color");
				}
			}
			
			//"tags"
			info.skinNew.tags= new SkinNew.tags();
			// The tags object has just been replaced, so when the key is absent it stays empty
			// rather than keeping older values; order and menu_bar follow the same pattern.
			JSONObject tagJ=obj.optJSONObject("tags");
			if(tagJ!=null){
				info.skinNew.tags.bulletin=tagJ.optString("bulletin");
				info.skinNew.tags.column=tagJ.optString("column");
				info.skinNew.tags.goods=tagJ.optString("goods");
				info.skinNew.tags.insure=tagJ.optString("insure");
				info.skinNew.tags.more=tagJ.optString("more");
				info.skinNew.tags.promotion=tagJ.optString("promotion");
				info.skinNew.tags.group=tagJ.optString("group");
				info.skinNew.tags.biz_base=tagJ.optString("biz_base");
				info.skinNew.tags.production=tagJ.optString("production");
				info.skinNew.tags.channel=tagJ.optString("channel");
			}
			
			//"order"
			info.skinNew.order=new SkinNew.order();
			JSONObject orderJ=obj.optJSONObject("order");
			if(orderJ!=null){
				info.skinNew.order.promotion_order=orderJ.optString("promotion_order");
				info.skinNew.order.bulletin_order=orderJ.optString("bulletin_order");
				info.skinNew.order.production_order=orderJ.optString("production_order");
				info.skinNew.order.goods_order=orderJ.optString("goods_order");
			}
			
			//"menu_bar"
			info.skinNew.menu_bar=new SkinNew.menu_bar();
			JSONObject menuBarJ=obj.optJSONObject("menu_bar");
			if(menuBarJ!=null){
				JSONArray industriesJArr=menuBarJ.optJSONArray("industries");
				if(industriesJArr!=null){
					info.skinNew.menu_bar.industries=new SkinNew.industry[industriesJArr.length()];
					for(int k=0;k<industriesJArr.length();k++){
						// Each industry object gives a name and an optional apps array, and each
						// apps entry is expected to wrap an app object whose menu_id and name are
						// copied.
						JSONObject industryJ=(JSONObject) industriesJArr.get(k);
						info.skinNew.menu_bar.industries[k]=new SkinNew.industry();
						info.skinNew.menu_bar.industries[k].name=industryJ.optString("name");
						
							JSONArray appsJArr=industryJ.optJSONArray("apps");
							if(appsJArr!=null){
								info.skinNew.menu_bar.industries[k].apps=new SkinNew.apps[appsJArr.length()];
								for(int i=0;i<appsJArr.length();i++){
									info.skinNew.menu_bar.industries[k].apps[i]=new SkinNew.apps();
									JSONObject appsJ=(JSONObject) appsJArr.get(i);
									JSONObject appJ=appsJ.optJSONObject("app");

									info.skinNew.menu_bar.industries[k].apps[i].app=new SkinNew.app();
									info.skinNew.menu_bar.industries[k].apps[i].app.menu_id=appJ.optString("menu_id");
									info.skinNew.menu_bar.industries[k].apps[i].app.name=appJ.optString("name");	
								}
							}
					}
				}
					
				JSONArray meunsArr=menuBarJ.optJSONArray("menus");
				if(meunsArr!=null){
					info.skinNew.menu_bar.menus=new SkinNew.menus[meunsArr.length()];
					for(int i=0;i<meunsArr.length();i++){
						JSONObject menusJ=(JSONObject) meunsArr.get(i);
						// Each menus entry wraps a menu object, of which only name is kept.
						JSONObject menuJ=menusJ.optJSONObject("menu");
						info.skinNew.menu_bar.menus[i]=new SkinNew.menus();
						info.skinNew.menu_bar.menus[i].menu=new SkinNew.menu();
						info.skinNew.menu_bar.menus[i].menu.name=menuJ.optString("name");
					}
				}
			}			
			
			//"sns"
			JSONObject snsObj=obj.optJSONObject("sns");
			// Unlike tags, order and menu_bar, the sns, functions and pages fields are assigned
			// only when their key is present, so a missing key leaves the earlier value in place.
			if(snsObj!=null){
				info.skinNew.sns=new SkinNew.sns();
				info.skinNew.sns.position=snsObj.optString("position");
			}
			
			//"functions"
			JSONArray functionsArrJ=obj.optJSONArray("functions");
			if(functionsArrJ!=null){
				info.skinNew.functions=new SkinNew.functions[functionsArrJ.length()];
				for(int i=0;i<functionsArrJ.length();i++){
					info.skinNew.functions[i]=new SkinNew.functions();
					info.skinNew.functions[i].function=new SkinNew.function();
					
					JSONObject functionsJ=(JSONObject)functionsArrJ.get(i);
					JSONObject functionJ=functionsJ.optJSONObject("function");
					info.skinNew.functions[i].function.style=functionJ.optString("style");
					info.skinNew.functions[i].function.name=functionJ.optString("name");
					info.skinNew.functions[i].function.order=functionJ.optString("order");
				}
			}
			
			//"pages"
			JSONArray pagesArr=obj.optJSONArray("pages");
			if(pagesArr!=null){
				info.skinNew.pages=new SkinNew.pages[pagesArr.length()];
				for(int i=0;i<pagesArr.length();i++){
					info.skinNew.pages[i]=new SkinNew.pages();
					info.skinNew.pages[i].page=new SkinNew.page();
					
					JSONObject pagesJ=(JSONObject) pagesArr.get(i);
					JSONObject pageJ=pagesJ.optJSONObject("page");
					// A pages entry without a page object still gets an empty SkinNew.page.
					if(pageJ!=null){
						info.skinNew.pages[i].page.style=pageJ.optString("style");
						info.skinNew.pages[i].page.name=pageJ.optString("name");
					}
				}
			}
			
			// Reached only when every section parsed without throwing.
			Log.i("json", "---------end-----");
		}

		@Override
		public ClientDetailInfo getParseredData() {
			return info;
		}

		/**
		 * Dispatches on the first raised flag in a fixed order, so tags with shared names such as
		 * id, name or image_url land in whichever section is open. A container's own closing tag
		 * lowers its flag, and an item's closing tag adds the current item to that section's list.
		 */
		private void handlerData(String localName) {
			if (in_more) {
				if ("view_more".equals(localName)) {
					in_more = false;
				} else {
					try {
						// Any child of view_more sets the public field of ViewMore named after the
						// tag; tags with no such field throw, and the exception is ignored.
						Field f = info.view_more.getClass().getField(localName);
						f.set(info.view_more, sb.toString().trim());
					} catch (Exception e) {
					}
				}
			} else if (in_prom) {
				if ("promotions".equals(localName)) {
					in_prom = false;
				} else if ("promotion".equals(localName)) {
					// Adds the same object the child tags filled; a new one is created only at the
					// next promotion start tag.
					info.promotions.add(promotion);
				} else if ("id".equals(localName)) {
					promotion.id = sb.toString().trim();
				} else if ("name".equals(localName)) {
					promotion.name = sb.toString().trim();
				} else if("image_url".equals(localName)) {
					// image_url maps to img and start_date to startTime; the other tags map to
					// fields of their own name.
					promotion.img=sb.toString().trim();
				} else if("start_date".equals(localName)) {
					promotion.startTime=sb.toString().trim();
				} else if("thru_date".equals(localName)) {
					promotion.thru_date=sb.toString().trim();
				}
			} else if (in_good) {
				if ("recommended_productions".equals(localName)) {
					in_good = false;
				} else if ("production".equals(localName)) {
					info.recommended_goodses.add(good);
				} else if ("id".equals(localName)) {
					good.id = sb.toString().trim();
				} else if("price".equals(localName)) {
					good.price=sb.toString().trim();
				} else if ("name".equals(localName)) {
					good.name = sb.toString().trim();
				} else if("image_url".equals(localName)) {
					good.img = sb.toString().trim();
				} else if ("info".equals(localName)) {
					good.info = sb.toString().trim();
				} else if ("unit".equals(localName)) {
					good.unit = sb.toString().trim();
				}
			}else if (in_recommended_prom) {
				if ("recommended_promotions".equals(localName)) {
					in_recommended_prom = false;
				} else if ("promotion".equals(localName)) {
					info.recommended_promotions.add(recommended_p);
				} else if ("id".equals(localName)) {
					recommended_p.id = sb.toString().trim();
				} else if ("name".equals(localName)) {
					recommended_p.name = sb.toString().trim();
				} else if("image_url".equals(localName)) {
					recommended_p.img=sb.toString().trim();
				} else if("start_date".equals(localName)) {
					recommended_p.startTime=sb.toString().trim();
				} else if("thru_date".equals(localName)) {
					recommended_p.thru_date=sb.toString().trim();
				}
			} else if (in_focus) {
				if ("focuses".equals(localName)) {
					in_focus = false;
				} else if ("focus".equals(localName)) {
					info.focuses.add(foc);
				} else if ("id".equals(localName)) {
					foc.id = sb.toString().trim();
				} else if ("tab_id".equals(localName)) {
					foc.tab_id = sb.toString().trim();
				} else if ("tab_name".equals(localName)) {
					foc.tab_name = sb.toString().trim();
				} else if ("action_type".equals(localName)) {
					foc.action_type = sb.toString().trim();
				} else if ("action_name".equals(localName)) {
					foc.action_name = sb.toString().trim();
				} else if ("image_url".equals(localName)) {
					foc.image_url = sb.toString().trim();
				}
			} else if (in_bulletin) {
				if ("recommended_bulletins".equals(localName)) {
					in_bulletin = false;
				} else if ("bulletin".equals(localName)) {
					info.recommended_bulletions.add(bullet);
				} else if ("id".equals(localName)) {
					bullet.id = sb.toString().trim();
				} else if("name".equals(localName)) {
					bullet.name=sb.toString().trim();
				} else if ("info".equals(localName)) {
					bullet.info = sb.toString().trim();
				} else if ("image_url".equals(localName)) {
					bullet.image_url = sb.toString().trim();
				} else if ("reply_counts".equals(localName)) {
					bullet.reply_counts = sb.toString().trim();
				} else if ("created_at".equals(localName)) {
					bullet.created_at = sb.toString().trim();
				}
			} else if (in_channel) {
				if ("recommended_channels".equals(localName)) {
					in_channel = false;
				} else if ("channel".equals(localName)) {
					info.channels.add(channel);
				} else if ("id".equals(localName)) {
					channel.id = sb.toString().trim();
				} else if ("name".equals(localName)) {
					channel.name = sb.toString().trim();
				} else if("style".equals(localName)) {
					channel.style=sb.toString().trim();
				} else if ("image_url".equals(localName)) {
					channel.image_url = sb.toString().trim();
				} else if ("channel_type".equals(localName)) {
					channel.channel_type = sb.toString().trim();
				}

			} else if(in_cates) {
				if("goods_cates".equals(localName)) {
					in_cates = false;
				} else if("cate".equals(localName)) {
					info.cates.add(cate);
				}else if("id".equals(localName)) {
					cate.id = sb.toString().trim();
				} else if("parent_id".equals(localName)) {
					cate.parent_id = sb.toString().trim();
				} else if("name".equals(localName)) {
					cate.name = sb.toString().trim();
				}
			} else if (in_children) {
				if ("recommended_children".equals(localName)) {
					in_children = false;
				} else if ("poi".equals(localName)) {
					info.recommended_children.add(poi);
				} else {
					// As on the building's page poi_id is the shop's id; other tags fill the field
					// of their name.
					try {
						poi.getClass().getField("poi_id".equals(localName) ? "id" : localName).set(poi, sb.toString().trim());
					} catch (Exception e) {
					}
				}
			} else {
				// Top-level tags outside every section land here. animation_json is handed
				// untrimmed to the building detail handler and then, like every other tag here,
				// stored through reflection into the ClientDetailInfo field of the same name if
				// one exists.
				if ("animation_json".equals(localName)) {
					// 动画: anim_new and the image/audio JSON, read as the building's page does
					try {
						GetFamousBuildingDetailSkinTask.MyHandler.handlerAnimationJson(info, sb.toString());
					} catch (Exception e) {
					}
				}
				try {
					// Reflection fails silently for unknown names, so unexpected tags and
					// container closers reaching this branch change nothing unless a field
					// matches.
					Field f = info.getClass().getField(localName);
					f.set(info, sb.toString().trim());
				} catch (Exception e) {
				}
			}
		}
	}
}
