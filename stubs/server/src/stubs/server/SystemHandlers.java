/*
 * Replacement server: the server clock (get_sys_time) and the small helpers the handlers of
 * requests 0..40 share — the time stamps written into records, the "desc answer"
 * (<status>0</status><desc>…</desc>), request parameters that may arrive as the text "null",
 * and uploaded pictures.
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import stubs.server.ReplacementServer.Fault;
import stubs.server.ReplacementServer.Request;
import stubs.server.ReplacementServer.Task;

final class SystemHandlers {

	private SystemHandlers() {
	}

	static void register(ReplacementServer s) {
		s.register("get_sys_time", (req, t, out) -> Data.elem(out, "sys_time", now()));
	}

	/** The server's time, "yyyy-MM-dd HH:mm:ss" in China time, as the records keep it. */
	static String now() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date());
	}

	/** A parameter; the text "null" (some tasks write a null field so) counts as empty. */
	static String param(Task t, String name) {
		String v = t.p(name);
		return "null".equals(v) ? "" : v;
	}

	/** The answer of a write: status 0 and the message for the user. */
	static void desc(StringBuilder out, String msg) {
		Data.elem(out, "status", "0");
		Data.elem(out, "desc", msg);
	}

	/**
	 * The picture that came up with the request, if any: checked to be an image (PNG, JPEG, GIF,
	 * BMP or WebP) and given a served address named after {@code name}; "" when none came.
	 */
	static String uploadedImage(Request req, String name) throws Fault {
		byte[] b = req.upload;
		if (b == null || b.length == 0)
			return "";
		boolean png = b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
		boolean jpg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
		boolean gif = b.length > 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8';
		boolean bmp = b.length > 2 && b[0] == 'B' && b[1] == 'M';
		boolean webp = b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W'
				&& b[9] == 'E' && b[10] == 'B' && b[11] == 'P';
		if (!(png || jpg || gif || bmp || webp))
			throw new Fault("上传的文件不是图片");
		return "/img/" + name + ".png";
	}

	/** A whole number in a parameter, or the fault message when it is not one. */
	static int number(String value, String fault) throws Fault {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new Fault(fault);
		}
	}
}
