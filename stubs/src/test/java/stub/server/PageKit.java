package stub.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server part: what the web-page routes share (RechargeService, ShopService,
 * WebPagesService): request parameters (query plus a form-encoded body), HTML and JS escaping, and
 * the frame of a small page. Pages are plain HTML5 with a little inline script; their links to app
 * screens go through the WebView bridge object {@code window.Android} when the screen has one.
 */
final class PageKit {

	static final String HTML = "text/html; charset=utf-8";
	static final String JSON = "application/json; charset=utf-8";

	private PageKit() {
	}

	/** GET or HEAD. */
	static boolean isGet(HttpRoute.Request r) {
		return "GET".equals(r.method) || "HEAD".equals(r.method);
	}

	/** Query parameters, then the form-encoded body's (a body value wins); first value of each name. */
	static Map<String, String> params(HttpRoute.Request r) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		parse(r.query, out);
		List<String> types = r.headers == null ? null : r.headers.get("Content-Type");
		String type = types == null || types.isEmpty() ? "" : types.get(0);
		if ("POST".equals(r.method) && (type.isEmpty() || type.startsWith("application/x-www-form-urlencoded"))) {
			parse(r.bodyText(), out);
		}
		return out;
	}

	private static void parse(String text, Map<String, String> out) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			if (!out.containsKey(k) || !v.isEmpty()) {
				out.put(k, v.trim());
			}
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Text of a parameter, null when absent or empty. */
	static String param(Map<String, String> params, String key) {
		String v = params.get(key);
		return v == null || v.isEmpty() ? null : v;
	}

	static String html(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	/** A single-quoted JS string literal. */
	static String js(String s) {
		StringBuilder b = new StringBuilder("'");
		for (char ch : (s == null ? "" : s).toCharArray()) {
			switch (ch) {
			case '\'':
			case '\\':
				b.append('\\').append(ch);
				break;
			case '\n':
				b.append("\\n");
				break;
			case '<':
				b.append("\\x3c");
				break;
			default:
				b.append(ch);
			}
		}
		return b.append('\'').toString();
	}

	/** onclick text that asks the app to open a screen: Android.pushScreen(url) when the bridge is there. */
	static String push(String url) {
		return "if(window.Android&&Android.pushScreen){Android.pushScreen(" + js(url) + ");}";
	}

	/** A whole page: title, a little CSS, the body and an optional script. */
	static HttpRoute.Reply page(int status, String title, String body, String script) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + html(title) + "</title><style>"
				+ "body{font-family:sans-serif;margin:0;padding:12px;color:#333;background:#fff}"
				+ "h1{font-size:18px}h2{font-size:16px}.row{padding:10px 0;border-bottom:1px solid #ddd}"
				+ ".hint{color:#999}.num{color:#e05a00}button{padding:8px 16px;margin:6px 0}"
				+ "table{border-collapse:collapse;width:100%}td,th{border-bottom:1px solid #eee;padding:4px;text-align:left}"
				+ "</style></head><body>" + body
				+ (script == null || script.isEmpty() ? "" : "<script>" + script + "</script>")
				+ "</body></html>";
		return new HttpRoute.Reply(status, HTML, html.getBytes(StandardCharsets.UTF_8));
	}

	static HttpRoute.Reply notFound(String what) {
		return page(404, "页面不存在", "<h1>页面不存在</h1><p class=\"hint\">" + html(what) + "</p>", null);
	}

	static HttpRoute.Reply json(Object node) {
		return new HttpRoute.Reply(200, JSON, Jsons.write(node).getBytes(StandardCharsets.UTF_8));
	}

	/** The path without the "BloodSugarWebService_V4.x/" prefix (and without leading slashes). */
	static String appPath(HttpRoute.Request r) {
		return r.relativePath().replaceFirst("^BloodSugarWebService_V[0-9.]+/", "");
	}
}
