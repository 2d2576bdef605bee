package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server part: a plain HTTP route (not SOAP): file downloads from the image hosts and,
 * later, the JSON-over-HTTP calls of JzRPCService and web pages. Routes are asked in the order
 * they were registered, before SOAP dispatch; a route returns null when the request is not its own.
 */
public interface HttpRoute {

	Reply handle(Request request) throws Exception;

	/** One request as the server received it (proxy form: host from the absolute URI). */
	final class Request {
		public final String method;
		public final String host;
		/** Decoded path, e.g. "/BloodSugarWebService_V4.1/services/sysUserService". */
		public final String path;
		/** Raw query string or null. */
		public final String query;
		public final Map<String, List<String>> headers;
		public final byte[] body;

		public Request(String method, String host, String path, String query,
				Map<String, List<String>> headers, byte[] body) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.query = query;
			this.headers = headers;
			this.body = body;
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}

		/** The path without leading slashes and with runs of '/' made single. */
		public String relativePath() {
			return normalize(path);
		}

		public static String normalize(String path) {
			if (path == null) {
				return "";
			}
			String p = path.trim().replaceAll("/{2,}", "/");
			while (p.startsWith("/")) {
				p = p.substring(1);
			}
			return p;
		}
	}

	/** The answer of a route. */
	final class Reply {
		public final int status;
		public final String contentType;
		public final byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body == null ? new byte[0] : body;
		}

		public static Reply text(int status, String contentType, String text) {
			return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
		}
	}
}
