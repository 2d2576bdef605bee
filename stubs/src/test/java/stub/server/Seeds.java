package stub.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in server part: reads the seed data files (plain JSON) of the server. Looked up in the
 * folder named by the system property {@code stub.server.seeds}, then on the class path under
 * {@code /stub/server/} (stubs/src/test/resources/stub/server), then in that source folder
 * relative to the working directory.
 */
public final class Seeds {

	public static final String PROPERTY = "stub.server.seeds";
	private static final String RESOURCE_DIR = "/stub/server/";
	private static final String SOURCE_DIR = "stubs/src/test/resources/stub/server/";

	private Seeds() {
	}

	/** The parsed seed file, or null when it is nowhere to be found. */
	public static JsonNode read(String name) {
		InputStream in = null;
		try {
			in = open(name);
			if (in == null) {
				return null;
			}
			return Jsons.MAPPER.readTree(in);
		} catch (IOException e) {
			throw new IllegalStateException("bad seed file " + name + ": " + e.getMessage(), e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
					// nothing to do
				}
			}
		}
	}

	/** The parsed seed file, or {} when it is nowhere to be found. */
	public static JsonNode readOrEmpty(String name) {
		JsonNode n = read(name);
		return n == null ? Jsons.obj() : n;
	}

	private static InputStream open(String name) throws IOException {
		String dir = System.getProperty(PROPERTY);
		if (dir != null && new File(dir, name).isFile()) {
			return new FileInputStream(new File(dir, name));
		}
		InputStream in = Seeds.class.getResourceAsStream(RESOURCE_DIR + name);
		if (in != null) {
			return in;
		}
		File f = new File(SOURCE_DIR + name);
		if (f.isFile()) {
			return new FileInputStream(f);
		}
		return null;
	}
}
