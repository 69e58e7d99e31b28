/*
 * Replacement server: the entries of a channel (channel_infos, asked for by the channel content
 * screens and by the RSS channel screen): channel_info records (id, channel_id, name, desc — for an
 * RSS channel the feed address, image_url, pub_date, url, phone, addr, lat, lon, poi_…), newest
 * first, with the distance to the entry's place.
 */
package stubs.server;

import java.util.List;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;

final class ChannelHandlers {

	private ChannelHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("channel_infos", (req, t, out) -> {
			String cid = AreaSupport.p(t, "channel_id");
			if (cid.isEmpty() || d.find("channel", "id", cid) == null)
				throw new Fault("频道不存在");
			List<Element> l = AreaSupport.newestFirst(d.where("channel_info", e -> e.getAttribute("channel_id").equals(cid)), "pub_date");
			for (Element i : AreaSupport.page(t, l)) {
				out.append("<info>");
				for (String f : new String[] { "id", "channel_id", "name", "desc", "image_url", "pub_date", "url", "phone", "addr",
						"lat", "lon", "poi_id", "poi_addr", "poi_lat", "poi_lon", "biz_type" })
					Data.elem(out, f, i.getAttribute(f));
				Data.elem(out, "distance", distance(req, i));
				out.append("</info>");
			}
		});
	}

	/**
	 * Metres from the user to the entry's place (lat/lon, else poi_lat/poi_lon); "" when the entry
	 * has no place or the user no position.
	 */
	private static String distance(ReplacementServer.Request req, Element i) {
		String lat = i.hasAttribute("lat") ? i.getAttribute("lat") : i.getAttribute("poi_lat");
		String lon = i.hasAttribute("lon") ? i.getAttribute("lon") : i.getAttribute("poi_lon");
		if (lat.isEmpty() || lon.isEmpty() || !SearchHandlers.hasPosition(req))
			return "";
		return String.valueOf(Math.round(Data.distance(Data.toDouble(req.q("lat"), 0), Data.toDouble(req.q("lon"), 0),
				Data.toDouble(lat, 0), Data.toDouble(lon, 0))));
	}
}
