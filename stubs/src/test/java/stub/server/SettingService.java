package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the settings calls of {@code sidebarWebService} (server.md §1 rows 124-126;
 * settings-box-web.md jobs 2, 5, 6 and 8): updatePassword (the users' store of
 * {@link SysUserService}, md5 hex), insertAdvice (feedback kept in {@link #ADVICE}) and
 * selectVersionV2 (the releases of seed {@link #SEED}). Plain HTTP on the app's API host
 * {@link #HOST}: the installer file of each release ({@link #apkFileUrl()} + apkFileName, a small
 * placeholder ZIP made from the release) and the terms page that ClauseWebActivity opens
 * ({@link #CLAUSE_PATH}?type=n, text from the seed's clauses).
 */
public class SettingService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "sidebarWebService";
	public static final String SEED = "settings.json";
	/** Store of the feedback ({@link Advice}, in arrival order). */
	public static final String ADVICE = "advice";
	/** Store of the releases ({@link Release}, in seed order). */
	public static final String RELEASES = "releases";
	/** Store of the terms pages ({@link Clause} by type). */
	public static final String CLAUSES = "clauses";
	/** The app's API host (sidebarWebService lives there); files and pages of this module are served on it. */
	public static final String HOST = "api.example";
	/** Folder of the installer files (relative path). */
	public static final String APK_PATH = "BloodSugarWebService_V4.1/apk/";
	/** The terms page (relative path); query type=n. */
	public static final String CLAUSE_PATH = "BloodSugarWebService_V4.1/wap/jsp/clause.html";
	public static final String APK_TYPE = "application/vnd.android.package-archive";
	static final String[] METHODS = {"updatePassword", "insertAdvice", "selectVersionV2"};

	/** One feedback (insertAdvice). */
	public static final class Advice {
		public String userId;
		public String content;
		public String system;
		public String version;
		public String machineType;
		public String projectName;
		public String time;
	}

	/** A published version of the app (selectVersionV2). */
	public static final class Release {
		/** "2" = Android. */
		public String type;
		/** "2" = this app. */
		public String projectname;
		/** versionCode of the release; newer than the app's = an update. */
		public int vernum;
		public String vertitle;
		public String description;
		public String context;
		public String apkFileName;
		/** "1" update offered, "2" update forced ("0" would be read as no update). */
		public String islock;
	}

	/** A terms page (ClauseWebActivity, extra type). */
	public static final class Clause {
		public int type;
		public String title;
		public List<String> paragraphs = new ArrayList<String>();
	}

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		loadSeeds(state);
		registry.soap(SERVICE, METHODS, this);
		registry.route(this::serve);
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "updatePassword":
			return updatePassword(c);
		case "insertAdvice":
			return insertAdvice(c);
		case "selectVersionV2":
			return selectVersionV2(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- stores (callers hold the State lock) ---------------------------------------------------

	public static List<Advice> advice(State state) {
		return state.list(ADVICE);
	}

	public static List<Release> releases(State state) {
		return state.list(RELEASES);
	}

	public static Map<Integer, Clause> clauses(State state) {
		return state.store(CLAUSES, LinkedHashMap::new);
	}

	/** Where the installer files are served (Version.apkFileUrl; the app appends apkFileName). */
	public static String apkFileUrl() {
		return "http://" + HOST + "/" + APK_PATH;
	}

	// ---- calls ---------------------------------------------------------------------------------

	/**
	 * userId, password and oldPassword (md5 hex). "-200" = stored; "-501" a value missing; "-504"
	 * unknown user (update_pwd_504, 修改失败); "-505" the new password is the stored one
	 * (update_pwd_505; checked first: the app already refuses new = old as typed, so only a wrong
	 * old password can bring it here); "-502" oldPassword is not the stored one (update_pwd_502, 原密码错误).
	 */
	String updatePassword(SoapCall c) {
		String password = c.str("password");
		String oldPassword = c.str("oldPassword");
		if (c.userId() == null || password == null || oldPassword == null) {
			return "-501";
		}
		State.User u = state.user(c.userId());
		if (u == null || u.password == null) {
			return "-504";
		}
		if (u.password.equalsIgnoreCase(password)) {
			return "-505";
		}
		if (!u.password.equalsIgnoreCase(oldPassword)) {
			return "-502";
		}
		u.password = password.toLowerCase();
		return "-200";
	}

	/**
	 * Keeps the feedback {content, system, version, machineType, projectName} of userId: "-200";
	 * "-501" no userId or blank content; "-504" unknown user (advice_504, 反馈提交失败).
	 */
	String insertAdvice(SoapCall c) {
		String content = c.str("content");
		if (c.userId() == null || content == null || content.trim().isEmpty()) {
			return "-501";
		}
		if (state.user(c.userId()) == null) {
			return "-504";
		}
		Advice a = new Advice();
		a.userId = c.userId();
		a.content = Jsons.text(c.node("content"));
		a.system = c.str("system");
		a.version = c.str("version");
		a.machineType = c.str("machineType");
		a.projectName = c.str("projectName");
		a.time = state.now();
		advice(state).add(a);
		return "-200";
	}

	/**
	 * type, projectname and vernum (the app's versionCode). The newest release of that type and
	 * project when it is newer than vernum: Version {vernum, vertitle, description, context,
	 * apkFileUrl, apkFileName, islock}; otherwise "-502" (no update); "-501" vernum missing or not
	 * a number.
	 */
	String selectVersionV2(SoapCall c) {
		Long vernum = c.longVal("vernum");
		if (vernum == null) {
			return "-501";
		}
		Release latest = latest(state, c.str("type", "2"), c.str("projectname", "2"));
		if (latest == null || latest.vernum <= vernum) {
			return "-502";
		}
		ObjectNode o = Jsons.obj();
		o.put("vernum", String.valueOf(latest.vernum));
		o.put("vertitle", RecordKit.text(latest.vertitle));
		o.put("description", RecordKit.text(latest.description));
		o.put("context", RecordKit.text(latest.context));
		o.put("apkFileUrl", apkFileUrl());
		o.put("apkFileName", latest.apkFileName);
		o.put("islock", latest.islock);
		return Jsons.write(o);
	}

	/** The release with the highest vernum of that type and project, or null. */
	public static Release latest(State state, String type, String projectname) {
		Release best = null;
		for (Release r : releases(state)) {
			if (type.equals(r.type) && projectname.equals(r.projectname) && (best == null || r.vernum > best.vernum)) {
				best = r;
			}
		}
		return best;
	}

	// ---- plain HTTP ----------------------------------------------------------------------------

	/** GET/HEAD on {@link #HOST}: an installer file or the terms page; null for other requests. */
	HttpRoute.Reply serve(HttpRoute.Request request) throws IOException {
		if ((!"GET".equals(request.method) && !"HEAD".equals(request.method)) || !HOST.equalsIgnoreCase(request.host)) {
			return null;
		}
		String path = request.relativePath();
		synchronized (state) {
			if (path.startsWith(APK_PATH)) {
				String name = path.substring(APK_PATH.length());
				for (Release r : releases(state)) {
					if (name.equals(r.apkFileName)) {
						return new HttpRoute.Reply(200, APK_TYPE, apk(r));
					}
				}
				return null;
			}
			if (path.equals(CLAUSE_PATH)) {
				Clause clause = clauses(state).get(typeOf(request.query));
				return clause == null ? null : HttpRoute.Reply.text(200, "text/html; charset=utf-8", page(clause));
			}
		}
		return null;
	}

	/** The installer file of a release: a ZIP holding one text entry that names the release. */
	static byte[] apk(Release r) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("release.txt"));
		zip.write(("placeholder installer, vernum " + r.vernum + ", " + RecordKit.text(r.vertitle) + "\n")
				.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}

	private static Integer typeOf(String query) throws IOException {
		if (query != null) {
			for (String kv : query.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0 && "type".equals(kv.substring(0, eq))) {
					try {
						return Integer.valueOf(URLDecoder.decode(kv.substring(eq + 1), "UTF-8").trim());
					} catch (NumberFormatException e) {
						return null;
					}
				}
			}
		}
		return null;
	}

	private static String page(Clause clause) {
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(html(clause.title))
				.append("</title></head><body><h1>").append(html(clause.title)).append("</h1>");
		for (String p : clause.paragraphs) {
			sb.append("<p>").append(html(p)).append("</p>");
		}
		return sb.append("</body></html>").toString();
	}

	private static String html(String s) {
		return RecordKit.text(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- seeds ---------------------------------------------------------------------------------

	private static void loadSeeds(State state) {
		JsonNode seed = Seeds.read(SEED);
		if (seed == null) {
			return;
		}
		for (JsonNode n : seed.path("releases")) {
			Release r = new Release();
			r.type = Jsons.text(n.get("type"));
			r.projectname = Jsons.text(n.get("projectname"));
			r.vernum = n.path("vernum").asInt();
			r.vertitle = Jsons.text(n.get("vertitle"));
			r.description = Jsons.text(n.get("description"));
			r.context = Jsons.text(n.get("context"));
			r.apkFileName = Jsons.text(n.get("apkFileName"));
			r.islock = Jsons.text(n.get("islock"));
			if (r.type == null || r.projectname == null || r.vernum <= 0 || r.apkFileName == null
					|| !r.apkFileName.matches("[A-Za-z0-9._-]+") || !("1".equals(r.islock) || "2".equals(r.islock))) {
				throw new IllegalStateException("bad release in " + SEED + ": " + n);
			}
			releases(state).add(r);
		}
		for (JsonNode n : seed.path("clauses")) {
			Clause cl = new Clause();
			cl.type = n.path("type").asInt();
			cl.title = Jsons.text(n.get("title"));
			for (JsonNode p : n.path("paragraphs")) {
				cl.paragraphs.add(p.asText());
			}
			if (cl.title == null) {
				throw new IllegalStateException("bad clause in " + SEED + ": " + n);
			}
			clauses(state).put(cl.type, cl);
		}
	}
}
