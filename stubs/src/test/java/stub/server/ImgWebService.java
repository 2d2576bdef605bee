package stub.server;

import java.util.Base64;
import java.util.logging.Logger;

/**
 * Stand-in for the upload service {@code http://images.example/ImgWebService//UploadImg}
 * (server.md §1 rows 179-181, §2.1 UploadImg) and for the image hosts that serve the uploads
 * (images.example, image.example; any host is accepted).
 * updateTongueImages / uploadMp3File: keys file (base64), type (folder, e.g. DOCINFO, UTZX, amr),
 * userid; the bytes are stored and the reply is the relative path
 * "uploadPhoto/&lt;type&gt;/&lt;yyyyMMdd&gt;/&lt;userid&gt;_&lt;n&gt;.&lt;ext&gt;", which a plain GET of
 * http://image.example/&lt;path&gt; returns.
 */
public class ImgWebService implements ServiceModule {

	public static final String SERVICE = "ImgWebService";
	public static final String ROOT = "uploadPhoto";
	private static final Logger LOG = Logger.getLogger("stub.server");

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		registry.soap(SERVICE, "updateTongueImages", new SoapHandler() {
			@Override
			public String handle(SoapCall call) throws Exception {
				return upload(call);
			}
		});
		registry.soap(SERVICE, "uploadMp3File", new SoapHandler() {
			@Override
			public String handle(SoapCall call) throws Exception {
				return upload(call);
			}
		});
		registry.route(this::serve);
	}

	/** Decodes and stores the file; an empty or undecodable file is a fault (client: failure). */
	String upload(SoapCall call) throws SoapFault {
		String data = call.str("file");
		if (data == null) {
			throw new SoapFault("no file");
		}
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			throw new SoapFault("file is not base64");
		}
		if (bytes.length == 0) {
			throw new SoapFault("empty file");
		}
		String type = call.str("type", "file");
		String folder = type.replaceAll("[^A-Za-z0-9_-]", "");
		if (folder.isEmpty()) {
			folder = "file";
		}
		String userId = call.str("userid", call.str("userId", "0")).replaceAll("[^A-Za-z0-9_-]", "");
		String ext = extension(bytes, type);
		String path = ROOT + "/" + folder + "/" + state.now("yyyyMMdd") + "/" + userId + "_"
				+ state.nextId("upload") + "." + ext;
		state.putFile(path, contentType(ext), bytes, userId, type);
		LOG.info("stored upload " + path + " (" + bytes.length + " bytes)");
		return path;
	}

	HttpRoute.Reply serve(HttpRoute.Request request) {
		if (!"GET".equals(request.method) && !"HEAD".equals(request.method)) {
			return null;
		}
		State.StoredFile f = state.file(request.path);
		if (f == null) {
			return null;
		}
		return new HttpRoute.Reply(200, f.contentType, f.bytes);
	}

	static String extension(byte[] b, String type) {
		if (startsWith(b, 0x89, 'P', 'N', 'G')) {
			return "png";
		}
		if (startsWith(b, 0xFF, 0xD8)) {
			return "jpg";
		}
		if (startsWith(b, 'G', 'I', 'F', '8')) {
			return "gif";
		}
		if (startsWith(b, '#', '!', 'A', 'M', 'R')) {
			return "amr";
		}
		if (startsWith(b, 'B', 'M')) {
			return "bmp";
		}
		if (b.length > 12 && startsWith(b, 'R', 'I', 'F', 'F') && b[8] == 'W' && b[9] == 'E' && b[10] == 'B'
				&& b[11] == 'P') {
			return "webp";
		}
		if (startsWith(b, 'I', 'D', '3')) {
			return "mp3";
		}
		if ("amr".equalsIgnoreCase(type)) {
			return "amr";
		}
		if ("mp3".equalsIgnoreCase(type)) {
			return "mp3";
		}
		return "jpg";
	}

	static String contentType(String ext) {
		if ("png".equals(ext)) {
			return "image/png";
		}
		if ("gif".equals(ext)) {
			return "image/gif";
		}
		if ("bmp".equals(ext)) {
			return "image/bmp";
		}
		if ("webp".equals(ext)) {
			return "image/webp";
		}
		if ("amr".equals(ext)) {
			return "audio/amr";
		}
		if ("mp3".equals(ext)) {
			return "audio/mpeg";
		}
		return "image/jpeg";
	}

	private static boolean startsWith(byte[] b, int... head) {
		if (b.length < head.length) {
			return false;
		}
		for (int i = 0; i < head.length; i++) {
			if ((b[i] & 0xFF) != head[i]) {
				return false;
			}
		}
		return true;
	}
}
