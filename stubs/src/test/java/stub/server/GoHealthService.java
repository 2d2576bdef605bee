package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the GoHealth (上门体检) part (settings-box-web.md jobs 13-19 and §5,
 * server.md §5 J1-J10 and row 154):
 * <ul>
 * <li>SOAP {@code orderWebService.createOrder} (ConsultService.createOrder ← GoGetOrderActivity):
 * a new, unpaid order of a package; reply CreateOrderDto {orderNo, userId, type, title, totalMoney,
 * number, photo}; "-504" for a missing/wrong parameter (unknown user or package, quantity not 1..99,
 * totalMoney ≠ discountPrice × number).</li>
 * <li>The JSON-over-HTTP calls of JzRPCService on http://jz.example/gohealth/ (params signed by
 * HttpManager.getMap: appId, nonceStr, sign = UPPER(md5(sorted "k=v&amp;…" + "&amp;key=" +
 * {@link #SIGN_KEY})); GET params in the query, POST params as a JSON object). Replies
 * {"code":200,"msg":"成功","data":…}, errors {"code":4xx,"msg":text,"data":null}: 401 bad
 * appId/sign, 400 bad parameter, 403 not the user's order, 404 unknown, 409 wrong order state.</li>
 * <li>The payment page http://payments.example/payment/&lt;orderNumber&gt;.html of GoHealth orders
 * and of the activity orders of {@link EventService} (RechargeDetailActivity): it shows the order
 * and answers unpaid; no page and no app call pays. Only a test pays, with
 * {@link #markPaid}. A paid page offers the "Android.startOrderList()" bridge call.</li>
 * <li>The package and nurse pictures (http://jz.example/gohealth/img/&lt;name&gt;.png, one-colour
 * PNGs) and the report pages (http://jz.example/gohealth/report/&lt;orderNo&gt;.html).</li>
 * </ul>
 * Order states ({@code statu}): unpaid orders are not listed; paid 19 待预约; booking → 1 (护士未接单);
 * 1-12 the service steps ({@link #setStatu}, for tests); 11/12 have a report; 20 cancelled.
 * Seeds: {@link #SEED} (geos, productions, booking days/hours, nurses, report items, orders).
 */
public class GoHealthService implements ServiceModule, SoapHandler {

	public static final String ORDER_SERVICE = "orderWebService";
	public static final String SEED = "gohealth.json";
	public static final String STORE = "goHealth";
	/** Host of the JzRPCService calls, pictures and report pages. */
	public static final String HOST = "jz.example";
	/** Path prefix of the JzRPCService calls. */
	public static final String PREFIX = "gohealth/";
	/** Host of the payment pages (GoHealth and activity orders). */
	public static final String PAY_HOST = "payments.example";
	/** appId and sign key as HttpManager.getMap sends them. */
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String SIGN_KEY = "YOUR_SIGN_KEY";

	public static final int UNBOOKED = 19;
	public static final int BOOKED = 1;
	public static final int CANCELLED = 20;

	static final String JSON = "application/json; charset=utf-8";
	static final String HTML = "text/html; charset=utf-8";
	private static final Pattern IMG = Pattern.compile("^" + PREFIX + "img/([A-Za-z0-9_]+)\\.png$");
	private static final Pattern REPORT = Pattern.compile("^" + PREFIX + "report/([A-Za-z0-9]+)\\.html$");
	private static final Pattern PAY = Pattern.compile("^payment/([A-Za-z0-9_-]+)\\.html$");
	private static final Pattern BOOK_TIME = Pattern.compile("^(\\d{4}-\\d{2}-\\d{2}) (\\d{1,2}):00:00 \\+0800$");

	/** A GoHealth order. */
	public static final class Order {
		public String orderNo, userId, type, title, totalMoney, number, photo, avaliableCities, createTime;
		public boolean paid;
		public String paidTime;
		public int statu = UNBOOKED;
		/** Set by the booking. */
		public String goServiceId, nurseId, bookTime;
		/** The booking as sent: contact, testees, address (objects). */
		public ObjectNode contact, testees, address;
	}

	/** Everything of this module (in the State store {@link #STORE}). */
	static final class Data {
		JsonNode geos = Jsons.arr();
		final Map<String, ObjectNode> productions = new LinkedHashMap<String, ObjectNode>();
		final List<Integer> hours = new ArrayList<Integer>();
		int days = 5;
		final List<ObjectNode> nurses = new ArrayList<ObjectNode>();
		JsonNode reportItems = Jsons.arr();
		final Map<String, Order> orders = new LinkedHashMap<String, Order>();
		/** Picture names the seeds use (served as PNGs). */
		final Set<String> images = new LinkedHashSet<String>();
	}

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		synchronized (state) {
			data(state);
		}
		registry.soap(ORDER_SERVICE, "createOrder", this);
		registry.route(this::route);
	}

	@Override
	public String handle(SoapCall c) {
		if ("createOrder".equals(c.method())) {
			return createOrder(c);
		}
		throw new IllegalStateException(c.method());
	}

	// ---- store (callers hold the State lock) ---------------------------------------------------

	static Data data(State state) {
		return state.store(STORE, () -> {
			Data d = new Data();
			loadSeeds(state, d);
			return d;
		});
	}

	// ---- for tests -----------------------------------------------------------------------------

	/**
	 * Pays the order of the payment page http://payments.example/payment/&lt;orderNumber&gt;.html:
	 * a GoHealth order becomes paid (listed, statu 19 待预约); an unpaid activity order of
	 * {@link EventService} (orderFlag "1") becomes paid (orderFlag "3" 已付款). Returns false when
	 * the order is unknown or not unpaid.
	 */
	public static boolean markPaid(State state, String orderNumber) {
		synchronized (state) {
			Order o = data(state).orders.get(orderNumber);
			if (o != null) {
				if (o.paid) {
					return false;
				}
				o.paid = true;
				o.paidTime = state.now();
				o.statu = UNBOOKED;
				return true;
			}
			ObjectNode a = EventService.orders(state).get(orderNumber);
			if (a != null && "1".equals(a.path("orderFlag").asText())) {
				a.put("orderFlag", "3");
				return true;
			}
			return false;
		}
	}

	/**
	 * Moves a booked order to service step {@code statu} (1-12; 11 and 12 have a report) or
	 * cancels it (20/21). Returns false for an unknown or unbooked order or another value.
	 */
	public static boolean setStatu(State state, String orderNo, int statu) {
		synchronized (state) {
			Order o = data(state).orders.get(orderNo);
			if (o == null || !o.paid || o.goServiceId == null
					|| !((statu >= 1 && statu <= 12) || statu == 20 || statu == 21)) {
				return false;
			}
			o.statu = statu;
			return true;
		}
	}

	/** The order, or null. */
	public static Order order(State state, String orderNo) {
		synchronized (state) {
			return data(state).orders.get(orderNo);
		}
	}

	/** The order number of the user's latest createOrder (paid or not), or null. */
	public static String latestOrder(State state, String userId) {
		synchronized (state) {
			String last = null;
			for (Order o : data(state).orders.values()) {
				if (o.userId.equals(userId)) {
					last = o.orderNo;
				}
			}
			return last;
		}
	}

	// ---- SOAP createOrder ----------------------------------------------------------------------

	/**
	 * userId, type (package id), title, totalMoney, number, photo, avaliableCities (text, optional):
	 * a new unpaid order; "-504" when a key is missing or wrong.
	 */
	String createOrder(SoapCall c) {
		String userId = c.userId();
		String type = c.str("type");
		String title = c.str("title");
		String money = c.str("totalMoney");
		Long number = c.longVal("number");
		if (userId == null || type == null || title == null || money == null || number == null
				|| state.user(userId) == null || number < 1 || number > 99) {
			return "-504";
		}
		ObjectNode p = data(state).productions.get(type);
		if (p == null) {
			return "-504";
		}
		try {
			BigDecimal expected = new BigDecimal(p.path("discountPrice").asText()).multiply(BigDecimal.valueOf(number));
			if (new BigDecimal(money).compareTo(expected) != 0) {
				return "-504";
			}
		} catch (NumberFormatException e) {
			return "-504";
		}
		Order o = new Order();
		o.orderNo = "GH" + state.now("yyyyMMddHHmmss") + state.nextId(STORE);
		o.userId = userId;
		o.type = type;
		o.title = title;
		o.totalMoney = money;
		o.number = String.valueOf(number);
		o.photo = c.str("photo");
		o.avaliableCities = c.str("avaliableCities");
		o.createTime = state.now();
		data(state).orders.put(o.orderNo, o);
		ObjectNode r = Jsons.obj();
		r.put("orderNo", o.orderNo);
		r.put("userId", o.userId);
		r.put("type", o.type);
		r.put("title", o.title);
		r.put("totalMoney", o.totalMoney);
		r.put("number", o.number);
		r.put("photo", o.photo);
		return Jsons.write(r);
	}

	// ---- HTTP ----------------------------------------------------------------------------------

	HttpRoute.Reply route(HttpRoute.Request r) throws IOException {
		String path = r.relativePath();
		if (PAY_HOST.equalsIgnoreCase(r.host)) {
			Matcher m = PAY.matcher(path);
			return isGet(r) && m.find() ? payPage(m.group(1)) : null;
		}
		if (!HOST.equalsIgnoreCase(r.host) || !path.startsWith(PREFIX)) {
			return null;
		}
		Matcher img = IMG.matcher(path);
		if (isGet(r) && img.find()) {
			return image(img.group(1));
		}
		Matcher rep = REPORT.matcher(path);
		if (isGet(r) && rep.find()) {
			return reportPage(rep.group(1));
		}
		String call = path.substring(PREFIX.length());
		Map<String, String> p;
		if ("GET".equals(r.method)) {
			p = query(r.query);
		} else if ("POST".equals(r.method)) {
			p = body(r.bodyText());
			if (p == null) {
				return reply(fail(400, "参数错误"));
			}
		} else {
			return null;
		}
		synchronized (state) {
			ObjectNode out;
			if (!APP_ID.equals(p.get("appId")) || !signOk(p)) {
				out = fail(401, "签名错误");
			} else if ("GET".equals(r.method)) {
				out = get(call, p);
			} else {
				out = post(call, p);
			}
			return out == null ? null : reply(out);
		}
	}

	private ObjectNode get(String call, Map<String, String> p) {
		switch (call) {
		case "geos":
			return geos();
		case "productions":
			return productions(p);
		case "production":
			return production(p);
		case "orders":
			return orders(p);
		case "nurse":
			return nurse(p);
		case "booking":
			return booking(p);
		case "report":
			return report(p);
		case "bookDates":
			return bookDates(p);
		default:
			return null;
		}
	}

	private ObjectNode post(String call, Map<String, String> p) {
		switch (call) {
		case "booking":
			return book(p);
		case "orders/cancel":
			return cancel(p);
		default:
			return null;
		}
	}

	/** J1: {geos:[province{id,name,geos:[city{id,name,geos:[district{id,name}]}]}]}. */
	ObjectNode geos() {
		ObjectNode d = Jsons.obj();
		d.set("geos", data(state).geos.deepCopy());
		return ok(d);
	}

	/** J2: {productions:[…]} page of the packages in seed order. */
	ObjectNode productions(Map<String, String> p) {
		List<ObjectNode> all = new ArrayList<ObjectNode>(data(state).productions.values());
		ArrayNode arr = Jsons.arr();
		for (ObjectNode n : page(all, p)) {
			arr.add(n.deepCopy());
		}
		ObjectNode d = Jsons.obj();
		d.set("productions", arr);
		return ok(d);
	}

	/** J3: {production:{…}}; 404 unknown id. */
	ObjectNode production(Map<String, String> p) {
		ObjectNode n = data(state).productions.get(text(p.get("id")));
		if (n == null) {
			return fail(404, "套餐不存在");
		}
		ObjectNode d = Jsons.obj();
		d.set("production", n.deepCopy());
		return ok(d);
	}

	/** J4: the user's paid orders, newest first, paged: [GoOrderInfo]. */
	ObjectNode orders(Map<String, String> p) {
		String userId = text(p.get("userId"));
		if (userId == null || state.user(userId) == null) {
			return fail(400, "用户不存在");
		}
		List<Order> mine = new ArrayList<Order>();
		for (Order o : data(state).orders.values()) {
			if (o.paid && o.userId.equals(userId)) {
				mine.add(0, o);
			}
		}
		Collections.sort(mine, new Comparator<Order>() {
			@Override
			public int compare(Order a, Order b) {
				return b.createTime.compareTo(a.createTime);
			}
		});
		ArrayNode arr = Jsons.arr();
		for (Order o : page(mine, p)) {
			ObjectNode n = Jsons.obj();
			n.put("orderNo", o.orderNo);
			n.put("title", o.title);
			n.put("totalMoney", o.totalMoney);
			n.put("photo", o.photo);
			n.put("statu", o.statu);
			n.put("type", o.type);
			n.put("goServiceId", o.goServiceId);
			n.put("avaliableCities", o.avaliableCities);
			n.put("createTime", o.createTime);
			arr.add(n);
		}
		return ok(arr);
	}

	/** J5: the nurse of the booked order with that service id. */
	ObjectNode nurse(Map<String, String> p) {
		Order o = byService(text(p.get("serviceId")));
		ObjectNode n = o == null || o.statu == CANCELLED || o.statu == 21 ? null : nurse(o.nurseId);
		if (n == null) {
			return fail(404, "无服务中护士");
		}
		return ok(n.deepCopy());
	}

	/** J6: the stored booking flattened, every value a string. */
	ObjectNode booking(Map<String, String> p) {
		Order o = data(state).orders.get(text(p.get("orderNo")));
		if (o == null || !o.paid) {
			return fail(404, "订单不存在");
		}
		if (o.bookTime == null) {
			return fail(404, "暂无预约信息");
		}
		ObjectNode d = Jsons.obj();
		d.put("bookTime", o.bookTime);
		d.put("name", first(o.testees, o.contact, "name"));
		d.put("gender", first(o.testees, o.contact, "gender"));
		d.put("phone", first(o.testees, o.contact, "phone"));
		d.put("birthday", first(o.testees, null, "birthday"));
		d.put("provinceName", first(o.address, null, "provinceName"));
		d.put("cityName", first(o.address, null, "cityName"));
		d.put("districtName", first(o.address, null, "districtName"));
		d.put("address", first(o.address, null, "address"));
		return ok(d);
	}

	/** J7: URL of the report page for statu 11/12, else data null. */
	ObjectNode report(Map<String, String> p) {
		Order o = data(state).orders.get(text(p.get("orderNo")));
		if (o == null || !o.paid) {
			return fail(404, "订单不存在");
		}
		ObjectNode out = ok(null);
		if (hasReport(o)) {
			out.put("data", reportUrl(o.orderNo));
		}
		return out;
	}

	/** J8: {dates:[{date:"yyyy-MM-dd", hours:[…]}]}, the next seeded number of days from tomorrow. */
	ObjectNode bookDates(Map<String, String> p) {
		String ids = text(p.get("productionIds"));
		if (ids == null) {
			return fail(400, "参数错误");
		}
		for (String id : ids.split(",")) {
			if (!data(state).productions.containsKey(id.trim())) {
				return fail(404, "套餐不存在");
			}
		}
		ArrayNode dates = Jsons.arr();
		LocalDate day = LocalDate.now(state.clock());
		for (int i = 1; i <= data(state).days; i++) {
			ObjectNode n = Jsons.obj();
			n.put("date", day.plusDays(i).format(DateTimeFormatter.ISO_LOCAL_DATE));
			ArrayNode hours = n.putArray("hours");
			for (Integer h : data(state).hours) {
				hours.add(h);
			}
			dates.add(n);
		}
		ObjectNode d = Jsons.obj();
		d.set("dates", dates);
		return ok(d);
	}

	/**
	 * J9: orderNo, userId, bookTime "yyyy-MM-dd H:00:00 +0800", contact / testees / address (JSON
	 * text): stores the booking of the paid, unbooked order; statu 19 → 1, a service id and a nurse.
	 */
	ObjectNode book(Map<String, String> p) {
		Order o = data(state).orders.get(text(p.get("orderNo")));
		if (o == null || !o.paid) {
			return fail(404, "订单不存在");
		}
		if (!o.userId.equals(text(p.get("userId")))) {
			return fail(403, "无权操作该订单");
		}
		if (o.statu != UNBOOKED) {
			return fail(409, o.statu == CANCELLED || o.statu == 21 ? "订单已取消" : "订单已预约");
		}
		String bookTime = text(p.get("bookTime"));
		Matcher m = bookTime == null ? null : BOOK_TIME.matcher(bookTime);
		if (m == null || !m.find() || !data(state).hours.contains(Integer.valueOf(m.group(2)))) {
			return fail(400, "预约时间有误");
		}
		try {
			LocalDate.parse(m.group(1));
		} catch (RuntimeException e) {
			return fail(400, "预约时间有误");
		}
		ObjectNode contact = object(p.get("contact"));
		ObjectNode testees = object(p.get("testees"));
		ObjectNode address = object(p.get("address"));
		if (contact == null || testees == null || address == null) {
			return fail(400, "参数错误");
		}
		if (text(contact.get("name")) == null || text(testees.get("name")) == null) {
			return fail(400, "请输入姓名");
		}
		if (text(contact.get("phone")) == null || text(testees.get("phone")) == null) {
			return fail(400, "请输入手机号码");
		}
		if (!gender(contact) || !gender(testees)) {
			return fail(400, "请选择您的性别");
		}
		if (text(testees.get("birthday")) == null) {
			return fail(400, "请选择生日");
		}
		if (text(address.get("address")) == null) {
			return fail(400, "请输入详细地址");
		}
		String region = region(o, address);
		if (region != null) {
			return fail(400, region);
		}
		o.bookTime = bookTime;
		o.contact = contact;
		o.testees = testees;
		o.address = address;
		o.statu = BOOKED;
		o.goServiceId = "S" + o.orderNo.substring(2);
		List<ObjectNode> nurses = data(state).nurses;
		o.nurseId = nurses.isEmpty() ? null : text(nurses.get((int) (state.nextId(STORE + ".nurse") - 1) % nurses.size()).get("id"));
		return ok(null);
	}

	/** J10: userId, orderNo: cancels an order that no nurse has taken yet (statu 19 or 1) → 20. */
	ObjectNode cancel(Map<String, String> p) {
		Order o = data(state).orders.get(text(p.get("orderNo")));
		if (o == null || !o.paid) {
			return fail(404, "订单不存在");
		}
		if (!o.userId.equals(text(p.get("userId")))) {
			return fail(403, "无权操作该订单");
		}
		if (o.statu != UNBOOKED && o.statu != BOOKED) {
			return fail(409, o.statu == CANCELLED || o.statu == 21 ? "订单已取消" : "订单服务中，不能取消");
		}
		o.statu = CANCELLED;
		return ok(null);
	}

	// ---- pages ---------------------------------------------------------------------------------

	/** The payment page of a GoHealth or activity order; 404 page for an unknown order. */
	HttpRoute.Reply payPage(String orderNumber) {
		StringBuilder b = new StringBuilder("<h1>订单支付</h1>");
		boolean paid;
		synchronized (state) {
			Order o = data(state).orders.get(orderNumber);
			ObjectNode a = o == null ? EventService.orders(state).get(orderNumber) : null;
			if (o != null) {
				paid = o.paid;
				b.append("<p>订单号：").append(html(o.orderNo)).append("</p><p>套餐：").append(html(o.title))
						.append("</p><p>数量：").append(html(o.number)).append("</p><p>应付金额：￥")
						.append(html(o.totalMoney)).append("</p>");
			} else if (a != null) {
				String flag = a.path("orderFlag").asText();
				if ("2".equals(flag)) {
					return page(200, "订单支付", b.append("<p>订单号：").append(html(orderNumber))
							.append("</p><p id=\"state\">订单已取消</p>").toString(), null);
				}
				paid = !"1".equals(flag);
				EventService.Event e = EventService.events(state).get(a.path("activityId").asText());
				b.append("<p>订单号：").append(html(orderNumber)).append("</p><p>活动：")
						.append(html(e == null ? "" : e.title)).append("</p><p>收货人：")
						.append(html(a.path("consignee").asText())).append("</p>");
			} else {
				return page(404, "订单不存在", "<h1>订单不存在</h1>", null);
			}
		}
		if (paid) {
			b.append("<p id=\"state\">支付状态：已支付</p><button onclick=\"back()\">查看订单</button>");
			return page(200, "订单支付", b.toString(),
					"function back(){if(window.Android&&Android.startOrderList){Android.startOrderList();}}");
		}
		b.append("<p id=\"state\">支付状态：未支付</p><p class=\"hint\">请完成支付，支付成功后可查看订单</p>");
		return page(200, "订单支付", b.toString(), null);
	}

	/** The report page of an order with statu 11/12. */
	HttpRoute.Reply reportPage(String orderNo) {
		StringBuilder b = new StringBuilder("<h1>体检报告</h1>");
		synchronized (state) {
			Order o = data(state).orders.get(orderNo);
			if (o == null || !hasReport(o)) {
				return page(404, "暂无体检报告", "<h1>暂无体检报告</h1>", null);
			}
			b.append("<p>订单号：").append(html(o.orderNo)).append("</p><p>套餐：").append(html(o.title))
					.append("</p><p>姓名：").append(html(first(o.testees, o.contact, "name")))
					.append("</p><p>体检时间：").append(html(o.bookTime.substring(0, o.bookTime.length() - 6)))
					.append("</p><table><tr><th>项目</th><th>结果</th><th>参考范围</th></tr>");
			for (JsonNode n : data(state).reportItems) {
				b.append("<tr><td>").append(html(n.path("name").asText())).append("</td><td>")
						.append(html(n.path("value").asText())).append(' ').append(html(n.path("unit").asText()))
						.append("</td><td>").append(html(n.path("range").asText())).append("</td></tr>");
			}
			b.append("</table>");
		}
		return page(200, "体检报告", b.toString(), null);
	}

	/** A seeded picture: an 8x8 one-colour PNG. */
	HttpRoute.Reply image(String name) throws IOException {
		synchronized (state) {
			if (!data(state).images.contains(name)) {
				return new HttpRoute.Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		}
		return new HttpRoute.Reply(200, "image/png", png(0xFF000000 | (name.hashCode() & 0x7F7F7F) | 0x404040));
	}

	public static String imageUrl(String name) {
		return "http://" + HOST + "/" + PREFIX + "img/" + name + ".png";
	}

	public static String reportUrl(String orderNo) {
		return "http://" + HOST + "/" + PREFIX + "report/" + orderNo + ".html";
	}

	public static String payUrl(String orderNumber) {
		return "http://" + PAY_HOST + "/payment/" + orderNumber + ".html";
	}

	// ---- helpers -------------------------------------------------------------------------------

	private static boolean hasReport(Order o) {
		return o.paid && o.bookTime != null && (o.statu == 11 || o.statu == 12);
	}

	private Order byService(String serviceId) {
		if (serviceId == null) {
			return null;
		}
		for (Order o : data(state).orders.values()) {
			if (serviceId.equals(o.goServiceId)) {
				return o;
			}
		}
		return null;
	}

	private ObjectNode nurse(String id) {
		for (ObjectNode n : data(state).nurses) {
			if (id != null && id.equals(text(n.get("id")))) {
				return n;
			}
		}
		return null;
	}

	/**
	 * Null when the province/city/district ids (and names) are in the geo tree and the city is one
	 * the package serves; else the message.
	 */
	private String region(Order o, ObjectNode address) {
		String pid = text(address.get("provinceId"));
		String cid = text(address.get("cityId"));
		String did = text(address.get("districtId"));
		JsonNode province = child(data(state).geos, pid);
		JsonNode city = province == null ? null : child(province.path("geos"), cid);
		JsonNode district = city == null ? null : child(city.path("geos"), did);
		if (district == null) {
			return "请选择所在地区";
		}
		address.put("provinceName", province.path("name").asText());
		address.put("cityName", city.path("name").asText());
		address.put("districtName", district.path("name").asText());
		ObjectNode prod = data(state).productions.get(o.type);
		JsonNode cities = prod == null ? null : prod.get("availableCities");
		if (cities != null && cities.isArray()) {
			for (JsonNode c : cities) {
				if (c.asText().equals(cid)) {
					return null;
				}
			}
			return "该城市暂未开通服务";
		}
		return null;
	}

	private static JsonNode child(JsonNode list, String id) {
		if (id == null) {
			return null;
		}
		for (JsonNode n : list) {
			if (id.equals(text(n.get("id")))) {
				return n;
			}
		}
		return null;
	}

	private static boolean gender(ObjectNode n) {
		String g = text(n.get("gender"));
		return "1".equals(g) || "2".equals(g);
	}

	private static String first(ObjectNode a, ObjectNode b, String key) {
		String v = a == null ? null : text(a.get(key));
		if (v == null && b != null) {
			v = text(b.get(key));
		}
		return v == null ? "" : v;
	}

	/** A JSON object given as text (the booking parts), or null. */
	private static ObjectNode object(String text) {
		if (text == null) {
			return null;
		}
		try {
			JsonNode n = Jsons.parse(text);
			return n.isObject() ? (ObjectNode) n : null;
		} catch (IOException e) {
			return null;
		}
	}

	private static String text(String s) {
		if (s == null) {
			return null;
		}
		s = s.trim();
		return s.isEmpty() || "null".equals(s) ? null : s;
	}

	private static String text(JsonNode n) {
		return Jsons.text(n);
	}

	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		int page = number(p.get("page"), 1);
		int size = number(p.get("pageSize"), 30);
		int from = (page - 1) * size;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	private static int number(String s, int def) {
		try {
			int n = Integer.parseInt(s.trim());
			return n > 0 ? n : def;
		} catch (RuntimeException e) {
			return def;
		}
	}

	static boolean isGet(HttpRoute.Request r) {
		return "GET".equals(r.method) || "HEAD".equals(r.method);
	}

	/** Query params as the app sends them (not URL-encoded: values are taken as they are). */
	static Map<String, String> query(String q) {
		Map<String, String> out = new TreeMap<String, String>();
		if (q == null) {
			return out;
		}
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				out.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return out;
	}

	/** The JSON object body: each value as String.valueOf gives it in the app (null → "null"). */
	static Map<String, String> body(String text) {
		JsonNode n;
		try {
			n = Jsons.parse(text);
		} catch (IOException e) {
			return null;
		}
		if (!n.isObject()) {
			return null;
		}
		Map<String, String> out = new TreeMap<String, String>();
		Iterator<Map.Entry<String, JsonNode>> it = n.fields();
		while (it.hasNext()) {
			Map.Entry<String, JsonNode> e = it.next();
			JsonNode v = e.getValue();
			out.put(e.getKey(), v == null || v.isNull() ? "null" : v.isValueNode() ? v.asText() : v.toString());
		}
		return out;
	}

	/** sign = UPPER(md5("k=v&…" of the other params sorted by key + "&key=" + SIGN_KEY)). */
	static boolean signOk(Map<String, String> p) {
		String sign = p.get("sign");
		return sign != null && sign.equals(sign(p));
	}

	public static String sign(Map<String, String> p) {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
			if ("sign".equals(e.getKey())) {
				continue;
			}
			if (b.length() > 0) {
				b.append('&');
			}
			b.append(e.getKey()).append('=').append(e.getValue());
		}
		b.append("&key=").append(SIGN_KEY);
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(b.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder h = new StringBuilder();
			for (byte x : d) {
				h.append(String.format("%02X", x & 0xff));
			}
			return h.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static ObjectNode ok(JsonNode data) {
		ObjectNode o = Jsons.obj();
		o.put("code", 200);
		o.put("msg", "成功");
		o.set("data", data);
		return o;
	}

	static ObjectNode fail(int code, String msg) {
		ObjectNode o = Jsons.obj();
		o.put("code", code);
		o.put("msg", msg);
		o.putNull("data");
		return o;
	}

	static HttpRoute.Reply reply(ObjectNode o) {
		return new HttpRoute.Reply(200, JSON, Jsons.write(o).getBytes(StandardCharsets.UTF_8));
	}

	static HttpRoute.Reply page(int status, String title, String body, String script) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + html(title)
				+ "</title></head><body>" + body + (script == null ? "" : "<script>" + script + "</script>")
				+ "</body></html>";
		return HttpRoute.Reply.text(status, HTML, html);
	}

	static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** An 8x8 PNG of one ARGB colour. */
	static byte[] png(int argb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < 8; y++) {
			raw.write(0);
			for (int x = 0; x < 8; x++) {
				raw.write((argb >> 16) & 0xff);
				raw.write((argb >> 8) & 0xff);
				raw.write(argb & 0xff);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(z);
		d.write(raw.toByteArray());
		d.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		int n = data.length;
		out.write(new byte[] {(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
	}

	// ---- seeds ---------------------------------------------------------------------------------

	private static void loadSeeds(State state, Data d) {
		JsonNode seed = Seeds.read(SEED);
		if (seed == null) {
			return;
		}
		d.geos = seed.path("geos").deepCopy();
		for (JsonNode prov : d.geos) {
			if (text(prov.get("id")) == null || prov.path("geos").size() == 0
					|| prov.path("geos").get(0).path("geos").size() == 0) {
				throw new IllegalStateException("bad province in " + SEED + ": " + prov);
			}
		}
		for (JsonNode n : seed.path("productions")) {
			ObjectNode p = (ObjectNode) n.deepCopy();
			String id = text(p.get("id"));
			if (id == null || text(p.get("name")) == null) {
				throw new IllegalStateException("bad production in " + SEED + ": " + n);
			}
			new BigDecimal(p.path("discountPrice").asText());
			for (String key : new String[] {"pictures", "picturesMobile"}) {
				for (JsonNode pic : p.path(key)) {
					image(d, pic, "thumb");
					image(d, pic, "raw");
				}
			}
			d.productions.put(id, p);
		}
		d.days = Math.max(2, seed.path("booking").path("days").asInt(5));
		for (JsonNode h : seed.path("booking").path("hours")) {
			d.hours.add(h.asInt());
		}
		for (JsonNode n : seed.path("nurses")) {
			ObjectNode nurse = (ObjectNode) n.deepCopy();
			image(d, nurse, "avatar");
			d.nurses.add(nurse);
		}
		d.reportItems = seed.path("reportItems").deepCopy();
		for (JsonNode n : seed.path("orders")) {
			Order o = new Order();
			o.orderNo = text(n.get("orderNo"));
			o.userId = text(n.get("userId"));
			o.type = text(n.get("type"));
			ObjectNode prod = o.type == null ? null : d.productions.get(o.type);
			if (o.orderNo == null || o.userId == null || prod == null) {
				throw new IllegalStateException("bad order in " + SEED + ": " + n);
			}
			o.title = prod.path("name").asText();
			o.number = n.path("number").asText("1");
			o.totalMoney = new BigDecimal(prod.path("discountPrice").asText())
					.multiply(new BigDecimal(o.number)).stripTrailingZeros().toPlainString();
			JsonNode pics = prod.path("pictures");
			o.photo = pics.size() > 0 ? text(pics.get(0).get("thumb")) : null;
			JsonNode cities = prod.get("availableCities");
			o.avaliableCities = cities != null && cities.isArray() ? cities.toString().replace(",", ", ") : null;
			o.createTime = text(n.get("createTime"));
			o.paid = true;
			o.paidTime = o.createTime;
			o.statu = n.path("statu").asInt(UNBOOKED);
			JsonNode b = n.get("booking");
			if (b != null && b.isObject()) {
				o.bookTime = text(b.get("bookTime"));
				o.contact = (ObjectNode) b.get("contact").deepCopy();
				o.testees = (ObjectNode) b.get("testees").deepCopy();
				o.address = (ObjectNode) b.get("address").deepCopy();
				o.goServiceId = "S" + o.orderNo.substring(2);
				o.nurseId = text(b.get("nurseId"));
			}
			d.orders.put(o.orderNo, o);
		}
	}

	/** Records a seeded picture URL of this module's host so that it is served. */
	private static void image(Data d, JsonNode n, String key) {
		String url = text(n.get(key));
		if (url == null) {
			return;
		}
		Matcher m = Pattern.compile("^http://" + Pattern.quote(HOST) + "/" + IMG.pattern().substring(1)).matcher(url);
		if (m.find()) {
			d.images.add(m.group(1));
		}
	}
}
