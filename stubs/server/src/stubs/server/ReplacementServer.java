/*
 * Replacement server: a small working stand-in for the app's own back-end server, which cannot be
 * had. It answers only the requests the app sends, each computed from the request and the seed data
 * (stubs/server/data/data.xml) plus the state kept in memory for the server's run. Plain JDK:
 * com.sun.net.httpserver and the JDK's XML parsers.
 *
 * Wire format: GET (or multipart POST with a part "image_file") with the URL-encoded request
 * <il><i n='NAME' v='3.0' [start num]>params</i>…</il> in the query; the answer is
 * <eml><s>head</s><NAME_v_3_0>…</NAME_v_3_0>…</eml>, one element per task, in UTF-8.
 * Besides the API it serves /img/NAME.png (a solid placeholder image), /rss/ID (an RSS feed),
 * /apk/NAME (the update file) and /anim/… (the famous pages' animation pictures and sound).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.w3c.dom.Element;

public class ReplacementServer {

	/** A request handler: reads the task's parameters and writes the body of its answer element. */
	public interface Handler {
		void handle(Request req, Task task, StringBuilder out) throws Fault;
	}

	/** An error the server finds; it becomes head code 1 with the message in aps/code0. */
	public static class Fault extends Exception {
		private static final long serialVersionUID = 1L;

		public Fault(String msg) {
			super(msg);
		}
	}

	/** The query of one HTTP request, the user it comes from, and its uploaded file if any. */
	public static class Request {
		public final Map<String, String> query;
		public byte[] upload;
		public Data.User user;

		Request(Map<String, String> query) {
			this.query = query;
		}

		public String q(String name) {
			String v = query.get(name);
			return v == null ? "" : v;
		}
	}

	/** One <i> of a request: its name, paging attributes and parameter elements. */
	public static class Task {
		public final String name;
		public final Element el;

		Task(Element el) {
			this.el = el;
			this.name = el.getAttribute("n");
		}

		public String p(String param) {
			return Data.childText(el, param);
		}

		public int start() {
			return Data.toInt(el.getAttribute("start"), 0);
		}

		public int num() {
			return Data.toInt(el.getAttribute("num"), 10);
		}
	}

	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	public final Data data;
	private HttpServer http;

	public ReplacementServer(Data data) {
		this.data = data;
		Handlers.registerAll(this);
	}

	public void register(String name, Handler h) {
		handlers.put(name, h);
	}

	/** Starts on the given port of this machine (0 picks a free one); returns the base address. */
	public String start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		Data.base = "http://127.0.0.1:" + http.getAddress().getPort();
		return Data.base;
	}

	public void stop() {
		if (http != null)
			http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", Data.png(path.substring(5)));
			} else if (path.startsWith("/rss/")) {
				String feed = data.rss(path.substring(5)), cs = data.rssEncoding(path.substring(5));
				if (feed == null)
					send(ex, 404, "text/plain", "no such feed".getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, "application/rss+xml; charset=" + cs, feed.getBytes(java.nio.charset.Charset.forName(cs)));
			} else if (path.startsWith("/apk/")) {
				send(ex, 200, "application/vnd.android.package-archive", data.apk(path.substring(5)));
			} else if (path.startsWith("/anim/")) {
				// a famous page's start animation: <base>/images/NAME and <base>/audio/NAME
				if (path.contains("/audio/"))
					send(ex, 200, "audio/mpeg", Data.mp3());
				else
					send(ex, 200, "image/png", Data.png(path.substring(6)));
			} else {
				Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
				Request req = new Request(query);
				if ("POST".equals(ex.getRequestMethod()))
					req.upload = multipartFile(ex.getRequestBody().readAllBytes());
				String answer = answer(req);
				send(ex, 200, "text/xml; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Computes the whole answer to one API request. */
	public String answer(Request req) throws Exception {
		String xml = null;
		for (String v : req.query.values())
			if (v.startsWith("<il>"))
				xml = v;
		if (xml == null)
			throw new IllegalArgumentException("no <il> request in the query");
		Element il = Data.parse(xml);
		req.user = data.userBySession(req.q("mt"));
		StringBuilder body = new StringBuilder();
		String error = null;
		for (Element i : Data.children(il, "i")) {
			Task t = new Task(i);
			Handler h = handlers.get(t.name);
			StringBuilder part = new StringBuilder();
			if (h == null) {
				error = "未知请求：" + t.name;
			} else {
				try {
					h.handle(req, t, part);
				} catch (Fault f) {
					if (error == null)
						error = f.getMessage();
				}
			}
			String label = t.name + "_v_" + i.getAttribute("v").replace('.', '_');
			body.append('<').append(label).append('>').append(part).append("</").append(label).append('>');
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><eml>" + head(req, error) + body + "</eml>";
	}

	/** The <s> head: code bits for an error (1), a forced (10) or offered (100) update. */
	private String head(Request req, String error) {
		int code = 0;
		String appVersion = req.q("v");
		if (!appVersion.isEmpty()) {
			if (Data.compareVersions(appVersion, data.minVersion()) < 0)
				code |= 2;
			else if (Data.compareVersions(appVersion, data.currentVersion()) < 0)
				code |= 4;
		}
		if (error != null)
			code |= 1;
		StringBuilder s = new StringBuilder("<s><code>").append(Integer.toBinaryString(code)).append("</code>");
		s.append("<mt>").append(req.user == null ? "" : Data.esc(req.user.session)).append("</mt>");
		s.append("<aps><code0>").append(error == null ? "" : Data.esc(error)).append("</code0>");
		String upd = (code & 6) != 0 ? Data.esc(data.updateInfo()) : "";
		// the app keeps the update text of the last <code2>/<code3>, so only code2 carries it
		s.append("<code2>").append(upd).append("</code2></aps>");
		s.append("<download_url>").append(Data.esc(Data.abs(data.downloadUrl()))).append("</download_url></s>");
		return s.toString();
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw == null)
			return m;
		for (String kv : raw.split("&")) {
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq);
			String v = eq < 0 ? "" : kv.substring(eq + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	/** The bytes of the first part of a multipart body (the app sends one part, image_file). */
	static byte[] multipartFile(byte[] body) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		int start = s.indexOf("\r\n\r\n");
		int end = s.lastIndexOf("\r\n--");
		if (start < 0 || end <= start)
			return null;
		byte[] f = new byte[end - start - 4];
		System.arraycopy(body, start + 4, f, 0, f.length);
		return f;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		in.transferTo(bos);
		return bos.toByteArray();
	}

	/** Runs the server until the process ends: {@code ReplacementServer [port]}. */
	public static void main(String[] args) throws Exception {
		ReplacementServer s = new ReplacementServer(Data.load());
		System.out.println("replacement server at " + s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}
}
