/*
 * Replacement server: the advert list (get_advertisements), newest first, paged by start/num; a
 * <type> parameter, when the request has one, keeps the adverts of that type ("0" = all).
 *
 * Records (data-shops.xml): <ad id type name image_url ad1_image_url ad2_image_url ad3_image_url
 * info addr lat lon phone url created_at>. An advert has a detail page (has_link "1") when it has
 * a text, a picture or a web page to show there.
 */
package stubs.server;

import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

final class AdHandlers {

	private AdHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("get_advertisements", (req, t, out) -> {
			String type = t.p("type");
			boolean all = type.isEmpty() || type.equals("0");
			List<Element> ads = d.where("ad", e -> all || e.getAttribute("type").equals(type));
			ads.sort(Comparator.comparing((Element e) -> e.getAttribute("created_at")).reversed());
			for (Element a : Data.page(ads, t.start(), t.num())) {
				out.append("<ad>");
				Data.elem(out, "id", a.getAttribute("id"));
				Data.elem(out, "name", a.getAttribute("name"));
				Data.elem(out, "image_url", a.getAttribute("image_url"));
				Data.elem(out, "has_link", hasLink(a) ? "1" : "0");
				out.append("</ad>");
			}
		});
	}

	static boolean hasLink(Element a) {
		return !a.getAttribute("info").isEmpty() || !a.getAttribute("ad1_image_url").isEmpty() || !a.getAttribute("url").isEmpty();
	}
}
