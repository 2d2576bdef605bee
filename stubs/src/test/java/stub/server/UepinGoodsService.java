package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for {@code uepinGoodsWebService/selectUepinGoods} (start-and-shell.md §5 row J17) and
 * for the shop pages on {@link #HOST} that CommercialCityActivity loads:
 * <ul>
 * <li>selectUepinGoods {goodsType}: UepinDto {goodsName, uepinUrl} of the goods of {@link #SEED}
 * for that type; "-502" for a type without goods, "-501" without a goodsType.</li>
 * <li>GET login.html?username=&lt;login phone&gt;&amp;password=&lt;md5 of the password&gt;&amp;rtnUrl=&lt;uepinUrl&gt;:
 * signs the user in with the account of sysUserService (the md5 as the app sends it at login) and
 * shows the user's name and the goods of rtnUrl with a link to it; 401 page for a wrong user or
 * password, 404 page when rtnUrl is no goods page of the shop.</li>
 * <li>GET the goods pages (the uepinUrl of each goods): the goods' name.</li>
 * </ul>
 */
public class UepinGoodsService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "uepinGoodsWebService";
	public static final String SEED = "uepin_goods.json";
	/** The shop's host, fixed in the app. */
	public static final String HOST = "shop.example";
	static final String STORE = "uepinGoods";

	/** A goods item of the seed. */
	public static final class Goods {
		public String goodsType, goodsName, uepinUrl;
	}

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		synchronized (state) {
			goods(state);
		}
		registry.soap(SERVICE, "selectUepinGoods", this);
		registry.route(this::shop);
	}

	/** The goods by goodsType, in seed order. */
	static Map<String, Goods> goods(State state) {
		return state.store(STORE, () -> {
			Map<String, Goods> m = new LinkedHashMap<String, Goods>();
			for (JsonNode n : Seeds.readOrEmpty(SEED).path("goods")) {
				Goods g = new Goods();
				g.goodsType = Jsons.text(n.get("goodsType"));
				g.goodsName = Jsons.text(n.get("goodsName"));
				g.uepinUrl = Jsons.text(n.get("uepinUrl"));
				if (g.goodsType == null || g.goodsName == null || g.uepinUrl == null || g.uepinUrl.contains("&")) {
					throw new IllegalStateException("bad goods in " + SEED + ": " + n);
				}
				m.put(g.goodsType, g);
			}
			return m;
		});
	}

	@Override
	public String handle(SoapCall c) {
		String type = c.str("goodsType");
		if (type == null) {
			return "-501";
		}
		Goods g = goods(state).get(type);
		if (g == null) {
			return "-502";
		}
		ObjectNode o = Jsons.obj();
		o.put("goodsName", g.goodsName);
		o.put("uepinUrl", g.uepinUrl);
		return Jsons.write(o);
	}

	// ---- shop pages ------------------------------------------------------------------------------

	HttpRoute.Reply shop(HttpRoute.Request r) {
		if (r.host == null || !HOST.equals(r.host.toLowerCase(Locale.ROOT)) || !PageKit.isGet(r)) {
			return null;
		}
		String path = r.relativePath();
		Map<String, String> p = PageKit.params(r);
		synchronized (state) {
			if (path.equals("login.html")) {
				return login(p);
			}
			Goods g = byPath(path);
			if (g != null) {
				return PageKit.page(200, g.goodsName, "<h1 id=\"goodsName\">" + PageKit.html(g.goodsName) + "</h1>", null);
			}
		}
		return null;
	}

	private HttpRoute.Reply login(Map<String, String> p) {
		State.User u = state.userByLogin(PageKit.param(p, "username"), null);
		String password = PageKit.param(p, "password");
		if (u == null || password == null || !password.equalsIgnoreCase(u.password)) {
			return PageKit.page(401, "登录", "<h1>登录失败</h1><p class=\"hint\">用户名或密码不对</p>", null);
		}
		String rtnUrl = PageKit.param(p, "rtnUrl");
		Goods g = rtnUrl == null ? null : byPath(pathOf(rtnUrl));
		if (g == null || !HOST.equalsIgnoreCase(hostOf(rtnUrl))) {
			return PageKit.notFound("商品不存在");
		}
		String body = "<p>欢迎，<span id=\"user\">" + PageKit.html(state.displayName(u.userId)) + "</span></p>"
				+ "<div class=\"row\"><a id=\"goods\" href=\"" + PageKit.html(g.uepinUrl) + "\">"
				+ PageKit.html(g.goodsName) + "</a></div>";
		return PageKit.page(200, g.goodsName, body, null);
	}

	private Goods byPath(String path) {
		for (Goods g : goods(state).values()) {
			if (pathOf(g.uepinUrl).equals(path)) {
				return g;
			}
		}
		return null;
	}

	/** The URL's path as {@link HttpRoute.Request#normalize} gives it; "" for junk. */
	private static String pathOf(String url) {
		try {
			return HttpRoute.Request.normalize(URI.create(url).getPath());
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	private static String hostOf(String url) {
		try {
			return URI.create(url).getHost();
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
