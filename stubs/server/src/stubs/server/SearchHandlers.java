/*
 * Replacement server: shops and their search — poi categories (get_poi_cates), the shop search
 * with keyword / category / business circle / distance filters and its sorts (search_pois), the
 * goods search (search_goodses), a shop's detail (get_poi_detail) and a shop made from what the
 * user typed (get_provider_poi_detail). Also the shop helpers other areas share: a shop is a
 * <poi> record (data-shops.xml) or one of the <client> records of data.xml, found by id.
 *
 * Numbers a shop shows are counted from the data: kpi_level (0..50, "45" = 4.5 stars) from the
 * seed rating (kpi_level × kpi_votes) and the kpi levels of its remarks; goods_num and
 * promotion_num from the goods and promotions of the shop; the hot rate from its visits,
 * check-ins, remarks, favourites, subscriptions and shares.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;
import stubs.server.ReplacementServer.Request;
import stubs.server.ReplacementServer.Task;

final class SearchHandlers {

	/** The head message that makes the app open the screen where the user sets a position. */
	static final String BAD_POSITION = "经纬度不合法，请到地图中设置您的位置！";

	/** A shop named like an existing one this near (metres) is that shop. */
	private static final double SAME_SHOP_RADIUS = 100;

	private SearchHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("get_poi_cates", (req, t, out) -> {
			String parent = t.p("parent_id");
			if (parent.isEmpty())
				parent = "0";
			else if (!parent.equals("0") && d.find("poi_cate", "id", parent) == null)
				throw new Fault("分类不存在");
			String p = parent;
			for (Element c : d.where("poi_cate", e -> e.getAttribute("parent_id").equals(p))) {
				out.append("<cate>");
				Data.elem(out, "id", c.getAttribute("id"));
				Data.elem(out, "parent_id", c.getAttribute("parent_id"));
				Data.elem(out, "name", c.getAttribute("name"));
				out.append("</cate>");
			}
		});
		s.register("search_pois", (req, t, out) -> searchPois(d, req, t, out));
		s.register("search_goodses", (req, t, out) -> searchGoodses(d, req, t, out));
		s.register("get_poi_detail", (req, t, out) -> {
			Element shop = requireShop(d, t.p("poi_id"));
			shop.setAttribute("visit_counts", String.valueOf(Data.toInt(shop.getAttribute("visit_counts"), 0) + 1));
			writePoi(out, d, req, shop, true);
		});
		s.register("get_provider_poi_detail", (req, t, out) -> writePoi(out, d, req, providerPoi(d, req, t), true));
	}

	// ---- search --------------------------------------------------------------------------------

	private static void searchPois(Data d, Request req, Task t, StringBuilder out) throws Fault {
		String[] words = words(t.p("key_words"));
		int within = distanceFilter(req, t.p("distance"));
		Element circle = circle(d, t.p("biz_circle_id"));
		String cate1 = t.p("my_poi_1st_cate_id"), cate2 = t.p("my_poi_2st_cate_id");
		String order = t.p("order_by").isEmpty() ? "hot_rate" : t.p("order_by");
		Element city = CityHandlers.currentCity(d, req);
		List<Element> found = new ArrayList<Element>();
		for (Element p : d.all("poi")) {
			if (city != null && !city.getAttribute("id").equals(cityId(d, p)))
				continue;
			if (circle != null && !circle.getAttribute("id").equals(p.getAttribute("biz_circle_id")))
				continue;
			if (!any(cate1) && !cate1.equals(p.getAttribute("my_poi_1st_cate_id")))
				continue;
			if (!any(cate2) && !cate2.equals(p.getAttribute("my_poi_2nd_cate_id")))
				continue;
			if (within > 0 && metres(req, p) > within)
				continue;
			if (!matches(words, p.getAttribute("name"), field(p, "addr"), cateNames(d, p), cateName(d, p.getAttribute("my_poi_1st_cate_id")),
					p.getAttribute("biz_base_name")))
				continue;
			found.add(p);
		}
		Comparator<Element> c;
		switch (order) {
		case "kpi_level":
			c = Comparator.comparingInt((Element e) -> Data.toInt(kpiLevel(d, e), 0)).reversed();
			break;
		case "distance":
			requirePosition(req);
			c = Comparator.comparingDouble((Element e) -> metres(req, e));
			break;
		case "hot_rate":
			c = Comparator.comparingInt((Element e) -> hotRate(d, e)).reversed();
			break;
		case "promotion_num":
			c = Comparator.comparingInt((Element e) -> count(d, "promotion", e)).reversed();
			break;
		case "goods_num":
			c = Comparator.comparingInt((Element e) -> count(d, "goods", e)).reversed();
			break;
		default:
			throw new Fault("排序方式不正确");
		}
		found.sort(c);
		int start = t.start(), num = t.num();
		// the token of the next page, empty on the last one
		Data.elem(out, "provider_page", start + num < found.size() ? String.valueOf(start + num) : "");
		for (Element p : Data.page(found, start, num))
			writePoi(out, d, req, p, false);
	}

	private static void searchGoodses(Data d, Request req, Task t, StringBuilder out) throws Fault {
		String[] words = words(t.p("key_words"));
		int within = distanceFilter(req, t.p("distance"));
		Element circle = circle(d, t.p("biz_circle_id"));
		String order = t.p("order_by").isEmpty() ? "hot_rate" : t.p("order_by");
		Element city = CityHandlers.currentCity(d, req);
		List<Element> found = new ArrayList<Element>();
		for (Element g : d.all("goods")) {
			Element shop = shop(d, g.getAttribute("poi_id"));
			if (shop == null)
				continue;
			if (city != null && !city.getAttribute("id").equals(cityId(d, shop)))
				continue;
			if (circle != null && !circle.getAttribute("id").equals(shop.getAttribute("biz_circle_id")))
				continue;
			if (within > 0 && metres(req, shop) > within)
				continue;
			if (!matches(words, g.getAttribute("name"), g.getAttribute("info"), shop.getAttribute("name")))
				continue;
			found.add(g);
		}
		Comparator<Element> c;
		switch (order) {
		case "distance":
			requirePosition(req);
			c = Comparator.comparingDouble((Element g) -> metres(req, shop(d, g.getAttribute("poi_id"))));
			break;
		case "hot_rate":
			c = Comparator.comparingInt((Element g) -> goodsHotRate(d, g)).reversed();
			break;
		case "price":
			c = Comparator.comparingDouble((Element g) -> Data.toDouble(g.getAttribute("price"), 0));
			break;
		default:
			throw new Fault("排序方式不正确");
		}
		found.sort(c);
		for (Element g : Data.page(found, t.start(), t.num())) {
			Element shop = shop(d, g.getAttribute("poi_id"));
			out.append("<goods>");
			Data.elem(out, "id", g.getAttribute("id"));
			Data.elem(out, "name", g.getAttribute("name"));
			Data.elem(out, "price", g.getAttribute("price"));
			Data.elem(out, "unit", g.getAttribute("unit"));
			Data.elem(out, "image_url", g.getAttribute("image_url"));
			Data.elem(out, "poi_id", shopId(shop));
			Data.elem(out, "poi_name", shop.getAttribute("name"));
			Data.elem(out, "distance", distance(req, shop));
			out.append("</goods>");
		}
	}

	/** The shop the user typed in: an existing one (same pguid, or same name close by) or a new one. */
	private static Element providerPoi(Data d, Request req, Task t) throws Fault {
		String pguid = SystemHandlers.param(t, "pguid"), name = SystemHandlers.param(t, "name");
		if (!pguid.isEmpty()) {
			Element same = d.find("poi", "pguid", pguid);
			if (same != null)
				return same;
		}
		if (name.isEmpty())
			throw new Fault("店名不能为空");
		String lat = SystemHandlers.param(t, "poi_lat"), lon = SystemHandlers.param(t, "poi_lon");
		if (!validPosition(lat, lon)) {
			// where the user stands
			lat = req.q("lat");
			lon = req.q("lon");
			if (!validPosition(lat, lon))
				throw new Fault(BAD_POSITION);
		}
		double la = Data.toDouble(lat, 0), lo = Data.toDouble(lon, 0);
		for (Element p : d.where("poi", e -> e.getAttribute("name").equals(name)))
			if (Data.distance(la, lo, Data.toDouble(p.getAttribute("poi_lat"), 0), Data.toDouble(p.getAttribute("poi_lon"), 0)) <= SAME_SHOP_RADIUS)
				return p;
		Data.User u = UserHandlers.requireLogin(req);
		String cate1 = SystemHandlers.param(t, "my_poi_1st_cate_id");
		if (!cate1.isEmpty() && !cate1.equals("0") && d.find("poi_cate", "id", cate1) == null)
			throw new Fault("分类不存在");
		String id = d.newId();
		Element city = CityHandlers.nearestCity(d, la, lo);
		Element p = d.add("poi", "id", id, "name", name, "addr", SystemHandlers.param(t, "addr"), "phone",
				SystemHandlers.param(t, "phone"), "poi_lat", String.format(Locale.US, "%.6f", la), "poi_lon",
				String.format(Locale.US, "%.6f", lo), "region_id", SystemHandlers.param(t, "region_id"), "pguid",
				pguid.isEmpty() ? "U" + id : pguid, "biz_type", "0", "image_url", SystemHandlers.param(t, "image_url"),
				"my_poi_1st_cate_id", cate1, "my_poi_2nd_cate_names", SystemHandlers.param(t, "my_poi_2nd_cate_names"),
				"city_id", city == null ? "" : city.getAttribute("id"), "biz_circle_id", nearestCircle(d, city, la, lo),
				"is_authen", "0", "visit_counts", "0", "creator_id", u.id(), "created_at", SystemHandlers.now());
		return p;
	}

	// ---- shops ---------------------------------------------------------------------------------

	/** A shop by id: a poi record, else a client (famous store, building, the home client); null if none. */
	static Element shop(Data d, String id) {
		if (id == null || id.isEmpty())
			return null;
		Element e = d.find("poi", "id", id);
		return e != null ? e : d.find("client", "poi_id", id);
	}

	static Element requireShop(Data d, String id) throws Fault {
		if (id == null || id.isEmpty() || "null".equals(id))
			throw new Fault("缺少商户id");
		Element e = shop(d, id);
		if (e == null)
			throw new Fault("商户不存在");
		return e;
	}

	static boolean isClient(Element shop) {
		return "client".equals(shop.getTagName());
	}

	static String shopId(Element shop) {
		return isClient(shop) ? shop.getAttribute("poi_id") : shop.getAttribute("id");
	}

	/** A field of a shop; a client keeps its address, phone and texts in its view_more child. */
	static String field(Element shop, String name) {
		String v = shop.getAttribute(name);
		if (v.isEmpty() && isClient(shop))
			for (Element vm : Data.children(shop, "view_more"))
				v = vm.getAttribute(name);
		return v;
	}

	/** The city a shop is in: its city_id, else the city nearest to it. */
	static String cityId(Data d, Element shop) {
		String c = shop.getAttribute("city_id");
		if (!c.isEmpty())
			return c;
		Element city = CityHandlers.nearestCity(d, Data.toDouble(shop.getAttribute("poi_lat"), 0), Data.toDouble(shop.getAttribute("poi_lon"), 0));
		return city == null ? "" : city.getAttribute("id");
	}

	/** How many records of this tag (goods, promotion...) belong to the shop. */
	static int count(Data d, String tag, Element shop) {
		String id = shopId(shop);
		return d.where(tag, e -> e.getAttribute("poi_id").equals(id)).size();
	}

	/** The remarks of a shop (not the replies). */
	static List<Element> remarks(Data d, Element shop) {
		String id = shopId(shop);
		return d.where("poi_remark", e -> e.getAttribute("poi_id").equals(id) && isTop(e.getAttribute("pid")));
	}

	static boolean isTop(String pid) {
		return pid.isEmpty() || pid.equals("0");
	}

	/** The shop's rating 0..50 as text, "" when nobody has rated it. */
	static String kpiLevel(Data d, Element shop) {
		int votes = Data.toInt(shop.getAttribute("kpi_votes"), 0);
		double sum = votes * Data.toDouble(shop.getAttribute("kpi_level"), 0);
		int n = votes;
		for (Element r : remarks(d, shop)) {
			double s = 0;
			int k = 0;
			for (String kpi : new String[] { "kpi1_level", "kpi2_level", "kpi3_level" }) {
				if (!r.getAttribute(kpi).isEmpty()) {
					s += Data.toDouble(r.getAttribute(kpi), 0);
					k++;
				}
			}
			if (k > 0) {
				sum += s / k;
				n++;
			}
		}
		return n == 0 ? "" : String.valueOf(Math.round(sum / n));
	}

	/** Visits, check-ins, remarks, favourites, subscriptions and shares of a shop, weighted. */
	static int hotRate(Data d, Element shop) {
		String id = shopId(shop);
		return Data.toInt(shop.getAttribute("visit_counts"), 0)
				+ 5 * d.where("checkin", e -> e.getAttribute("poi_id").equals(id)).size()
				+ 5 * remarks(d, shop).size()
				+ 3 * d.where("fav", e -> e.getAttribute("tab_name").equals("pois") && e.getAttribute("tab_id").equals(id)).size()
				+ 3 * d.where("subscribe", e -> e.getAttribute("poi_id").equals(id)).size()
				+ 2 * d.where("share", e -> e.getAttribute("tab_name").equals("pois") && e.getAttribute("tab_id").equals(id)).size();
	}

	/** Visits, favourites and shares of a goods, weighted. */
	static int goodsHotRate(Data d, Element g) {
		String id = g.getAttribute("id");
		return Data.toInt(g.getAttribute("visit_counts"), 0)
				+ 3 * d.where("fav", e -> e.getAttribute("tab_name").equals("biz_base_goodses") && e.getAttribute("tab_id").equals(id)).size()
				+ 2 * d.where("share", e -> e.getAttribute("tab_name").equals("biz_base_goodses") && e.getAttribute("tab_id").equals(id)).size();
	}

	static String cateName(Data d, String id) {
		Element c = id.isEmpty() ? null : d.find("poi_cate", "id", id);
		return c == null ? "" : c.getAttribute("name");
	}

	/** The second-level category of a shop by name (from its category id, else as stored). */
	static String cateNames(Data d, Element shop) {
		String n = cateName(d, shop.getAttribute("my_poi_2nd_cate_id"));
		return n.isEmpty() ? shop.getAttribute("my_poi_2nd_cate_names") : n;
	}

	/** Writes a shop as {@code <poi>} with the fields of PoiInfo, and of PoiDetailInfo when {@code detail}. */
	static void writePoi(StringBuilder out, Data d, Request req, Element shop, boolean detail) {
		out.append("<poi>");
		poiFields(out, d, req, shop);
		if (detail) {
			String id = shopId(shop);
			Data.elem(out, "info", field(shop, "info"));
			Data.elem(out, "remark_counts", String.valueOf(remarks(d, shop).size()));
			Data.elem(out, "checkin_counts", String.valueOf(d.where("checkin", e -> e.getAttribute("poi_id").equals(id)).size()));
			Data.elem(out, "traffic_around", field(shop, "traffic_around"));
		}
		out.append("</poi>");
	}

	static void poiFields(StringBuilder out, Data d, Request req, Element shop) {
		boolean client = isClient(shop);
		Data.elem(out, "id", shopId(shop));
		Data.elem(out, "name", shop.getAttribute("name"));
		Data.elem(out, "addr", field(shop, "addr"));
		Data.elem(out, "phone", field(shop, "phone"));
		Data.elem(out, "poi_lon", shop.getAttribute("poi_lon"));
		Data.elem(out, "poi_lat", shop.getAttribute("poi_lat"));
		Data.elem(out, "region_id", shop.getAttribute("region_id"));
		Data.elem(out, "pguid", shop.getAttribute("pguid"));
		Data.elem(out, "biz_type", shop.getAttribute("biz_type"));
		Data.elem(out, "distance", distance(req, shop));
		Data.elem(out, "image_url", shop.getAttribute("image_url"));
		Data.elem(out, "position", shop.getAttribute("position"));
		Data.elem(out, "kpi_level", kpiLevel(d, shop));
		Data.elem(out, "kpi1_name", shop.getAttribute("kpi1_name"));
		Data.elem(out, "kpi2_name", shop.getAttribute("kpi2_name"));
		Data.elem(out, "kpi3_name", shop.getAttribute("kpi3_name"));
		Data.elem(out, "promotion_num", String.valueOf(count(d, "promotion", shop)));
		Data.elem(out, "goods_num", String.valueOf(count(d, "goods", shop)));
		Data.elem(out, "is_authen", client ? "1" : shop.getAttribute("is_authen"));
		Data.elem(out, "biz_base_name", client ? shop.getAttribute("name") : shop.getAttribute("biz_base_name"));
		Data.elem(out, "my_poi_1st_cate_id", shop.getAttribute("my_poi_1st_cate_id"));
		Data.elem(out, "my_poi_2nd_cate_names", cateNames(d, shop));
	}

	// ---- positions -----------------------------------------------------------------------------

	static boolean validPosition(String lat, String lon) {
		double la = Data.toDouble(lat, Double.NaN), lo = Data.toDouble(lon, Double.NaN);
		if (Double.isNaN(la) || Double.isNaN(lo) || Math.abs(la) > 90 || Math.abs(lo) > 180)
			return false;
		return la != 0 || lo != 0;
	}

	static boolean hasPosition(Request req) {
		return validPosition(req.q("lat"), req.q("lon"));
	}

	static void requirePosition(Request req) throws Fault {
		if (!hasPosition(req))
			throw new Fault(BAD_POSITION);
	}

	/** Metres from the caller to the shop (the caller's position must be valid). */
	static double metres(Request req, Element shop) {
		return Data.distance(Data.toDouble(req.q("lat"), 0), Data.toDouble(req.q("lon"), 0),
				Data.toDouble(shop.getAttribute("poi_lat"), 0), Data.toDouble(shop.getAttribute("poi_lon"), 0));
	}

	/** Whole metres from the caller to the shop, "" when the caller has no position or the shop none. */
	static String distance(Request req, Element shop) {
		if (shop == null || !hasPosition(req) || shop.getAttribute("poi_lat").isEmpty())
			return "";
		return String.valueOf(Data.distanceTo(req, shop));
	}

	// ---- conditions ----------------------------------------------------------------------------

	private static boolean any(String id) {
		return id.isEmpty() || id.equals("0");
	}

	/** The distance condition in metres, 0 = any; a limit needs the caller's position. */
	private static int distanceFilter(Request req, String value) throws Fault {
		if (any(value))
			return 0;
		int m = SystemHandlers.number(value, "距离不正确");
		if (m < 0)
			throw new Fault("距离不正确");
		if (m > 0)
			requirePosition(req);
		return m;
	}

	private static Element circle(Data d, String id) throws Fault {
		if (any(id))
			return null;
		Element c = d.find("biz_circle", "id", id);
		if (c == null)
			throw new Fault("商圈不存在");
		return c;
	}

	/** The business circle of a new shop: the nearest one of its city within 2 km, else none. */
	private static String nearestCircle(Data d, Element city, double lat, double lon) {
		String best = "";
		double bestM = 2000;
		for (Element c : d.all("biz_circle")) {
			if (city != null && !c.getAttribute("city_id").equals(city.getAttribute("id")))
				continue;
			double m = Data.distance(lat, lon, Data.toDouble(c.getAttribute("lat"), 0), Data.toDouble(c.getAttribute("lon"), 0));
			if (m < bestM) {
				bestM = m;
				best = c.getAttribute("id");
			}
		}
		return best;
	}

	private static String[] words(String keywords) {
		String k = keywords.trim().toLowerCase(Locale.ROOT);
		return k.isEmpty() ? new String[0] : k.split("\\s+");
	}

	/** Every word is found in one of the texts. */
	private static boolean matches(String[] words, String... texts) {
		for (String w : words) {
			boolean hit = false;
			for (String t : texts)
				if (t != null && t.toLowerCase(Locale.ROOT).contains(w))
					hit = true;
			if (!hit)
				return false;
		}
		return true;
	}
}
