/*
 * Replacement server: bulletins (公告/云播) of a shop, a bulletin's detail and its remarks
 * (bulletin_remark records: id, bulletin_id, pid, user_id, info, image_url, created_at). A
 * bulletin's reply_counts is the number of its remarks.
 */
package stubs.server;

import java.util.List;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;

final class BulletinHandlers {

	private BulletinHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("bulletins", (req, t, out) -> {
			String poi = AreaSupport.id(AreaSupport.needShop(d, AreaSupport.p(t, "poi_id")));
			for (Element b : AreaSupport.page(t,
					AreaSupport.newestFirst(d.where("bulletin", e -> e.getAttribute("poi_id").equals(poi)), "created_at")))
				bulletinFields(out, d, b, "bulletin");
		});
		s.register("get_bulletin_detail", (req, t, out) -> {
			Element b = bulletin(d, AreaSupport.p(t, "bulletin_id"));
			out.append("<bulletin>");
			bulletinFields(out, d, b, null);
			List<Element> rs = remarks(d, b);
			if (!rs.isEmpty())
				GoodsHandlers.remarkItem(out, d, "bulletin_remark", rs.get(0));
			out.append("</bulletin>");
		});
		s.register("remark_bulletin", (req, t, out) -> {
			Data.User u = AreaSupport.user(req);
			Element b = bulletin(d, AreaSupport.p(t, "bulletin_id"));
			Element r = GoodsHandlers.addRemark(d, req, t, "bulletin_remark", "bulletin_id", b.getAttribute("id"), u);
			SystemHandlers.desc(out, "0".equals(r.getAttribute("pid")) ? "评论成功" : "回复成功");
		});
		s.register("get_bulletin_remarks", (req, t, out) -> {
			for (Element r : AreaSupport.page(t, remarks(d, bulletin(d, AreaSupport.p(t, "bulletin_id")))))
				GoodsHandlers.remarkItem(out, d, "bulletin_remark", r);
		});
	}

	private static Element bulletin(Data d, String id) throws Fault {
		Element b = id.isEmpty() ? null : d.find("bulletin", "id", id);
		if (b == null)
			throw new Fault("公告不存在");
		return b;
	}

	/** A bulletin's remarks, newest first. */
	private static List<Element> remarks(Data d, Element b) {
		return AreaSupport.newestFirst(d.where("bulletin_remark", e -> e.getAttribute("bulletin_id").equals(b.getAttribute("id"))),
				"created_at");
	}

	/**
	 * A bulletin's id, name, info, image_url, is_recommended, reply_counts, created_at, inside
	 * {@code <tag>} (none when tag is null).
	 */
	static void bulletinFields(StringBuilder out, Data d, Element b, String tag) {
		if (tag != null)
			out.append('<').append(tag).append('>');
		for (String f : new String[] { "id", "name", "info", "image_url", "is_recommended" })
			Data.elem(out, f, b.getAttribute(f));
		Data.elem(out, "reply_counts", String.valueOf(AreaSupport.count(d, "bulletin_remark", "bulletin_id", b.getAttribute("id"))));
		Data.elem(out, "created_at", b.getAttribute("created_at"));
		if (tag != null)
			out.append("</").append(tag).append('>');
	}
}
