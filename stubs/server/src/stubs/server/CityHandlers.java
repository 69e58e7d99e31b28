/*
 * Replacement server: cities and business circles — the city list (get_cities), the city the
 * caller is in (get_owned_city) and the business circles of the caller's city (get_biz_circles).
 *
 * Records (data-shops.xml): <city id name parent_id code lat lon> (parent_id "0" = a province,
 * code = the phone area code the app sends as the query's city), <biz_circle id name city_id lat lon>.
 */
package stubs.server;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;
import stubs.server.ReplacementServer.Request;

final class CityHandlers {

	/** Farther than this (metres) from every city centre, a position is in no city we serve. */
	static final double CITY_RADIUS = 100000;

	private CityHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("get_cities", (req, t, out) -> {
			String parent = t.p("parent_id");
			if (!parent.isEmpty() && !parent.equals("0") && d.find("city", "id", parent) == null)
				throw new Fault("省份不存在");
			for (Element c : d.all("city")) {
				String p = c.getAttribute("parent_id");
				// no parent: every city (not the provinces); "0": the provinces; else that province's cities
				if (parent.isEmpty() ? p.equals("0") : !p.equals(parent))
					continue;
				writeCity(out, c);
			}
		});
		s.register("get_owned_city", (req, t, out) -> {
			SearchHandlers.requirePosition(req);
			Element c = nearestCity(d, Data.toDouble(req.q("lat"), 0), Data.toDouble(req.q("lon"), 0));
			if (c == null)
				throw new Fault("您所在的城市暂未开通服务");
			writeCity(out, c);
		});
		s.register("get_biz_circles", (req, t, out) -> {
			Element city = currentCity(d, req);
			if (city == null)
				city = homeCity(d);
			String id = city == null ? "" : city.getAttribute("id");
			for (Element c : d.where("biz_circle", e -> e.getAttribute("city_id").equals(id))) {
				out.append("<biz_circle>");
				Data.elem(out, "id", c.getAttribute("id"));
				Data.elem(out, "name", c.getAttribute("name"));
				Data.elem(out, "city_id", c.getAttribute("city_id"));
				out.append("</biz_circle>");
			}
		});
	}

	private static void writeCity(StringBuilder out, Element c) {
		out.append("<city>");
		Data.elem(out, "id", c.getAttribute("id"));
		Data.elem(out, "name", c.getAttribute("name"));
		out.append("</city>");
	}

	/** The city nearest to a point (provinces left out), null when none is within CITY_RADIUS. */
	static Element nearestCity(Data d, double lat, double lon) {
		if (!SearchHandlers.validPosition(String.valueOf(lat), String.valueOf(lon)))
			return null;
		Element best = null;
		double bestM = CITY_RADIUS;
		for (Element c : d.all("city")) {
			if (c.getAttribute("parent_id").equals("0") || c.getAttribute("lat").isEmpty())
				continue;
			double m = Data.distance(lat, lon, Data.toDouble(c.getAttribute("lat"), 0), Data.toDouble(c.getAttribute("lon"), 0));
			if (m < bestM) {
				bestM = m;
				best = c;
			}
		}
		return best;
	}

	/** The caller's city: by the area code the request carries, else by its position; null if unknown. */
	static Element currentCity(Data d, Request req) {
		String code = req.q("city");
		if (!code.isEmpty()) {
			Element c = d.find("city", "code", code);
			if (c != null)
				return c;
		}
		if (!SearchHandlers.hasPosition(req))
			return null;
		return nearestCity(d, Data.toDouble(req.q("lat"), 0), Data.toDouble(req.q("lon"), 0));
	}

	/** The city of the app's home client. */
	static Element homeCity(Data d) {
		if (d.all("home").isEmpty())
			return null;
		Element home = SearchHandlers.shop(d, d.all("home").get(0).getAttribute("poi_id"));
		return home == null ? null
				: nearestCity(d, Data.toDouble(home.getAttribute("poi_lat"), 0), Data.toDouble(home.getAttribute("poi_lon"), 0));
	}
}
