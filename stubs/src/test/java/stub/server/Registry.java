package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in server part: maps "service/method" to its {@link SoapHandler} and keeps the plain
 * HTTP routes. Service = path segment after "/services/" (or the first segment, e.g.
 * "ImgWebService"); method = SOAP body element name, trimmed. Host and namespace are ignored.
 */
public class Registry {

	private final Map<String, SoapHandler> handlers = new TreeMap<String, SoapHandler>();
	private final List<HttpRoute> routes = new ArrayList<HttpRoute>();

	public synchronized void soap(String service, String method, SoapHandler handler) {
		String key = key(service, method);
		if (handlers.containsKey(key)) {
			throw new IllegalStateException("handler registered twice: " + key);
		}
		handlers.put(key, handler);
	}

	/** Registers the handler for each of the service's methods. */
	public synchronized void soap(String service, String[] methods, SoapHandler handler) {
		for (String m : methods) {
			soap(service, m, handler);
		}
	}

	public synchronized SoapHandler find(String service, String method) {
		return handlers.get(key(service, method));
	}

	public synchronized void route(HttpRoute route) {
		routes.add(route);
	}

	public synchronized List<HttpRoute> routes() {
		return new ArrayList<HttpRoute>(routes);
	}

	/** The registered "service/method" keys, sorted. */
	public synchronized List<String> operations() {
		return Collections.unmodifiableList(new ArrayList<String>(handlers.keySet()));
	}

	static String key(String service, String method) {
		return (service == null ? "" : service.trim()) + "/" + (method == null ? "" : method.trim());
	}
}
