package stub.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in server part: one SOAP call as a handler sees it: service, trimmed method name,
 * namespace and host (for logs only) and the parsed {@code json} property. Values arrive as JSON
 * strings (getService) or typed (getServiceObj); the getters read both, and treat absent, JSON
 * null and "" alike.
 */
public class SoapCall {

	private final String service;
	private final String method;
	private final String namespace;
	private final String host;
	private final JsonNode json;

	public SoapCall(String service, String method, String namespace, String host, JsonNode json) {
		this.service = service;
		this.method = method;
		this.namespace = namespace;
		this.host = host;
		this.json = json == null ? Jsons.obj() : json;
	}

	public String service() {
		return service;
	}

	public String method() {
		return method;
	}

	public String namespace() {
		return namespace;
	}

	public String host() {
		return host;
	}

	public JsonNode json() {
		return json;
	}

	public JsonNode node(String key) {
		return json.get(key);
	}

	/** True when the key carries a non-empty value. */
	public boolean has(String key) {
		return str(key) != null;
	}

	/** Text of the key (trimmed), or null when absent / null / empty. */
	public String str(String key) {
		String s = Jsons.text(json.get(key));
		if (s == null) {
			return null;
		}
		s = s.trim();
		return s.isEmpty() ? null : s;
	}

	public String str(String key, String def) {
		String s = str(key);
		return s == null ? def : s;
	}

	/** Whole-number value of the key (number or numeric text), or null. */
	public Long longVal(String key) {
		String s = str(key);
		if (s == null) {
			return null;
		}
		try {
			return Long.valueOf(s);
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(s);
			} catch (NumberFormatException e2) {
				return null;
			}
		}
	}

	/** Decimal value of the key (number or numeric text), or null. */
	public Double doubleVal(String key) {
		String s = str(key);
		if (s == null) {
			return null;
		}
		try {
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public String userId() {
		return str("userId");
	}

	/** The keys present with a value (for logs). */
	public List<String> keys() {
		List<String> keys = new ArrayList<String>();
		Iterator<String> it = json.fieldNames();
		while (it.hasNext()) {
			keys.add(it.next());
		}
		return keys;
	}

	@Override
	public String toString() {
		return service + "." + method + keys();
	}
}
