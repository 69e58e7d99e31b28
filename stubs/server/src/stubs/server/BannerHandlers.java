/*
 * Replacement server: the banner of the caller's city (get_banners), today's weather there
 * (get_weather, from the city's climate for the season), the numbers to call for bookings
 * (get_bookings, those of the caller's city, nearest first) and the detail page of an advert
 * (get_splendid_ad_detail).
 *
 * The city is the one whose phone area code the request names (city_num, else the query's city),
 * else the one nearest the caller's position. Records (data-services.xml): <banner id city_code
 * ("" = every city) image_url interval_time link>, <climate city_code months ("12,1,2") weather
 * low high wind img>, <booking id name image_url phone poi_id city_code>; <ad …> (data-shops.xml).
 */
package stubs.server;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;
import stubs.server.ReplacementServer.Request;

final class BannerHandlers {

	private BannerHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("get_banners", (req, t, out) -> {
			String code = cityCode(d, req, SystemHandlers.param(t, "city_num"));
			for (Element b : d.where("banner", e -> e.getAttribute("city_code").isEmpty() || e.getAttribute("city_code").equals(code))) {
				out.append("<banner>");
				Data.elem(out, "id", b.getAttribute("id"));
				Data.elem(out, "image_url", b.getAttribute("image_url"));
				Data.elem(out, "interval_time", b.getAttribute("interval_time").isEmpty() ? "5" : b.getAttribute("interval_time"));
				Data.elem(out, "link", b.getAttribute("link"));
				out.append("</banner>");
			}
		});
		s.register("get_weather", (req, t, out) -> {
			String code = cityCode(d, req, SystemHandlers.param(t, "city_num"));
			if (code.isEmpty())
				throw new Fault("无法确定您所在的城市，请到地图中设置您的位置");
			Element city = d.find("city", "code", code);
			String month = String.valueOf(Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).get(Calendar.MONTH) + 1);
			List<Element> l = d.where("climate", e -> e.getAttribute("city_code").equals(code)
					&& java.util.Arrays.asList(e.getAttribute("months").split(",")).contains(month));
			if (city == null || l.isEmpty())
				throw new Fault("暂无" + (city == null ? "该城市" : city.getAttribute("name")) + "的天气信息");
			Element w = l.get(0);
			Data.elem(out, "city", city.getAttribute("name"));
			Data.elem(out, "weather", w.getAttribute("weather"));
			Data.elem(out, "temperature", w.getAttribute("low") + "℃~" + w.getAttribute("high") + "℃");
			Data.elem(out, "wind", w.getAttribute("wind"));
			Data.elem(out, "img", w.getAttribute("img"));
		});
		s.register("get_bookings", (req, t, out) -> {
			String code = cityCode(d, req, "");
			List<Element> l = d.where("booking", e -> code.isEmpty() || e.getAttribute("city_code").isEmpty()
					|| e.getAttribute("city_code").equals(code));
			if (SearchHandlers.hasPosition(req))
				l.sort(java.util.Comparator.comparingDouble((Element e) -> {
					Element shop = SearchHandlers.shop(d, e.getAttribute("poi_id"));
					return shop == null || shop.getAttribute("poi_lat").isEmpty() ? Double.MAX_VALUE : SearchHandlers.metres(req, shop);
				}));
			for (Element b : l) {
				out.append("<booking>");
				for (String f : new String[] { "id", "name", "image_url", "phone" })
					Data.elem(out, f, b.getAttribute(f));
				out.append("</booking>");
			}
		});
		s.register("get_splendid_ad_detail", (req, t, out) -> {
			String id = SystemHandlers.param(t, "id");
			if (id.isEmpty())
				throw new Fault("缺少广告id");
			Element a = d.find("ad", "id", id);
			if (a == null)
				throw new Fault("广告不存在或已下线");
			for (String f : new String[] { "id", "name", "ad1_image_url", "ad2_image_url", "ad3_image_url", "info", "addr", "lat",
					"lon", "phone", "url" })
				Data.elem(out, f, a.getAttribute(f));
			a.setAttribute("visit_counts", String.valueOf(Data.toInt(a.getAttribute("visit_counts"), 0) + 1));
		});
	}

	/**
	 * The phone area code of the caller's city: the one given, else the query's city, else that of
	 * the city nearest the caller's position; "" when none is known.
	 */
	static String cityCode(Data d, Request req, String given) {
		if (!given.trim().isEmpty())
			return given.trim();
		Element c = CityHandlers.currentCity(d, req);
		return c == null ? "" : c.getAttribute("code");
	}
}
