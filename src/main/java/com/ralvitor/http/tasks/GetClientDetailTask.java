/*
 * Builds the get_client_detail request body from two poi ids and supplies a SAX handler that turns
 * the XML reply into one ClientDetailInfo. The handler keeps one in_* flag per open section.
 * startElement sets the flag and creates the list or item object, characters collects text into
 * sb, and endElement routes that text by the current flag and element name before clearing sb.
 * Text inside skin takes a separate path: reflection onto the skin or a BgColor, plus an attempt
 * to read the same text as skin JSON.
 */
package com.ralvitor.http.tasks;

import android.util.Log;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BulletinInfo;
import com.ralvitor.http.info.ChannelInfo;
import com.ralvitor.http.info.ClientDetailInfo;
import com.ralvitor.http.info.FocusInfo;
import com.ralvitor.http.info.GoodInfo;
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

public class GetClientDetailTask implements IHttpTask<String[]> {

	/**
	 * Set by setParams and read only by getSubUrl; it is null until setParams runs, so calling
	 * getSubUrl first throws NullPointerException.
	 */
	public String[] poiIds = null;

	@Override
	public String getSubUrl() {
		// Needs poiIds with at least two entries: poiIds[0] is the poi id and poiIds[1] is the from poi id.
		// Both are inserted as they are, so they must not contain XML markup characters.
		return "<i n='get_client_detail' v='3.0'><poi_id>" + poiIds[0]
				+ "</poi_id><from_poi_id>" + poiIds[1] + "</from_poi_id> </i>";
	}

	@Override
	public String getLabel() {
		// Fixed label naming the request and the 3.0 version that also appears in the v attribute
		// built by getSubUrl.
		return "get_client_detail_v_3_0";
	}

	@Override
	public void setParams(String[] params) {
		// Keeps the caller's array itself, so later changes to it show up in the next getSubUrl
		// call.
		poiIds = params;
	}

	@Override
	public AbsHandler<?> getParser() {
		// A new handler on each call, since each MyHandler holds its own parse flags and the
		// ClientDetailInfo it fills.
		return new MyHandler();
	}

	/**
	 * Fills one ClientDetailInfo in place as SAX events arrive, so one handler serves one
	 * document.
	 */
	public static class MyHandler extends AbsHandler<ClientDetailInfo> {

		/**
		 * The single result object; section lists are attached to it as their start tags arrive,
		 * and getParseredData returns this same object.
		 */
		private ClientDetailInfo info = new ClientDetailInfo();
		/**
		 * Text of the current element, gathered across characters calls and cleared at every end
		 * tag; at a parent's end tag it holds only what came after the last child's end.
		 */
		private StringBuilder sb = new StringBuilder();
		/**
		 * Each in_* flag is true between a section's start and end tags; handlerData checks them
		 * in a fixed order, so the first true one decides where a child's text goes.
		 */
		private boolean in_more;
		private boolean in_prom;
		private boolean in_good;
		private boolean in_focus;
		private boolean in_bulletin;
		private boolean in_channel;
		private boolean in_cates;
		private boolean in_skin;
		/**
		 * The item being filled in each section, created at the item's start tag and appended to
		 * its list at the item's end tag.
		 */
		private PromInfo promotion;
		private GoodInfo good;
		private FocusInfo foc;
		private BulletinInfo bullet;
		private ChannelInfo channel;
		private ClientDetailInfo.GoodsCate cate;
		private boolean in_function;
		private boolean in_bg_color;
		private ClientDetailInfo.BgColor color;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// skin is checked first, so its start tag opens the skin path whatever other flag is
			// set.
			if ("skin".equals(localName)) {
				in_skin = true;
			} else if (in_skin && "bg_color".equals(localName)) {
				in_bg_color = true;
				color = new ClientDetailInfo.BgColor();
			} else if (!in_skin) {
				// elements inside <skin> carry JSON text and are not handled here
				if ("goods_cates".equals(localName)) {
					in_cates = true;
				} else if (in_cates && "cate".equals(localName)) {
					cate = new ClientDetailInfo.GoodsCate();
				} else {
					// A repeated section start replaces the list made earlier, so items already
					// collected for that section are no longer on info.
					if ("view_more".equals(localName)) {
						in_more = true;
						info.view_more = new ClientDetailInfo.ViewMore();
					} else if ("promotions".equals(localName)) {
						in_prom = true;
						info.promotions = new ArrayList<PromInfo>();
					} else if ("goodses".equals(localName)) {
						in_good = true;
						info.recommended_goodses = new ArrayList<GoodInfo>();
					} else if ("focuses".equals(localName)) {
						in_focus = true;
						info.focuses = new ArrayList<FocusInfo>();
					} else if ("recommended_bulletins".equals(localName)) {
						in_bulletin = true;
						info.recommended_bulletions = new ArrayList<BulletinInfo>();
					} else if ("recommended_channels".equals(localName)) {
						in_channel = true;
						info.channels = new ArrayList<ChannelInfo>();
					}

					// These run after the section checks in the same call, so an item tag creates
					// an object only once its section flag is set; the same tag name outside the
					// section creates nothing.
					if (in_good && "goods".equals(localName))
						good = new GoodInfo();
					if (in_prom && "promotion".equals(localName))
						promotion = new PromInfo();
					if (in_focus && "focus".equals(localName))
						foc = new FocusInfo();
					if (in_bulletin && "bulletin".equals(localName))
						bullet = new BulletinInfo();
					if (in_channel && "channel".equals(localName))
						channel = new ChannelInfo();
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// SAX may split one text node across several calls, so the pieces are appended rather
			// than replaced.
			sb.append(ch, start, length);

		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);

			// in_skin is still true at the skin end tag itself, so that tag also takes this branch
			// before the flag is cleared below.
			if (in_skin) {
					// The old skin's XML form (the bundled themeXML): its name and images, and
					// each bg_color's name (the place) and color.
					if (in_bg_color && "bg_color".equals(localName)) {
						// color.name was set earlier by reflection when the nested name tag ended,
						// because in_bg_color was true then.
						info.skin.bgcolors.put(color.name, color);
						in_bg_color = false;
					} else {
						try {
							Object o = in_bg_color ? color : info.skin;
							// Sets the public field named after the element; for example, a name
							// tag holding x inside bg_color sets color.name to "x". Unknown names
							// or non-String fields throw and are ignored.
							o.getClass().getField(localName).set(o, sb.toString().trim());
						} catch (Exception e) {
						}
					}
					try {
						// Tried at every end tag inside skin, so attempts on plain non-JSON text
						// fail and are swallowed; a parse that throws partway keeps whatever it
						// already wrote to info.skinNew.
						handlerSkinJson();	
					} catch (Exception e) {
					}
			} else {
				handlerData(localName);
			}
			 if ("skin".equals(localName)){
			 in_skin = false;
			 }
			// Cleared last so that both branches above saw the element's text.
			sb.setLength(0);

		}

		@Override
		public ClientDetailInfo getParseredData() {
			return info;
		}

		/**
		 * Routes a finished element by the first true section flag. The section's own end tag
		 * clears the flag, an item end tag appends the current object, and known child tags copy
		 * the trimmed text into that object. Other tag names inside a section are ignored.
		 */
		private void handlerData(String localName) {

			if (in_more) {
				if ("view_more".equals(localName)) {
					in_more = false;
				} else {
					// Fills ViewMore by field name through reflection, skipping names it has no
					// public field for.
					try {
						Field f = info.view_more.getClass()
								.getField(localName);
						f.set(info.view_more, sb.toString().trim());
					} catch (Exception e) {
					}
				}
			} else if (in_prom) {
				if ("promotions".equals(localName)) {
					in_prom = false;
					return;
				}
				if ("promotion".equals(localName)) {
					info.promotions.add(promotion);
					return;
				}
				// Child names such as id and name repeat across sections; the flag chain decides
				// which object they land on.
				if ("id".equals(localName)) {
					promotion.id = sb.toString().trim();
					return;
				}
				if ("name".equals(localName)) {
					promotion.name = sb.toString().trim();
					return;
				}
				if ("image_url".equals(localName)) {
					promotion.img = sb.toString().trim();
					return;
				}
				if ("start_date".equals(localName)) {
					promotion.startTime = sb.toString().trim();
					return;
				}
				if ("thru_date".equals(localName)) {
					promotion.thru_date = sb.toString().trim();
					return;
				}
			} else if (in_good) {
				if ("goodses".equals(localName)) {
					in_good = false;
					return;
				}
				if ("goods".equals(localName)) {
					info.recommended_goodses.add(good);
					return;
				}
				if ("id".equals(localName)) {
					good.id = sb.toString().trim();
					return;
				}
				if ("price".equals(localName)) {
					good.price = sb.toString().trim();
					return;
				}
				if ("name".equals(localName)) {
					good.name = sb.toString().trim();
					return;
				}
				if ("image_url".equals(localName)) {
					good.img = sb.toString().trim();
					return;
				}
				if ("unit".equals(localName)) {
					good.unit = sb.toString().trim();
					return;
				}
			} else if (in_focus) {
				if ("focuses".equals(localName)) {
					in_focus = false;
					return;
				}
				if ("focus".equals(localName)) {
					info.focuses.add(foc);
					return;
				}
				if ("id".equals(localName)) {
					foc.id = sb.toString().trim();
					return;
				}
				if ("tab_id".equals(localName)) {
					foc.tab_id = sb.toString().trim();
					return;
				}
				if ("tab_name".equals(localName)) {
					foc.tab_name = sb.toString().trim();
					return;
				}
				if ("action_type".equals(localName)) {
					foc.action_type = sb.toString().trim();
					return;
				}
				if ("action_name".equals(localName)) {
					foc.action_name = sb.toString().trim();
					return;
				}
				if ("image_url".equals(localName)) {
					foc.image_url = sb.toString().trim();
					return;
				}
			} else if (in_bulletin) {
				if ("recommended_bulletins".equals(localName)) {
					in_bulletin = false;
					return;
				}
				if ("bulletin".equals(localName)) {
					info.recommended_bulletions.add(bullet);
					return;
				}
				if ("id".equals(localName)) {
					bullet.id = sb.toString().trim();
					return;
				}
				if ("name".equals(localName)) {
					bullet.name = sb.toString().trim();
					return;
				}
				if ("info".equals(localName)) {
					bullet.info = sb.toString().trim();
					return;
				}
				if ("image_url".equals(localName)) {
					bullet.image_url = sb.toString().trim();
					return;
				}
				if ("reply_counts".equals(localName)) {
					bullet.reply_counts = sb.toString().trim();
					return;
				}
				if ("created_at".equals(localName)) {
					bullet.created_at = sb.toString().trim();
					return;
				}
			} else if (in_channel) {
				if ("recommended_channels".equals(localName)) {
					in_channel = false;
					return;
				}
				if ("channel".equals(localName)) {
					info.channels.add(channel);
					return;
				}
				if ("id".equals(localName)) {
					channel.id = sb.toString().trim();
					return;
				}
				if ("name".equals(localName)) {
					channel.name = sb.toString().trim();
					return;
				}
				if ("style".equals(localName)) {
					channel.style = sb.toString().trim();
					return;
				}
				if ("image_url".equals(localName)) {
					channel.image_url = sb.toString().trim();
					return;
				}
				if ("channel_type".equals(localName)) {
					channel.channel_type = sb.toString().trim();
					return;
				}
			} else if (in_cates) {
				if ("goods_cates".equals(localName)) {
					in_cates = false;
					return;
				}
				if ("cate".equals(localName)) {
					// info.cates is appended to but never created by this handler, so
					// ClientDetailInfo must already provide the list.
					info.cates.add(cate);
					return;
				}
				if ("id".equals(localName)) {
					cate.id = sb.toString().trim();
					return;
				}
				if ("parent_id".equals(localName)) {
					cate.parent_id = sb.toString().trim();
					return;
				}
				if ("name".equals(localName)) {
					cate.name = sb.toString().trim();
					return;
				}
			} else {
				// Outside any section, a tag whose name matches a public field of ClientDetailInfo
				// sets it; tags with no matching field are skipped.
				try {
					Field f = info.getClass().getField(localName);
					f.set(info, sb.toString().trim());
				} catch (Exception e) {
				}
			}
		}
		
		/**
		 * Requires info.skinNew to be non-null. Each array's size matches its JSON length. An
		 * entry that is not an object, or a missing inner app, menu or function object,
		 * throws an exception and stops the rest of this method.
		 */
		private void handlerSkinJson() throws JSONException{
			
			// Throws JSONException when sb does not hold a JSON object, as with plain skin tags;
			// the caller ignores it.
			JSONObject obj = new JSONObject(sb.toString().trim());
			JSONArray bg_colors_array = obj.optJSONArray("bg_colors");
			if (bg_colors_array != null) {
				// Made only when the key is present, so an absent bg_colors keeps the array from
				// an earlier successful parse.
				info.skinNew.bg_colors = new SkinNew.bg_colors[bg_colors_array.length()];
				for (int i = 0; i < bg_colors_array.length(); i++) {
					JSONObject objTemp = (JSONObject) bg_colors_array.get(i);
					info.skinNew.bg_colors[i] = new SkinNew.bg_colors();
					info.skinNew.bg_colors[i].color = objTemp.optString("name");
					info.skinNew.bg_colors[i].name = objTemp.optString("color");
					info.skinNew.bg_colors[i].push_down_color = objTemp.optString("push_down_color");
				}
			}

			// tags and menu_bar are replaced on every successful parse even when those keys are
			// missing; optString then leaves each field as "".
			info.skinNew.tags = new SkinNew.tags();
			JSONObject tagJ = obj.optJSONObject("tags");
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
			
			info.skinNew.menu_bar = new SkinNew.menu_bar();
			
			JSONObject menuBarJ = obj.optJSONObject("menu_bar");
			if (menuBarJ != null) {
				JSONArray industriesJArr = menuBarJ.optJSONArray("industries");
				if(industriesJArr != null){
					info.skinNew.menu_bar.industries = new SkinNew.industry[industriesJArr.length()];
					for (int k = 0; k < industriesJArr.length(); k++) {
						JSONObject industryJ = (JSONObject) industriesJArr.get(k);
						info.skinNew.menu_bar.industries[k] = new SkinNew.industry();
						info.skinNew.menu_bar.industries[k].name = industryJ.optString("name");
						// An industry without apps keeps apps null rather than an empty array.
						JSONArray appsJArr = industryJ.optJSONArray("apps");
						if(appsJArr != null){
							info.skinNew.menu_bar.industries[k].apps = new SkinNew.apps[appsJArr.length()];
							for (int i = 0; i < appsJArr.length(); i++) {
								info.skinNew.menu_bar.industries[k].apps[i] = new SkinNew.apps();
								JSONObject appsJ = (JSONObject) appsJArr.get(i);
								JSONObject appJ = appsJ.optJSONObject("app");
								info.skinNew.menu_bar.industries[k].apps[i].app = new SkinNew.app();
								info.skinNew.menu_bar.industries[k].apps[i].app.menu_id = appJ.optString("menu_id");
								info.skinNew.menu_bar.industries[k].apps[i].app.name = appJ.optString("name");
							}
						}
					}
				}
				// menus are read even when industries is absent.
				JSONArray meunsArr = menuBarJ.optJSONArray("menus");
				if(meunsArr != null){
					info.skinNew.menu_bar.menus = new SkinNew.menus[meunsArr.length()];
					for (int i = 0; i < meunsArr.length(); i++) {
						JSONObject menusJ = (JSONObject) meunsArr.get(i);
						JSONObject menuJ = menusJ.optJSONObject("menu");
						info.skinNew.menu_bar.menus[i] = new SkinNew.menus();
						info.skinNew.menu_bar.menus[i].menu = new SkinNew.menu();
						info.skinNew.menu_bar.menus[i].menu.name = menuJ.optString("name");
					}
				}
			}

			JSONObject snsObj = obj.optJSONObject("sns");
			if (snsObj != null) {
				// sns is replaced only when the key is present, unlike tags and menu_bar.
				info.skinNew.sns = new SkinNew.sns();
				info.skinNew.sns.position = snsObj.optString("position");
			}

			JSONArray functionsArrJ = obj.optJSONArray("functions");
			if (functionsArrJ != null) {
				info.skinNew.functions = new SkinNew.functions[functionsArrJ.length()];
				for (int i = 0; i < functionsArrJ.length(); i++) {
					info.skinNew.functions[i] = new SkinNew.functions();
					info.skinNew.functions[i].function = new SkinNew.function();
					JSONObject functionsJ = (JSONObject) functionsArrJ.get(i);
					JSONObject functionJ = functionsJ.optJSONObject("function");
					
					info.skinNew.functions[i].function.style = functionJ.optString("style");
					info.skinNew.functions[i].function.name = functionJ.optString("name");
					info.skinNew.functions[i].function.order = functionJ.optString("order");
				}
			}

			JSONArray pagesArr = obj.optJSONArray("pages");
			
			if (pagesArr != null) {
				info.skinNew.pages = new SkinNew.pages[pagesArr.length()];
				for (int i = 0; i < pagesArr.length(); i++) {
					info.skinNew.pages[i] = new SkinNew.pages();
					info.skinNew.pages[i].page = new SkinNew.page();
					JSONObject pagesJ = (JSONObject) pagesArr.get(i);
					JSONObject pageJ = pagesJ.optJSONObject("page");
					
					// Unlike functions, a missing inner page is tolerated and leaves an empty page
					// entry in the array.
					if (pageJ != null) {
						info.skinNew.pages[i].page.style = pageJ.optString("style");
						info.skinNew.pages[i].page.name = pageJ.optString("name");
					}
				}
			}
			// Logged only when every step above finished without throwing.
			Log.i("json", "---------end-----");
		}
	}
	

}
