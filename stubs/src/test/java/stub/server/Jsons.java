package stub.server;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

/**
 * Stand-in server part: the one Jackson mapper of the server (parses the {@code json} property
 * and the seed files, writes JSON replies).
 */
public final class Jsons {

	public static final ObjectMapper MAPPER = new ObjectMapper();

	private Jsons() {
	}

	public static ObjectNode obj() {
		return MAPPER.createObjectNode();
	}

	public static ArrayNode arr() {
		return MAPPER.createArrayNode();
	}

	public static JsonNode parse(String text) throws IOException {
		if (text == null || text.trim().isEmpty()) {
			return obj();
		}
		return MAPPER.readTree(text);
	}

	/** JSON text of a node or bean (a reply string). */
	public static String write(Object value) {
		try {
			return MAPPER.writeValueAsString(value);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Text of a value: null for absent, JSON null, "" or the text "null"; numbers as text. */
	public static String text(JsonNode node) {
		if (node == null || node.isNull() || node.isMissingNode()) {
			return null;
		}
		String s = node.isValueNode() ? node.asText() : node.toString();
		if (s.isEmpty() || "null".equals(s)) {
			return null;
		}
		return s;
	}
}
