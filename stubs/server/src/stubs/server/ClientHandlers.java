/*
 * Replacement server: client home pages (get_client_detail), the ground page's recommended clients
 * and the famous store / building lists.
 */
package stubs.server;

import java.util.List;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;

final class ClientHandlers {

	private ClientHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("get_client_detail", (req, t, out) -> clientDetail(d, client(d, t.p("poi_id")), out));
		s.register("recommended_clients", (req, t, out) -> {
			for (Element c : d.all("client")) {
				out.append("<poi>");
				Data.elem(out, "poi_id", c.getAttribute("poi_id"));
				Data.elem(out, "app_name", c.getAttribute("name"));
				Data.elem(out, "app_icon_image_url", c.getAttribute("logo_image_url"));
				Data.elem(out, "biz_type", c.getAttribute("biz_type"));
				Data.elem(out, "distance", String.valueOf(Data.distanceTo(req, c)));
				out.append("</poi>");
			}
			for (Element p : d.all("promotion")) {
				// the shop of a promotion or goods is a client or a poi record
				Element c = SearchHandlers.shop(d, p.getAttribute("poi_id"));
				out.append("<last_promotion>");
				Data.elem(out, "promotion_id", p.getAttribute("id"));
				Data.elem(out, "name", p.getAttribute("name"));
				Data.elem(out, "poi_name", c == null ? "" : c.getAttribute("name"));
				Data.elem(out, "distance", c == null ? "" : String.valueOf(Data.distanceTo(req, c)));
				out.append("</last_promotion>");
			}
			for (Element g : d.all("goods")) {
				Element c = SearchHandlers.shop(d, g.getAttribute("poi_id"));
				out.append("<last_goods>");
				Data.elem(out, "goods_id", g.getAttribute("id"));
				Data.elem(out, "name", g.getAttribute("name"));
				Data.elem(out, "image_url", g.getAttribute("image_url"));
				Data.elem(out, "distance", c == null ? "" : String.valueOf(Data.distanceTo(req, c)));
				out.append("</last_goods>");
			}
			Data.elem(out, "mapin_startup_image_url", "/img/mapin_startup.png");
			Data.elem(out, "mapin_download_url", d.downloadUrl());
		});
		s.register("get_famous_stores", (req, t, out) -> famousList(d, req, t, "2", "store", out));
		s.register("get_famous_buildings", (req, t, out) -> famousList(d, req, t, "1", "building", out));
		// the paged lists of FamousLogic (requests 120 and 119)
		s.register("get_famous_store_list", (req, t, out) -> famousList(d, req, t, "2", "store", out));
		s.register("get_famous_building_list", (req, t, out) -> famousList(d, req, t, "1", "building", out));
	}

	/** The client with this poi id; an empty id means the app's own home client. */
	static Element client(Data d, String poiId) throws Fault {
		Element root = d.all("home").isEmpty() ? null : d.all("home").get(0);
		String id = poiId.isEmpty() && root != null ? root.getAttribute("poi_id") : poiId;
		Element c = d.find("client", "poi_id", id);
		if (c == null)
			throw new Fault("商户不存在");
		return c;
	}

	/** Writes a client's home page: its fields, view_more, focuses, skin and its lists. */
	static void clientDetail(Data d, Element c, StringBuilder out) {
		String poi = c.getAttribute("poi_id");
		for (String f : new String[] { "id", "poi_id", "name", "image_url", "logo_image_url", "banner", "remark_num",
				"visit_counts", "kpi1_name", "kpi2_name", "kpi3_name", "poi_lat", "poi_lon", "push_period",
				"startup_image_url", "download_url" })
			Data.elem(out, f, c.getAttribute(f));
		for (Element vm : Data.children(c, "view_more"))
			Data.item(out, "view_more", vm);
		out.append("<promotions>");
		for (Element p : d.where("promotion", e -> e.getAttribute("poi_id").equals(poi)))
			Data.item(out, "promotion", p, "poi_id", "promotion_poi_id");
		out.append("</promotions><goodses>");
		for (Element g : d.where("goods", e -> e.getAttribute("poi_id").equals(poi)))
			Data.item(out, "goods", g, "poi_id", "goods_poi_id");
		out.append("</goodses><focuses>");
		for (Element f : Data.children(c, "focus"))
			Data.item(out, "focus", f);
		out.append("</focuses><recommended_bulletins>");
		for (Element b : d.where("bulletin", e -> e.getAttribute("poi_id").equals(poi)))
			Data.item(out, "bulletin", b, "poi_id", "bulletin_poi_id");
		out.append("</recommended_bulletins><recommended_channels>");
		for (Element ch : d.where("channel", e -> e.getAttribute("poi_id").equals(poi)))
			Data.item(out, "channel", ch, "poi_id", "channel_poi_id");
		out.append("</recommended_channels><goods_cates>");
		for (Element cate : Data.children(c, "cate"))
			Data.item(out, "cate", cate);
		out.append("</goods_cates>");
		out.append("<skin>").append(Data.esc(Data.childText(c, "skin"))).append("</skin>");
	}

	private static void famousList(Data d, ReplacementServer.Request req, ReplacementServer.Task t, String bizType, String tag,
			StringBuilder out) {
		List<Element> l = d.where("client", e -> e.getAttribute("biz_type").equals(bizType));
		for (Element c : AreaSupport.page(t, l)) {
			out.append('<').append(tag).append('>');
			Data.elem(out, "poi_id", c.getAttribute("poi_id"));
			Data.elem(out, "name", c.getAttribute("name"));
			Data.elem(out, "image_url", c.getAttribute("logo_image_url"));
			Data.elem(out, "biz_type", bizType);
			Data.elem(out, "distance", String.valueOf(Data.distanceTo(req, c)));
			out.append("</").append(tag).append('>');
		}
	}
}
