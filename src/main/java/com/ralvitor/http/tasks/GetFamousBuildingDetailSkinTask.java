/*
 * Requests the detail of one famous building by poi id and turns the XML reply into a single
 * ClientDetailInfo. The task supplies the label, the request body and a fresh MyHandler.
 * MyHandler's startElement, characters and endElement share one text buffer and a set of in_*
 * flags. startElement opens a section, which creates its list, or an item, which creates its
 * object. characters collects text, and endElement stores that text into the current item, appends
 * a finished item or closes the section. The text of <skin> and <animation_json> is JSON and goes
 * to two helper parsers instead of this tag mapping.
 */
package com.ralvitor.http.tasks;

import android.util.Log;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.Animation_Info_New;
import com.ralvitor.http.info.BulletinInfo;
import com.ralvitor.http.info.ChannelInfo;
import com.ralvitor.http.info.ClientDetailInfo;
import com.ralvitor.http.info.FocusInfo;
import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.info.SkinNew;
import com.ralvitor.http.info.ZoneInfo;
import com.ralvitor.http.parsers.AbsHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetFamousBuildingDetailSkinTask implements IHttpTask<String>
{
	
	/**
	 * Poi id taken from setParams; it has to be set before getSubUrl, otherwise String.format
	 * writes the text null into the request.
	 */
	private String poiId;
	
	@Override
	public void setParams(String params)
	{
		poiId = params;
	}

	@Override
	public String getLabel()
	{
		return "get_famous_building_detail_v_3_0";
	}

	@Override
	public String getSubUrl()
	{
		// The poi id is inserted as-is inside <poi_id>, and the window is fixed at start 0 with 10
		// entries.
		return String.format("<i n='get_famous_building_detail' v='3.0' start='0' num='10'><poi_id>%s</poi_id></i>", poiId);
	}

	@Override
	public AbsHandler<?> getParser()
	{
		// A new handler per call gives each reply a fresh ClientDetailInfo and cleared flags,
		// since the handler keeps all parse state in its own fields.
		return new MyHandler();
	}

	public static class MyHandler extends AbsHandler<ClientDetailInfo>
	{
		/**
		 * The one result object: every section list and every scalar field is written into it, and
		 * getParseredData hands back this same instance.
		 */
		private ClientDetailInfo info = new ClientDetailInfo();

		/**
		 * Collects text for the element being closed; it is emptied only at the end of each
		 * endElement, so whitespace between tags is also collected, and the trim() calls remove
		 * it.
		 */
		private StringBuilder sb = new StringBuilder();

		/**
		 * True from <skin> until its end tag; while set, startElement ignores all other tags and
		 * endElement passes the buffer to handlerSkinJson.
		 */
		private boolean in_skin;

		/**
		 * Section flags: each is set when its container tag opens and cleared when it closes, and
		 * handlerData routes leaf tags by the first flag that is set; the paired field holds the
		 * item being filled.
		 */
		private boolean in_good;
		private GoodInfo good;

		private boolean in_more;
		
		private boolean in_bg_color;

		private boolean in_prom;
		private PromInfo promotion;
		private boolean in_function;
		private ClientDetailInfo.Function function;

		private boolean in_recommended_prom;
		private PromInfo recommended_p;

		private boolean in_zone;
		private ZoneInfo zone;

		private boolean in_children_biz;
		private PoiInfo poi;

		private boolean in_focus;
		private FocusInfo foc;

		private boolean in_bulletin;
		private BulletinInfo bullet;

		private boolean in_channel;
		private ChannelInfo channel;
		
		private ClientDetailInfo.BgColor color;
		/**
		 * Same role as in_skin for <animation_json>, but only recognised outside a skin block.
		 */
		private boolean in_animation_json;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			super.startElement(uri, localName, qName, attributes);

			// The skin tag is checked before any other state, so it switches on skin mode at any
			// depth.
			if ("skin".equals(localName))
			{
				in_skin = true;
			} else 
			{
				// Inside a skin or animation block every nested tag is skipped; the block's
				// content is read only as JSON text when it closes.
				if(!in_skin)
				{
					if("animation_json".equals(localName)){
						in_animation_json = true;
					}else{
						if(!in_animation_json)
						{
							// Each container tag switches on its section and replaces the matching
							// list in info with an empty one, so a repeated section keeps only its
							// last occurrence.
							if ("view_more".equals(localName))
							{
								in_more = true;
								info.view_more = new ClientDetailInfo.ViewMore();
							} else if ("promotions".equals(localName))
							{
								in_prom = true;
								info.promotions = new ArrayList<PromInfo>();
							} else if ("recommended_productions".equals(localName))
							{
								in_good = true;
								info.recommended_goodses = new ArrayList<GoodInfo>();
							} else if ("recommended_promotions".equals(localName))
							{
								in_recommended_prom = true;
								info.recommended_promotions = new ArrayList<PromInfo>();
							} else if ("zones".equals(localName))
							{
								in_zone = true;
								info.zones = new ArrayList<ZoneInfo>();
							} else if ("recommended_children".equals(localName))
							{
								in_children_biz = true;
								info.recommended_children = new ArrayList<PoiInfo>();
							} else if ("focuses".equals(localName))
							{
								in_focus = true;
								info.focuses = new ArrayList<FocusInfo>();
							} else if ("recommended_bulletins".equals(localName))
							{
								in_bulletin = true;
								info.recommended_bulletions = new ArrayList<BulletinInfo>();
							} else if ("recommended_channels".equals(localName))
							{
								in_channel = true;
								info.channels = new ArrayList<ChannelInfo>();
							}
							
							// Item tags are checked in the same call, after the container check
							// and only under the active flag; a <promotion> therefore becomes a
							// promotion or a recommended promotion depending on whether in_prom or
							// in_recommended_prom is set.
							if (in_good && "production".equals(localName))
							{
								good = new GoodInfo();
							}
							
							if (in_prom && "promotion".equals(localName))
							{
								promotion = new PromInfo();
							}
							
							if (in_recommended_prom && "promotion".equals(localName))
							{
								recommended_p = new PromInfo();
							}
							
							if (in_zone && "zone".equals(localName))
							{
								zone = new ZoneInfo();
							}
							
							if (in_children_biz && "poi".equals(localName))
							{
								poi = new PoiInfo();
							}
							
							if (in_recommended_prom && "promotion".equals(localName))
							{
								recommended_p = new PromInfo();
							}
							
							if (in_focus && "focus".equals(localName))
							{
								foc = new FocusInfo();
							}
							
							if (in_bulletin && "bulletin".equals(localName))
							{
								bullet = new BulletinInfo();
							}
							
							if (in_channel && "channel".equals(localName))
							{
								channel = new ChannelInfo();
							}
						}
					}
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException
		{
			super.characters(ch, start, length);
			// Text may arrive in several chunks for one element, so it is appended rather than
			// assigned.
			sb.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			super.endElement(uri, localName, qName);
			
			// The flag is cleared only after this dispatch, so the closing </skin> itself triggers
			// the parse, with the whole JSON body in the buffer; earlier end tags inside the block
			// also try to parse, and any JSON or cast failure is swallowed so the rest of the
			// document still parses.
			if(in_skin)
			{ 
				try
				{
					handlerSkinJson();
				}
				catch (Exception e)
				{
				} 
				
			}else{
				// The closing </animation_json> parses the collected text into info's animation
				// fields; failures are ignored in the same way.
				if(in_animation_json){
					try {
						handlerAnimationJson(info, sb.toString());
					} catch (Exception e) {
					}
				}else{
					handlerData(localName);
				}
			}
			
			// The flags are reset after the dispatch above, which lets each closing tag still be
			// handled in its own mode.
			if ("skin".equals(localName))
			{
				in_skin = false;
			}
			
			if("animation_json".equals(localName)){
				// The raw JSON text is also kept, trimmed, next to the parsed form.
				info.animation_json = sb.toString().trim();
				in_animation_json = false;
			}

			// After this reset the buffer holds only text seen since the previous end tag.
			sb.setLength(0);
		}

		@Override
		public ClientDetailInfo getParseredData()
		{
			return info;
		}

		/**
		 * 处理所有的原始数据，除去皮肤
		 * @param localName
		 */
		private void handlerData(String localName)
		{
			// Sections are tested in a fixed order, so each tag is handled by at most one section;
			// if sections were nested, a tag would go to the earliest flag in this chain.
			if (in_more)
			{
				if ("view_more".equals(localName))
				{
					in_more = false;
				} else
				{
					try
					{
						// Any child of <view_more> is written by reflection to a public field with
						// the same name; a tag with no such field, or a field that does not take a
						// String, throws, and the exception is dropped, so such tags are skipped.
						Field f = info.view_more.getClass().getField(localName);
						f.set(info.view_more, sb.toString().trim());
					} catch (Exception e)
					{
					}
				}

			}
			else if(in_prom)
			{
				if ("promotions".equals(localName))
				{
					// Closing the container ends the section, closing an item appends the object
					// created at its start tag, and leaf tags fill that object. Example:
					// <promotions><promotion><id>7</id></promotion></promotions> adds one PromInfo
					// with id "7" to info.promotions.
					in_prom = false;
				} else if ("promotion".equals(localName))
				{
					info.promotions.add(promotion);
				} else if ("id".equals(localName))
				{
					promotion.id = sb.toString().trim();
				} else if ("name".equals(localName))
				{
					promotion.name = sb.toString().trim();
				} else if ("image_url".equals(localName))
				{
					promotion.img = sb.toString().trim();
				} else if ("start_date".equals(localName))
				{
					promotion.startTime = sb.toString().trim();
				} else if ("thru_date".equals(localName))
				{
					promotion.thru_date = sb.toString().trim();
				}
			}
			else if(in_good)
			{
				if ("recommended_productions".equals(localName))
				{
					in_good = false;
				} else if ("production".equals(localName))
				{
					info.recommended_goodses.add(good);
				} else if ("id".equals(localName))
				{
					good.id = sb.toString().trim();
				} else if ("price".equals(localName))
				{
					good.price = sb.toString().trim();
				} else if ("name".equals(localName))
				{
					good.name = sb.toString().trim();
				} else if ("image_url".equals(localName))
				{
					good.img = sb.toString().trim();
				} else if ("info".equals(localName))
				{
					good.info = sb.toString().trim();
				}
			}
			else if(in_recommended_prom)
			{
				if ("recommended_promotions".equals(localName))
				{
					in_recommended_prom = false;
				} else if ("promotion".equals(localName))
				{
					info.recommended_promotions.add(recommended_p);
				} else if ("id".equals(localName))
				{
					recommended_p.id = sb.toString().trim();
				} else if ("name".equals(localName))
				{
					recommended_p.name = sb.toString().trim();
				} else if ("image_url".equals(localName))
				{
					recommended_p.img = sb.toString().trim();
				} else if ("start_date".equals(localName))
				{
					recommended_p.startTime = sb.toString().trim();
				} else if ("thru_date".equals(localName))
				{
					recommended_p.thru_date = sb.toString().trim();
				}
			}
			else if(in_zone)
			{
				if ("zones".equals(localName))
				{
					in_zone = false;
				} else if ("zone".equals(localName))
				{
					info.zones.add(zone);
				} else if ("id".equals(localName))
				{
					zone.id = sb.toString().trim();
				} else if ("k".equals(localName))
				{
					zone.k = sb.toString().trim();
				} else if ("v".equals(localName))
				{
					zone.v = sb.toString().trim();
				}
			}
			else if(in_children_biz)
			{
				if ("recommended_children".equals(localName))
				{
					in_children_biz = false;
				} else if ("poi".equals(localName))
				{
					info.recommended_children.add(poi);
				} else if ("poi_id".equals(localName))
				{
					// Child pois carry their identifier in <poi_id>, not <id>.
					poi.id = sb.toString().trim();
				} else if ("name".equals(localName))
				{
					poi.name = sb.toString().trim();
				} else if ("position".equals(localName))
				{
					poi.position = sb.toString().trim();
				} else if ("kpi_level".equals(localName))
				{
					poi.kpi_level = sb.toString().trim();
				} else if ("promotion_num".equals(localName))
				{
					poi.promotion_num = sb.toString().trim();
				} else if ("goods_num".equals(localName))
				{
					poi.goods_num = sb.toString().trim();
				} else if ("is_authen".equals(localName))
				{
					poi.is_authen = sb.toString().trim();
				} else if ("image_url".equals(localName))
				{
					poi.image_url = sb.toString().trim();
				}
			}
			else if(in_focus)
			{
				if ("focuses".equals(localName))
				{
					in_focus = false;
				} else if ("focus".equals(localName))
				{
					info.focuses.add(foc);
				} else if ("id".equals(localName))
				{
					foc.id = sb.toString().trim();
				} else if ("tab_id".equals(localName))
				{
					foc.tab_id = sb.toString().trim();
				} else if ("tab_name".equals(localName))
				{
					foc.tab_name = sb.toString().trim();
				} else if ("action_type".equals(localName))
				{
					foc.action_type = sb.toString().trim();
				} else if ("action_name".equals(localName))
				{
					foc.action_name = sb.toString().trim();
				} else if ("image_url".equals(localName))
				{
					foc.image_url = sb.toString().trim();
				}
			}
			else if(in_bulletin)
			{
				if ("recommended_bulletins".equals(localName))
				{
					in_bulletin = false;
				} else if ("bulletin".equals(localName))
				{
					info.recommended_bulletions.add(bullet);
				} else if ("id".equals(localName))
				{
					bullet.id = sb.toString().trim();
				} else if ("name".equals(localName))
				{
					bullet.name = sb.toString().trim();
				} else if ("info".equals(localName))
				{
					bullet.info = sb.toString().trim();
				} else if ("image_url".equals(localName))
				{
					bullet.image_url = sb.toString().trim();
				} else if ("reply_counts".equals(localName))
				{
					bullet.reply_counts = sb.toString().trim();
				} else if ("created_at".equals(localName))
				{
					bullet.created_at = sb.toString().trim();
				}
			}
			else if(in_channel)
			{
				if ("recommended_channels".equals(localName))
				{
					in_channel = false;
				} else if ("channel".equals(localName))
				{
					info.channels.add(channel);
				} else if ("id".equals(localName))
				{
					channel.id = sb.toString().trim();
				} else if ("name".equals(localName))
				{
					channel.name = sb.toString().trim();
				} else if ("style".equals(localName))
				{
					channel.style = sb.toString().trim();
				} else if ("image_url".equals(localName))
				{
					channel.image_url = sb.toString().trim();
				} else if ("channel_type".equals(localName))
				{
					channel.channel_type = sb.toString().trim();
				}
			}
			else
			{
				// Outside every section, a tag's text goes by reflection to the public
				// ClientDetailInfo field of the same name; tags with no matching String field,
				// such as the root element, are ignored.
				try
				{
					Field f = info.getClass().getField(localName);
					f.set(info, sb.toString().trim());
				} catch (Exception e)
				{
				}
			}
		}

		/**********************************************************************************HANDELAR_FOR_NEED_SKIN_JSON***************************
		 */
		private void handlerSkinJson() throws JSONException
		{ 
			// The whole skin body is parsed as one JSON object and copied into info.skinNew; a
			// body that is not a JSON object throws JSONException, which endElement drops.
			JSONObject obj = new JSONObject(sb.toString().trim());//skinnew
			JSONArray bg_colors_array = obj.optJSONArray("bg_colors");
			// Without a bg_colors array the existing bg_colors value stays; otherwise it is
			// replaced by an array of the same length, one entry per element.
			if(null == bg_colors_array)
			{
				
			}
			else
			{
				info.skinNew.bg_colors = new SkinNew.bg_colors[bg_colors_array.length()];
				for(int i=0;i<bg_colors_array.length();i++)
				{
					// Each element is cast to JSONObject, so an element that is not an object
					// throws ClassCastException and ends the rest of the skin parse.
					JSONObject objTemp = (JSONObject) bg_colors_array.get(i);
					info.skinNew.bg_colors[i] = new SkinNew.bg_colors();
					info.skinNew.bg_colors[i].color = objTemp.optString("name");
					info.skinNew.bg_colors[i].name = objTemp.optString("color");
					info.skinNew.bg_colors[i].push_down_color = objTemp.optString("push_down_color");
				}
			}
			

			//tag
			info.skinNew.tags = new SkinNew.tags();
			// tags, order and menu_bar are each replaced by a new empty object before their key is
			// read, so a missing key leaves an empty object rather than null; optString gives an
			// empty string for any missing name.
			JSONObject tagJ = obj.optJSONObject("tags");
			if(null != tagJ)
			{
				info.skinNew.tags.bulletin = tagJ.optString("bulletin");
				info.skinNew.tags.column = tagJ.optString("column");
				info.skinNew.tags.goods = tagJ.optString("goods");
				info.skinNew.tags.insure = tagJ.optString("insure");
				info.skinNew.tags.more = tagJ.optString("more");
				info.skinNew.tags.promotion = tagJ.optString("promotion");
				info.skinNew.tags.group = tagJ.optString("group");
				info.skinNew.tags.biz_base = tagJ.optString("biz_base");
				info.skinNew.tags.channel = tagJ.optString("channel");
			}
			
			// order
			info.skinNew.order = new SkinNew.order();
			JSONObject orderJ = obj.optJSONObject("order");
			if(null != orderJ)
			{
				info.skinNew.order.promotion_order = orderJ.optString("promotion_order");
				info.skinNew.order.bulletin_order = orderJ.optString("bulletin_order");
				info.skinNew.order.production_order = orderJ.optString("production_order");
				info.skinNew.order.goods_order = orderJ.optString("goods_order");
			}
			
			//menu_bar
			info.skinNew.menu_bar = new SkinNew.menu_bar();
			JSONObject menuBarJ = obj.optJSONObject("menu_bar");
			if(null != menuBarJ)
			{
				// 行业
				JSONArray industriesJArr = menuBarJ.optJSONArray("industries");
				if(null != industriesJArr)
				{
					// Industries and their apps become nested arrays sized to the JSON arrays, and
					// each apps entry wraps its values in an inner app object.
					info.skinNew.menu_bar.industries = new SkinNew.industry[industriesJArr.length()];
					for(int k=0;k<industriesJArr.length();k++)
					{
						JSONObject industryJ = (JSONObject) industriesJArr.get(k);
						info.skinNew.menu_bar.industries[k] = new SkinNew.industry();
						info.skinNew.menu_bar.industries[k].name = industryJ.optString("name");
						//app list
						JSONArray appsJArr = industryJ.optJSONArray("apps");
						if(null != appsJArr)
						{
							info.skinNew.menu_bar.industries[k].apps = new SkinNew.apps[appsJArr.length()];
							for(int i=0;i<appsJArr.length();i++)
							{
								info.skinNew.menu_bar.industries[k].apps[i] = new SkinNew.apps();
								JSONObject appsJ = (JSONObject) appsJArr.get(i);
								JSONObject appJ = appsJ.optJSONObject("app");
								info.skinNew.menu_bar.industries[k].apps[i].app = new SkinNew.app();
								info.skinNew.menu_bar.industries[k].apps[i].app.menu_id = appJ.optString("menu_id");
								info.skinNew.menu_bar.industries[k].apps[i].app.name = appJ.optString("name");
							}
						}
						//app list
					}
				}
				// 行业

				//meuns
				JSONArray meunsArr = menuBarJ.optJSONArray("menus");
				if(null != meunsArr)
				{
					info.skinNew.menu_bar.menus = new SkinNew.menus[meunsArr.length()];
					for(int i=0;i<meunsArr.length();i++)
					{
						// Each menus entry wraps a menu object, and name is the only value copied
						// from it.
						JSONObject menusJ = (JSONObject) meunsArr.get(i);
						JSONObject menuJ = menusJ.optJSONObject("menu");
						info.skinNew.menu_bar.menus[i] = new SkinNew.menus();
						info.skinNew.menu_bar.menus[i].menu = new SkinNew.menu();
						info.skinNew.menu_bar.menus[i].menu.name = menuJ.optString("name");
					}
				}
				//meuns
			}
			
			//sns
			JSONObject snsObj = obj.optJSONObject("sns");
			// Unlike tags and order, sns is created only when its key exists; otherwise it keeps
			// its earlier value.
			if(null != snsObj)
			{
				info.skinNew.sns = new SkinNew.sns();
				info.skinNew.sns.position = snsObj.optString("position");
			}
			//sns
			
			//functions
			JSONArray functionsArrJ = obj.optJSONArray("functions");
			if(null != functionsArrJ)
			{
				// Each functions entry wraps a function object with style, name and order, all
				// kept as strings.
				info.skinNew.functions = new SkinNew.functions[functionsArrJ.length()];
				for(int i=0;i<functionsArrJ.length();i++)
				{
					info.skinNew.functions[i] = new SkinNew.functions();
					info.skinNew.functions[i].function = new SkinNew.function();
					JSONObject functionsJ = (JSONObject) functionsArrJ.get(i);
					JSONObject functionJ = functionsJ.optJSONObject("function");
					info.skinNew.functions[i].function.style = functionJ.optString("style");
					info.skinNew.functions[i].function.name = functionJ.optString("name");
					info.skinNew.functions[i].function.order = functionJ.optString("order");
				}
			}
			///functions
			
			//pages
			JSONArray pagesArr = obj.optJSONArray("pages");
			if(null != pagesArr)
			{
				info.skinNew.pages = new SkinNew.pages[pagesArr.length()];
				for(int i=0;i<pagesArr.length();i++)
				{
					info.skinNew.pages[i] = new SkinNew.pages();
					info.skinNew.pages[i].page = new SkinNew.page();
					JSONObject pagesJ = (JSONObject) pagesArr.get(i);
					JSONObject pageJ = pagesJ.optJSONObject("page");
					// A page entry without an inner page object still gets an empty page, so the
					// array has no null slots.
					if(null != pageJ)
					{
						info.skinNew.pages[i].page.style = pageJ.optString("style");
						info.skinNew.pages[i].page.name = pageJ.optString("name");
					}
				}
			}
			Log.i("json","---------end-----");
		}
		
		// The store page (GetFamousStoreDetailSkinTask) reads its <animation_json> with this too.
		static void handlerAnimationJson(ClientDetailInfo info, String json) throws JSONException
		{
			// Fills info.anim_new from the animation JSON and also rebuilds compact JSON strings
			// for the images and the audio.
			JSONObject jsonObject = new JSONObject(json.trim());
			
			JSONArray json_anim_images = jsonObject.optJSONArray("images");
			  // 图片集合
			 StringBuffer bf = new StringBuffer("");
			// Each image's name and time go into animation_images, with time stored as duration,
			// and the same pairs are written into animation_image_json. Example:
			// [{"name":"a","time":"2"},{"name":"b","time":"3","x":1}] becomes
			// [{"name":"a","time":"2"},{"name":"b","time":"3"}], and other keys are dropped. With
			// no images array, animation_image_json is left as it was.
			if (json_anim_images != null) {
				bf.append("[");
				info.anim_new.animation_images = new Animation_Info_New. AnimationImage_new[json_anim_images.length()];
				for (int i = 0; i < json_anim_images.length(); i++) {
					info.anim_new.animation_images[i] = new Animation_Info_New.AnimationImage_new();
					bf.append("{");
					JSONObject image_temple = (JSONObject) json_anim_images
							.get(i);
					info.anim_new.animation_images[i].name = image_temple.optString("name");
					info.anim_new.animation_images[i].duration = image_temple
					.optString("time");
					bf.append("\"name\":\"" + info.anim_new.animation_images[i].name + "\",")
							.append("\"time\":\"" + info.anim_new.animation_images[i].duration + "\"}");
					// A comma follows every entry except the last, so two images get one
					// separator.
					if (i < json_anim_images.length() - 1) {

						bf.append(",");
						
					}
				}
				bf.append("]");
				info.animation_image_json = bf.toString();

			}

			if(jsonObject != null )
			{
				// base is read whether or not images exist; a missing key gives an empty string.
				info.anim_new.base_path = jsonObject.optString("base");
			}

			// 处理声音资源
			JSONObject json_audio = jsonObject.optJSONObject("audio");

			// Audio is optional; when present, its name and started_at are stored and written as
			// {"name":"s","started_at":"1"}. Otherwise mp3_new and animation_audio_json keep their
			// earlier values.
			if (json_audio != null) {
				StringBuffer buf = new StringBuffer("");
				info.anim_new.mp3_new = new Animation_Info_New.AnimationBaseMp3_new();
				info.anim_new.mp3_new.audio_name = json_audio.optString("name");
				info.anim_new.mp3_new.audio_started_at = json_audio
				.optString("started_at");
				buf.append("{\"name\":\"" + info.anim_new.mp3_new.audio_name + "\",").append(
				"\"started_at\":\"" + info.anim_new.mp3_new.audio_started_at + "\"}");
				info.animation_audio_json = buf.toString();
			}
			Log.i("json","-----animation end------");
		}

	}
}
