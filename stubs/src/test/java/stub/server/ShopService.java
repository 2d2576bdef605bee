package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the health mall (settings-box-web.md jobs 35-36; server.md §1-M row
 * 182): {@code sidebarWebService.getXItem} (the shop items of {@link #SEED} whose title holds the
 * keyword) and the web shop on {@link #HOST} that HealthMallActivity loads (home page with the
 * goods and a search, a page per goods, a small picture per goods).
 */
public class ShopService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "sidebarWebService";
	public static final String SEED = "shop.json";
	/** The shop's host, fixed in the app. */
	public static final String HOST = "m.uepin.com";
	static final String STORE = "shopItems";
	private static final Pattern IMAGE = Pattern.compile("^mobile/images/goods_([0-9A-Za-z]+)\\.png$");

	/** A shop item (seed). */
	public static final class Item {
		public String id, title, price, reservePrice, nick, state, city, description;
		public boolean mall;
		public int rgb;
	}

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		synchronized (state) {
			items(state);
		}
		registry.soap(SERVICE, "getXItem", this);
		registry.route(this::shop);
	}

	@Override
	public String handle(SoapCall c) {
		return getXItem(c);
	}

	/** Items by id, in seed order. */
	static Map<String, Item> items(State state) {
		return state.store(STORE, () -> {
			Map<String, Item> m = new LinkedHashMap<String, Item>();
			JsonNode seed = Seeds.read(SEED);
			if (seed == null) {
				return m;
			}
			for (JsonNode n : seed.path("items")) {
				Item i = new Item();
				i.id = Jsons.text(n.get("id"));
				i.title = Jsons.text(n.get("title"));
				i.price = Jsons.text(n.get("price"));
				i.reservePrice = Jsons.text(n.get("reservePrice"));
				i.nick = RecordKit.text(Jsons.text(n.get("nick")));
				i.mall = n.path("mall").asBoolean(false);
				i.state = RecordKit.text(Jsons.text(n.path("location").get("state")));
				i.city = RecordKit.text(Jsons.text(n.path("location").get("city")));
				i.description = RecordKit.text(Jsons.text(n.get("description")));
				i.rgb = Integer.parseInt(n.path("color").asText("CCCCCC"), 16);
				if (i.id == null || i.title == null || i.price == null || i.reservePrice == null) {
					throw new IllegalStateException("bad item in " + SEED + ": " + n);
				}
				m.put(i.id, i);
			}
			return m;
		});
	}

	/** The items whose title holds every word of the keyword (all items for none), seed order. */
	static List<Item> search(State state, String keyword) {
		String[] words = keyword == null ? new String[0] : keyword.trim().toLowerCase(Locale.ROOT).split("\\s+");
		List<Item> out = new ArrayList<Item>();
		for (Item i : items(state).values()) {
			String t = i.title.toLowerCase(Locale.ROOT);
			boolean all = true;
			for (String w : words) {
				all &= t.contains(w);
			}
			if (all) {
				out.add(i);
			}
		}
		return out;
	}

	public static String picUrl(String id) {
		return "http://" + HOST + "/mobile/images/goods_" + id + ".png";
	}

	// ---- call ----------------------------------------------------------------------------------

	/**
	 * MarketTaoBaoDto array of the items matching keyword (title as HTML, the keyword marked);
	 * "-502" when none matches.
	 */
	String getXItem(SoapCall c) {
		String keyword = c.str("keyword");
		List<Item> rows = search(state, keyword);
		if (rows.isEmpty()) {
			return "-502";
		}
		ArrayNode out = Jsons.arr();
		for (Item i : rows) {
			ObjectNode o = Jsons.obj();
			o.put("openAuctionIid", i.id);
			o.put("title", mark(i.title, keyword));
			o.put("price", i.price);
			o.put("priceWap", i.price);
			o.put("reservePrice", i.reservePrice);
			o.put("nick", i.nick);
			o.put("mall", i.mall);
			o.put("istk", false);
			o.put("tkRate", "");
			o.put("picUrl", picUrl(i.id));
			ObjectNode loc = o.putObject("location");
			loc.put("state", i.state);
			loc.put("city", i.city);
			out.add(o);
		}
		return Jsons.write(out);
	}

	/** The title as HTML with the keyword (whole, case-insensitive) in a coloured font tag. */
	static String mark(String title, String keyword) {
		if (keyword == null || keyword.trim().isEmpty()) {
			return PageKit.html(title);
		}
		Matcher m = Pattern.compile(Pattern.quote(keyword.trim()), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
				.matcher(title);
		StringBuilder b = new StringBuilder();
		int last = 0;
		while (m.find()) {
			b.append(PageKit.html(title.substring(last, m.start()))).append("<font color=\"#FF5000\">")
					.append(PageKit.html(m.group())).append("</font>");
			last = m.end();
		}
		return b.append(PageKit.html(title.substring(last))).toString();
	}

	// ---- web shop ------------------------------------------------------------------------------

	/** GET on {@link #HOST}: index.php, goods.php, goods pictures; a 404 page for other paths. */
	HttpRoute.Reply shop(HttpRoute.Request request) {
		if (!PageKit.isGet(request) || !HOST.equalsIgnoreCase(request.host)) {
			return null;
		}
		String path = request.relativePath();
		Map<String, String> p = PageKit.params(request);
		synchronized (state) {
			Matcher img = IMAGE.matcher(path);
			if (img.find()) {
				Item i = items(state).get(img.group(1));
				return i == null ? PageKit.notFound(path) : new HttpRoute.Reply(200, "image/png", png(i.rgb));
			}
			if ("mobile/index.php".equals(path) || "mobile".equals(path) || "mobile/".equals(path)) {
				return home(PageKit.param(p, "loginId"), PageKit.param(p, "q"));
			}
			if ("mobile/goods.php".equals(path)) {
				Item i = items(state).get(RecordKit.text(PageKit.param(p, "id")));
				return i == null ? PageKit.notFound("商品不存在") : goods(i, PageKit.param(p, "loginId"));
			}
		}
		return PageKit.notFound(path);
	}

	private HttpRoute.Reply home(String loginId, String q) {
		State.User u = state.userByLogin(loginId, null);
		StringBuilder b = new StringBuilder("<h1>健康商城</h1><p>您好，")
				.append(PageKit.html(u == null ? "游客" : state.displayName(u.userId))).append("</p>")
				.append("<form action=\"index.php\" method=\"get\"><input type=\"hidden\" name=\"loginId\" value=\"")
				.append(PageKit.html(RecordKit.text(loginId))).append("\"><input name=\"q\" value=\"")
				.append(PageKit.html(RecordKit.text(q))).append("\" placeholder=\"搜索商品\"><button>搜索</button></form>");
		List<Item> rows = search(state, q);
		if (rows.isEmpty()) {
			b.append("<p class=\"hint\">没有找到相关商品</p>");
		}
		for (Item i : rows) {
			b.append("<div class=\"row\"><a href=\"goods.php?id=").append(PageKit.encode(i.id)).append("&amp;loginId=")
					.append(PageKit.encode(loginId)).append("\"><img src=\"images/goods_").append(PageKit.html(i.id))
					.append(".png\" width=\"48\" height=\"48\" alt=\"\"> ").append(PageKit.html(i.title))
					.append("</a> <span class=\"num\">￥").append(PageKit.html(i.price)).append("</span></div>");
		}
		return PageKit.page(200, "健康商城", b.toString(), null);
	}

	private HttpRoute.Reply goods(Item i, String loginId) {
		String b = "<p><a href=\"index.php?loginId=" + PageKit.encode(loginId) + "\">返回商城</a></p>"
				+ "<h1>" + PageKit.html(i.title) + "</h1><img src=\"images/goods_" + PageKit.html(i.id)
				+ ".png\" width=\"120\" height=\"120\" alt=\"\"><p>价格：<span class=\"num\">￥" + PageKit.html(i.price)
				+ "</span> <del>￥" + PageKit.html(i.reservePrice) + "</del></p><p>店铺：" + PageKit.html(i.nick)
				+ "</p><p>发货地：" + PageKit.html(i.state + " " + i.city) + "</p><p>" + PageKit.html(i.description)
				+ "</p>";
		return PageKit.page(200, i.title, b, null);
	}

	/** An 8x8 one-colour PNG. */
	static byte[] png(int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			for (int y = 0; y < 8; y++) {
				z.write(0);
				for (int x = 0; x < 8; x++) {
					z.write((rgb >> 16) & 0xFF);
					z.write((rgb >> 8) & 0xFF);
					z.write(rgb & 0xFF);
				}
			}
			z.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put((byte) 8).put((byte) 2).put((byte) 0)
					.put((byte) 0).put((byte) 0).array());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
		byte[] t = type.getBytes("US-ASCII");
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
