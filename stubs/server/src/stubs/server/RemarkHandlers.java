/*
 * Replacement server: reading remarks — a shop's remarks (get_poi_remarks, newest first), the
 * replies to one of them (get_remark_replies, oldest first), the shop remarks and the goods
 * remarks a user wrote (get_user_poi_remarks, get_user_goods_remarks) and the names of the three
 * rating criteria of a shop (get_kpi_names). Writing a remark is remark_poi (CheckinHandlers) and
 * remark_goods (GoodsHandlers).
 *
 * Records: <poi_remark id poi_id pid user_id info kpi1_level kpi2_level kpi3_level image_url
 * created_at> (data-shops.xml; pid "0" = a remark, else the remark replied to; levels 0..50),
 * <goods_remark id goods_id pid user_id info image_url created_at>.
 */
package stubs.server;

import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;

final class RemarkHandlers {

	private RemarkHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("get_poi_remarks", (req, t, out) -> {
			Element shop = SearchHandlers.requireShop(d, SystemHandlers.param(t, "poi_id"));
			List<Element> l = MessageHandlers.newestFirst(SearchHandlers.remarks(d, shop));
			for (Element r : Data.page(l, t.start(), t.num()))
				remark(out, d, "remark", r);
		});
		s.register("get_remark_replies", (req, t, out) -> {
			String id = SystemHandlers.param(t, "remark_id");
			if (id.isEmpty())
				throw new Fault("缺少点评id");
			if (d.find("poi_remark", "id", id) == null)
				throw new Fault("点评不存在或已被删除");
			List<Element> l = d.where("poi_remark", e -> e.getAttribute("pid").equals(id));
			l.sort(Comparator.comparing((Element e) -> e.getAttribute("created_at")));
			for (Element r : Data.page(l, t.start(), t.num()))
				remark(out, d, "reply", r);
		});
		s.register("get_user_poi_remarks", (req, t, out) -> {
			String uid = UserHandlers.userOrMe(d, req, SystemHandlers.param(t, "user_id")).getAttribute("user_id");
			List<Element> l = MessageHandlers.newestFirst(d.where("poi_remark",
					e -> e.getAttribute("user_id").equals(uid) && SearchHandlers.isTop(e.getAttribute("pid"))));
			for (Element r : Data.page(l, t.start(), t.num()))
				remark(out, d, "remark", r);
		});
		s.register("get_user_goods_remarks", (req, t, out) -> {
			String uid = UserHandlers.userOrMe(d, req, SystemHandlers.param(t, "user_id")).getAttribute("user_id");
			List<Element> l = MessageHandlers.newestFirst(d.where("goods_remark",
					e -> e.getAttribute("user_id").equals(uid) && SearchHandlers.isTop(e.getAttribute("pid"))));
			for (Element r : Data.page(l, t.start(), t.num()))
				GoodsHandlers.remarkItem(out, d, "goods_remark", r);
		});
		s.register("get_kpi_names", (req, t, out) -> {
			Element shop = SearchHandlers.requireShop(d, SystemHandlers.param(t, "poi_id"));
			Data.elem(out, "id", SearchHandlers.shopId(shop));
			for (String k : new String[] { "kpi1_name", "kpi2_name", "kpi3_name" })
				Data.elem(out, k, shop.getAttribute(k));
		});
	}

	/**
	 * Writes a shop remark or reply with the fields of PoiRemarkInfo: kpi_level is the mean of the
	 * levels it gave (0..50, "" for a reply without levels), reply_counts counts its replies.
	 */
	static void remark(StringBuilder out, Data d, String tag, Element r) {
		String id = r.getAttribute("id");
		Element u = UserHandlers.user(d, r.getAttribute("user_id"));
		Element shop = SearchHandlers.shop(d, r.getAttribute("poi_id"));
		out.append('<').append(tag).append('>');
		Data.elem(out, "id", id);
		Data.elem(out, "info", r.getAttribute("info"));
		Data.elem(out, "image_url", r.getAttribute("image_url"));
		Data.elem(out, "kpi_level", level(r));
		Data.elem(out, "created_at", r.getAttribute("created_at"));
		Data.elem(out, "reply_counts", String.valueOf(d.where("poi_remark", e -> e.getAttribute("pid").equals(id)).size()));
		Data.elem(out, "user_id", r.getAttribute("user_id"));
		Data.elem(out, "user_name", UserHandlers.name(u));
		Data.elem(out, "user_image_url", u == null ? "" : u.getAttribute("image"));
		Data.elem(out, "poi_id", r.getAttribute("poi_id"));
		Data.elem(out, "poi_name", shop == null ? "" : shop.getAttribute("name"));
		out.append("</").append(tag).append('>');
	}

	/** The mean of the kpi levels a remark gave, rounded, as text; "" when it gave none. */
	static String level(Element r) {
		double sum = 0;
		int n = 0;
		for (String k : new String[] { "kpi1_level", "kpi2_level", "kpi3_level" }) {
			String v = r.getAttribute(k);
			if (!v.isEmpty()) {
				sum += Data.toDouble(v, 0);
				n++;
			}
		}
		return n == 0 ? "" : String.valueOf(Math.round(sum / n));
	}
}
